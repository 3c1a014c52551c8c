/*
 * Plays a rewarded video from the ad SDK through the plugin's SXInterfaceADS contract and forwards
 * its events to the shared SXADSListener under adKey. Init stores the keys and gets a loader, then
 * Create builds the slot and registers for host activity callbacks. LoadAds requests a video on
 * the UI thread, and the video counts as ready only after both its load and cache callbacks.
 * ShowAds plays a ready video once. The close is not taken from the ad's own close callback. It
 * comes from the host activity's pause and resume, which move playState.
 */
package com.jalretro.sxtoutiao;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.jalretro.sxpluginsdk.ISXActivity;
import com.jalretro.sxpluginsdk.SXADSListener;
import com.jalretro.sxpluginsdk.SXInterfaceADS;
import com.jalretro.sxpluginsdk.SXPluginAdsUtils;
import com.jalretro.sxpluginsdk.SXPluginSDK;

import org.json.JSONObject;

public class RewardBasedVideo
        implements SXInterfaceADS, ISXActivity {
    private Activity activity;
    private SXADSListener adsListener;
    private String adKey;
    private String codeId;

    private AdSlot adSlot;
    private boolean created;
    private TTAdNative adLoader;

    private TTRewardVideoAd rewardVideoAd;
    /**
     * Set only by onRewardVideoCached and cleared on load, show and reset; AdsIsReady returns it.
     */
    private boolean rewardVideoCached;

    /**
     * -1 means idle, 1 means a show was started, and 2 means the host paused during that show. For
     * example, ShowAds sets 1, the video covering the host triggers onActivityPause and sets 2,
     * and the host resuming then sets -1 and reports onAdClosed.
     */
    private int playState = -1;

    /**
     * Runs on the UI thread. It also unregisters from lifecycle callbacks, so playState stops
     * changing after Destory.
     */
    private void resetAd() {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rewardVideoAd = null;

                adSlot = null;
                created = false;
                rewardVideoCached = false;

                removeSXPluginActivity();
            }
        });
    }

    private void loadRewardVideo() {
        // Cleared at once, before the UI-thread request, so AdsIsReady returns false right after
        // LoadAds.
        rewardVideoAd = null;
        rewardVideoCached = false;
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adLoader.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        if (adsListener != null) {
                            adsListener.onAdFailedToLoad(adKey, "code: " + code + " message: " + message);
                        }
                    }

                    @Override
                    public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                        // Storing the ad is not enough to show it; showRewardVideo also waits for
                        // the cached flag set below.
                        rewardVideoAd = ad;

                        rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                            @Override
                            public void onAdVideoBarClick() {
                            }

                            // Skip, error and completion are each reported through onAdRewarded
                            // with an amount of 0, told apart only by the label.
                            @Override
                            public void onSkippedVideo() {
                                if (adsListener != null) {
                                    adsListener.onAdRewarded(adKey, "skip", 0);
                                }
                            }

                            @Override
                            public void onVideoError() {
                                if (adsListener != null) {
                                    adsListener.onAdRewarded(adKey, "error", 0);
                                }
                            }

                            @Override
                            public void onVideoComplete() {
                                if (adsListener != null) {
                                    adsListener.onAdRewarded(adKey, "complete", 0);
                                }
                            }

                            // The verification result is only logged and is not passed to the
                            // listener.
                            @Override
                            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                                Log.d("SXTouTiao", "Calling onRewardVerify() rewardVerify: " + rewardVerify);
                            }

                            // Left empty; the close is reported from onActivityResume instead.
                            @Override
                            public void onAdClose() {
                            }

                            // The listener's onAdStarted fires when the SDK reports the video on
                            // screen, not when ShowAds is called.
                            @Override
                            public void onAdShow() {
                                if (adsListener != null) {
                                    adsListener.onAdStarted(adKey);
                                }
                            }
                        });
                    }

                    @Override
                    public void onRewardVideoCached() {
                        rewardVideoCached = true;

                        if (adsListener != null) {
                            adsListener.onAdLoaded(adKey);
                        }
                    }
                });
            }
        });
    }

    private void showRewardVideo() {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(rewardVideoAd == null){
                    return;
                }
                if (!rewardVideoCached){
                    return;
                }
                // Cleared before showing so each loaded video plays at most once; a new LoadAds is
                // needed before the next show.
                rewardVideoCached = false;
                playState = 1;
                rewardVideoAd.showRewardVideoAd(activity);
            }
        });
    }

    @Override
    public boolean AdsIsReady() {
        return rewardVideoCached;
    }

    @Override
    public void Create() {
        if (codeId.isEmpty()) {
            return;
        }

        created = true;

        // The slot uses fixed express and image sizes and the current screen orientation.
        adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(500, 500)
                .setImageAcceptedSize(1080, 1920)
                .setUserID("")
                .setOrientation(SXPluginAdsUtils.Orientation())
                .build();

        // Registration lets onActivityPause and onActivityResume reach this object, which is how
        // the video's close is detected.
        registerSXPluginActivity();
    }

    @Override
    public void Destory() {
        resetAd();
    }

    @Override
    public void ForceUpdatePosition(int x, int y) {

    }

    @Override
    public Integer GetSDKID() {
        return 40;
    }

    @Override
    public void HideAds() {

    }

    @Override
    public void Init(String adKey, String codeId) {
        this.adKey = adKey;
        this.codeId = codeId;
        this.activity = SXPluginSDK.GetActivity();
        this.adsListener = SXPluginSDK.GetADSListener();
        this.adLoader = ToutiaoAdManager.getInstance().createAdNative();

    }

    @Override
    public boolean IsCreated() {
        return created;
    }

    @Override
    public void LoadAds() {
        if (adSlot == null) {
            return;
        }

        loadRewardVideo();
    }

    @Override
    public void SetBannerPos(int pos) {

    }

    @Override
    public void SetBannerPos(int x, int y) {

    }

    @Override
    public void SetBannerSize(int size) {

    }

    @Override
    public void SetBannerSize(int w, int h) {

    }

    @Override
    public void SetOtherParam(JSONObject data) {

    }

    @Override
    public void ShowAds() {
        showRewardVideo();
    }

    @Override
    public void onActivityPause() {
        // Only a pause during a started show counts, so ordinary pauses while idle are ignored.
        if(playState == 1){
            playState = 2;
        }
    }

    @Override
    public void onActivityStop() {

    }

    @Override
    public void onActivityDestroy() {

    }

    @Override
    public void onActivityResume() {
        // A resume after that pause is treated as the video closing; playState returns to -1 so
        // the close is reported once.
        if (playState == 2) {
            playState = -1;
            if (adsListener != null) {
                adsListener.onAdClosed(adKey);
            }
        }
    }

    @Override
    public void onActivityStart() {

    }

    @Override
    public boolean onActivityBackPressed() {
        return false;
    }

    @Override
    public void onActivityRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void registerSXPluginActivity() {
        SXPluginSDK.RegisterISXActivity(this);
    }

    @Override
    public void removeSXPluginActivity() {
        SXPluginSDK.RemoveISXActivity(this);
    }
}
