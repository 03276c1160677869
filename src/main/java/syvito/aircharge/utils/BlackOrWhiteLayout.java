/*
 * Switches views between a dark and a light look based on a float level. At or below 25 each
 * method picks one set of colours and drawables, and at or above 26 it picks the other. The
 * methods share only the two static thresholds and act independently, so callers must pass the
 * same level to each one to keep a screen consistent. A level strictly between 25 and 26, such as
 * 25.5, matches neither branch and leaves the view as it was.
 */
package syvito.aircharge.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import syvito.aircharge.R;
import syvito.aircharge.ripple.RippleBackground;

public class BlackOrWhiteLayout {

    /**
     * Upper bound of the first branch in every method; min_level_one is the lower bound of the
     * second, and nothing covers the gap between them.
     */
    private static int min_level = 25;
    private static int min_level_one = 26;

    public static void checkImages(float level, ImageView imageView, Context context){
        if(level <= min_level){
            imageView.setColorFilter(context.getResources().getColor(R.color.black_image_color));
        } else if(level >= min_level_one){
            imageView.setColorFilter(context.getResources().getColor(R.color.white_image_color));
        }
    }

    public static void checkBackground(float level, RelativeLayout layout){
        if(level <= min_level){
            layout.setBackgroundResource(R.drawable.black_back_gradient);
        } else if(level >= min_level_one){
            layout.setBackgroundResource(R.drawable.white_back_gradient);
        }
    }

    public static void checkBackground(float level, LinearLayout layout){
        if(level <= min_level){
            layout.setBackgroundResource(R.drawable.black_back_gradient);
        } else if(level >= min_level_one){
            layout.setBackgroundResource(R.drawable.white_back_gradient);
        }
    }

    public static void checkText(float level, TextView textView){
        if(level <= min_level){
            textView.setTextColor(Color.WHITE);
        } else if(level >= min_level_one){
            textView.setTextColor(Color.BLACK);
        }
    }

    public static void checkButtonText(float level, Button button){
        if(level <= min_level){
            button.setTextColor(Color.WHITE);
        } else if(level >= min_level_one){
            button.setTextColor(Color.BLACK);
        }
    }

    public static void checkAirchargeIcon(float level, ImageView imageView){
        if(level <= min_level){
            imageView.setImageResource(R.drawable.white_aircharge_icon);
        } else if(level >= min_level_one){
            imageView.setImageResource(R.drawable.aircharge_icon);
        }
    }

    /**
     * Returns a drawable id for the caller to apply; a level in the gap between the thresholds
     * returns 0, which is not a resource id.
     */
    public static int checkMapPin(float level){
        if(level <= min_level){
            return R.drawable.black_pin;
        } else if(level >= min_level_one){
            return R.drawable.white_pin;
        }

        return 0;
    }

    /**
     * Both branches set GONE, so the layout is hidden for every level except one in the gap, where
     * its visibility is left untouched.
     */
    public static void checkMap(float level, RelativeLayout layout){
        if(level <= min_level){
            layout.setVisibility(View.GONE);
        } else if(level >= min_level_one){
            layout.setVisibility(View.GONE);
        }
    }

    public static void checkButtonDrawable(float level, Button button){
        if(level <= min_level){
            button.setBackgroundResource(R.drawable.btn_black_file);
        } else if(level >= min_level_one){
            button.setBackgroundResource(R.drawable.btn_white_file);
        }
    }

    /**
     * Hides one ripple before showing and animating the other, so outside the gap exactly one is
     * visible after the call; e.g. level 10 shows and starts blackRipple, and level 80 shows and
     * starts whiteRipple.
     */
    public static void checkRippleEffect(float level, RippleBackground whiteRipple, RippleBackground blackRipple){
        if(level <= min_level){
            whiteRipple.setVisibility(View.GONE);
            blackRipple.setVisibility(View.VISIBLE);
            blackRipple.startRippleAnimation();
        } else if(level >= min_level_one){
            blackRipple.setVisibility(View.GONE);
            whiteRipple.setVisibility(View.VISIBLE);
            whiteRipple.startRippleAnimation();
        }
    }

}
