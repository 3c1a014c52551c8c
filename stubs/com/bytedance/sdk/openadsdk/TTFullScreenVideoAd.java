// Stand-in for the ad network SDK (com.bytedance.sdk.openadsdk): a full-screen video, shown as a plain dialog.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

public class TTFullScreenVideoAd
{
    public interface FullScreenVideoAdInteractionListener
    {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    private FullScreenVideoAdInteractionListener listener;

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener)
    {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity)
    {
        // Nothing here fires onAdVideoBarClick, which the real SDK calls when its video bar is
        // clicked.
        View video = new View(activity);
        video.setBackgroundColor(Color.rgb(40, 90, 160));
        TTAdNative.showDialog(activity, video,
            () -> { if (listener != null) listener.onVideoComplete(); },
            () -> { if (listener != null) listener.onSkippedVideo(); },
            () -> { if (listener != null) listener.onAdClose(); });
        if (listener != null)
            listener.onAdShow();
    }
}
