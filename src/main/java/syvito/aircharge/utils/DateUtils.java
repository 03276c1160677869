package syvito.aircharge.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The server sends dates as "yyyy-MM-dd HH:mm:ss"; screens show them as dd/MM/yy.
 */
public class DateUtils {

    private static final String API_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String DATE_FORMAT = "yyyy-MM-dd";

    /**
     * "2027-03-31 23:59:59" gives "2027-03-31". Text in another form is returned unchanged.
     */
    public static String formateDateFromApi(String date) {
        return reformat(date, API_FORMAT, DATE_FORMAT);
    }

    /**
     * "2027-03-31" gives "31/03/27". Text in another form is returned unchanged.
     */
    public static String formateDateddMMyy(String date) {
        return reformat(date, DATE_FORMAT, "dd/MM/yy");
    }

    private static String reformat(String date, String from, String to) {
        try {
            return new SimpleDateFormat(to, Locale.UK).format(new SimpleDateFormat(from, Locale.UK).parse(date));
        } catch (ParseException e) {
            return date;
        }
    }
}
