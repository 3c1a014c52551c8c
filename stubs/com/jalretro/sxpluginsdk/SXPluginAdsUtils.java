// Stand-in for the game's plug-in host (com.jalretro.sxpluginsdk): screen helpers read from the host activity.
package com.jalretro.sxpluginsdk;

import android.util.DisplayMetrics;
import android.view.Gravity;

public class SXPluginAdsUtils
{
    private static DisplayMetrics metrics()
    {
        return SXPluginSDK.GetActivity().getResources().getDisplayMetrics();
    }

    public static float convertPixelsToDp(float px)
    {
        return px / metrics().density;
    }

    public static int ScreenWidthPixel()
    {
        return metrics().widthPixels;
    }

    public static int ScreenHeightPixel()
    {
        return metrics().heightPixels;
    }

    public static int Orientation()
    {
        return SXPluginSDK.GetActivity().getResources().getConfiguration().orientation;
    }

    /** 0 top centre, 1 bottom centre, 2 top left, 3 top right, 4 bottom left, 5 bottom right, 6 centre. */
    public static int getLayoutGravityForPositionCode(int code)
    {
        switch (code)
        {
            case 0: return Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            case 1: return Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            case 2: return Gravity.TOP | Gravity.LEFT;
            case 3: return Gravity.TOP | Gravity.RIGHT;
            case 4: return Gravity.BOTTOM | Gravity.LEFT;
            case 5: return Gravity.BOTTOM | Gravity.RIGHT;
            default: return Gravity.CENTER;
        }
    }
}
