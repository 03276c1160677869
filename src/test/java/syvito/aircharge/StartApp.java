/*
 * Starts whatever activity the manifest declares as launcher, through the package manager's launch
 * intent. It then waits for the count text to fill, prints three texts and renders the whole
 * window to a PNG file.
 */
package syvito.aircharge;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (see README): launches the app as Android would, through the manifest's
 * launcher activity, prints what the splash screen shows and writes target/splash.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        TextView count = activity.findViewById(R.id.count_text);
        waitFor(() -> count.getText().length() > 0);
        for (int id : new int[]{R.id.tag_title, R.id.tag_desc, R.id.count_text}) {
            System.out.println(((TextView) activity.findViewById(id)).getText());
        }
        View screen = activity.getWindow().getDecorView();
        // The native graphics mode set on the class lets the decor view draw real pixels into this
        // full-window ARGB bitmap. FileOutputStream throws if the target folder does not exist,
        // and PNG compression ignores the quality value of 100.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/splash.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/splash.png");
    }
}
