/*
 * Loads and shows full-screen video ads. An optional Timer sets the minimum gap between shows.
 * SetOtherParam must come before Create, because Create reads the "TTAdConstant" and "Time" keys
 * to pick the orientation and time limit, builds the slot and starts the timer. LoadAds posts the
 * request to the UI thread; the load callback stores the ad, sets adReady and notifies the
 * listener. ShowAds shows the ad only if it is ready and, when a limit is set, only once the timer
 * thread has raised timeUp. Closing the ad after that restarts the countdown.
 */
package com.jalretro.sxtoutiao;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.jalretro.sxpluginsdk.SXADSListener;
import com.jalretro.sxpluginsdk.SXInterfaceADS;
import com.jalretro.sxpluginsdk.SXPluginAdsUtils;
import com.jalretro.sxpluginsdk.SXPluginSDK;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class FullScreenVideo implements SXInterfaceADS
{
    // 属性
    private Activity activity;
    private boolean created;
    private SXADSListener adListener;
    private String adKey;
    /**
     * Set by SetOtherParam and read only in Create, so a later change takes effect on the next
     * Create.
     */
    private JSONObject adConfig;

    // AD 属性
    private String codeId;
    private AdSlot adSlot;
    private TTAdNative ttAdNative;
    private TTFullScreenVideoAd fullScreenAd;
    /**
     * Set true after a load and cleared when the ad is shown, reloaded or released; AdsIsReady
     * returns it.
     */
    private boolean adReady;

    // 定时器
    private Timer timer;
    private TimerTask timerTask;
    /**
     * A value of zero or less turns off the time gate in showAd.
     */
    private int timeLimitSeconds;
    /**
     * Only the timer thread writes these counters; volatile makes the UI-thread callbacks see its
     * updates.
     */
    private volatile int elapsedSeconds;
    private volatile boolean timing;
    private volatile boolean timeUp;

    private void clearAd()
    {
        if( fullScreenAd != null )
            fullScreenAd.setFullScreenVideoAdInteractionListener(null);

        fullScreenAd = null;
    }

    private void releaseAd()
    {
        // The timer is cancelled at once on the caller's thread, while the other state is reset
        // later on the UI thread.
        if (timer != null)
            timer.cancel();

        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                clearAd();

                adSlot = null;
                created = false;
                adReady = false;
            }
        });
    }

    private void loadAd()
    {
        // The old ad is dropped on the caller's thread before the posted request, so it cannot be
        // shown while the new load runs.
        clearAd();

        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // 请求广告
                adReady = false;
                ttAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener()
                {
                    @Override
                    public void onError(int error, String desc)
                    {
                        Log.i("SXTouTiao", "FullScreenVideo onError");

                        if (adListener != null)
                            adListener.onAdFailedToLoad(adKey, "code: " + error + "  message: " + desc);
                    }

                    @Override
                    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad)
                    {
                        fullScreenAd = ad;
                        fullScreenAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener()
                        {
                            @Override
                            public void onAdShow()
                            {
                                Log.i("SXTouTiao", "FullScreenVideo onAdShow");

                                if (adListener != null)
                                    adListener.onAdOpened(adKey);
                            }

                            @Override
                            public void onAdVideoBarClick()
                            {
                                Log.i("SXTouTiao", "FullScreenVideo onAdVideoBarClick");
                            }

                            @Override
                            public void onAdClose()
                            {
                                Log.i("SXTouTiao", "FullScreenVideo onAdClose");

                                if (adListener != null)
                                    adListener.onAdClosed(adKey);

                                // The countdown restarts only when the gap had run out. For
                                // example, with Time 30 the timer raises timeUp after 30 ticks,
                                // showing is allowed, and this close starts another 30 seconds.
                                if (timeUp)
                                {
                                    timeUp = false;
                                    timing = true;
                                }
                            }

                            @Override
                            public void onVideoComplete()
                            {
                                Log.i("SXTouTiao", "FullScreenVideo onVideoComplete");
                            }

                            @Override
                            public void onSkippedVideo()
                            {
                                Log.i("SXTouTiao", "FullScreenVideo onSkippedVideo");
                            }
                        });
                        // adReady is set only after the interaction listener is attached, so a
                        // show always has its callbacks.
                        adReady = true;

                        if (adListener != null)
                            adListener.onAdLoaded(adKey);

                        Log.i("SXTouTiao", "FullScreenVideo onFullScreenVideoAdLoad");
                    }

                    @Override
                    public void onFullScreenVideoCached()
                    {
                        Log.i("SXTouTiao", "FullScreenVideo onFullScreenVideoCached");
                    }
                });
            }
        });
    }

    private void showAd()
    {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (fullScreenAd != null && adReady)
                {
                    // With Time 30 and only 10 seconds counted, timeUp is false, so the call is
                    // ignored and adReady stays true.
                    if ((timeLimitSeconds > 0 && timeUp) || (timeLimitSeconds <= 0))
                    {
                        // Cleared before showing so a second ShowAds cannot show the same ad
                        // again; a new LoadAds is needed.
                        adReady = false;
                        fullScreenAd.showFullScreenVideoAd(activity);
                    }
                }
            }
        });
    }

    @Override
    public boolean AdsIsReady()
    {
        // Does not check the time gate, so this can be true while ShowAds would still do nothing.
        return adReady;
    }

    @Override
    public void Create()
    {
        // Reset even when codeId is empty and Create returns early.
        adReady = false;

        if (codeId.isEmpty())
            return;

        created = true;

        // The default orientation follows the current screen; a "TTAdConstant" value in the config
        // replaces it with the raw int.
        int orientation = SXPluginAdsUtils.Orientation();
        int requestedOrientation = TTAdConstant.VERTICAL;
        if(orientation == Configuration.ORIENTATION_LANDSCAPE)
            requestedOrientation = TTAdConstant.HORIZONTAL;

        timeLimitSeconds = 0;
        if(adConfig != null)
        {
            // isNull is true for both a missing key and a JSON null, so absent keys keep their
            // defaults.
            if (!adConfig.isNull("TTAdConstant"))
                requestedOrientation = adConfig.optInt("TTAdConstant");

            if (!adConfig.isNull("Time"))
                timeLimitSeconds = adConfig.optInt("Time");
        }

        // Any earlier timer is cancelled so a repeated Create does not leave two tasks counting.
        if (timer != null)
            timer.cancel();

        if(timeLimitSeconds > 0)
        {
            timing = true;
            timer = new Timer();
            timerTask = new TimerTask()
            {
                @Override
                public void run()
                {
                    if(timing)
                    {
                        ++elapsedSeconds;

                        Log.i("SXTime", String.format("curTime: %d", elapsedSeconds));

                        if (elapsedSeconds >= timeLimitSeconds)
                        {
                            elapsedSeconds = 0;
                            timing = false;
                            timeUp = true;
                        }
                    }
                }
            };
            // The first tick comes after one second and then once a second, so each tick counts
            // one second.
            timer.schedule(timerTask, 1000, 1000);
        }

        // 广告请求参数
        adSlot = new AdSlot.Builder()
            .setCodeId(codeId)
            .setSupportDeepLink(true)
            .setImageAcceptedSize(1080, 1920)
            .setOrientation(requestedOrientation)
            .build();
    }

    @Override
    public void Destory()
    {
        releaseAd();
    }

    @Override
    public void ForceUpdatePosition(int x, int y)
    {

    }

    @Override
    public Integer GetSDKID()
    {
        return 40;
    }

    @Override
    public void HideAds()
    {

    }

    @Override
	public void Init(String key, String codeId)
    {
        adKey = key;
        this.codeId = codeId;

        activity = SXPluginSDK.GetActivity();
        adListener = SXPluginSDK.GetADSListener();

        // 创建TTAdNative对象,用于调用广告请求接口
        ttAdNative = ToutiaoAdManager.getInstance().createAdNative();
    }

    @Override
    public boolean IsCreated()
    {
        return created;
    }

    @Override
    public void LoadAds()
    {
        // adSlot is null before Create, after a Create with an empty codeId, and after release has
        // run on the UI thread.
        if (adSlot == null)
            return;

        loadAd();
    }

    @Override
    public void SetBannerPos(int pos)
    {

    }

    @Override
    public void SetBannerPos(int x, int y)
    {

    }

    @Override
    public void SetBannerSize(int size)
    {

    }

    @Override
    public void SetBannerSize(int width, int height)
    {

    }

    @Override
    public void SetOtherParam(JSONObject param)
    {
        // Must be set before Create, which is the only reader of the config.
        adConfig = param;
    }

    @Override
    public void ShowAds()
    {
        showAd();
    }
}
