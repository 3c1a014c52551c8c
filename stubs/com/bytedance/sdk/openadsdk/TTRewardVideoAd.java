// Stand-in for the ad network SDK (com.bytedance.sdk.openadsdk): a reward video, shown as a plain dialog;
// watching it to the end earns the reward.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

public class TTRewardVideoAd
{
    public interface RewardAdInteractionListener
    {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onSkippedVideo();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);
    }

    private RewardAdInteractionListener listener;

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener)
    {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity)
    {
        View video = new View(activity);
        video.setBackgroundColor(Color.rgb(60, 140, 80));
        TTAdNative.showDialog(activity, video,
            () -> {
                if (listener == null)
                    return;
                listener.onVideoComplete();
                // This stub always reports amount 0 and an empty name, where the real SDK passes
                // the reward set for the ad unit.
                listener.onRewardVerify(true, 0, "", 0, "");
            },
            () -> { if (listener != null) listener.onSkippedVideo(); },
            () -> { if (listener != null) listener.onAdClose(); });
        if (listener != null)
            listener.onAdShow();
    }
}
