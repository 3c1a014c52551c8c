/*
 * Loads one interstitial express ad and shows it on demand. The class is its own load listener and
 * interaction listener. Create sizes the slot to a 3:2 area derived from the screen and sets up
 * the same "Time" countdown gate as the full-screen video. LoadAds requests the ad;
 * onNativeExpressAdLoad keeps the first result and marks it ready. ShowAds only renders it, and
 * the display happens in onRenderSuccess. onAdDismiss reports the close and, if the gap had run
 * out, restarts the countdown that gates the next ShowAds.
 */
package com.jalretro.sxtoutiao;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.Log;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.jalretro.sxpluginsdk.SXADSListener;
import com.jalretro.sxpluginsdk.SXInterfaceADS;
import com.jalretro.sxpluginsdk.SXPluginAdsUtils;
import com.jalretro.sxpluginsdk.SXPluginSDK;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class Interstitial implements SXInterfaceADS, TTAdNative.NativeExpressAdListener, TTNativeExpressAd.AdInteractionListener
{
    // 属性
    private Activity activity;
    private boolean created;
    private SXADSListener adListener;
    private String adKey;
    private JSONObject adConfig;

    // AD 属性
    private String codeId;
    private AdSlot adSlot;
    private TTAdNative ttAdNative;
    /**
     * The first ad from the latest successful load; clearAd destroys it when it is replaced or
     * released.
     */
    private TTNativeExpressAd expressAd;
    private boolean adReady;

    // 定时器
    private Timer timer;
    private TimerTask timerTask;
    private int timeLimitSeconds;
    private volatile int elapsedSeconds;
    private volatile boolean timing;
    private volatile boolean timeUp;

    private void clearAd()
    {
        if( expressAd != null )
        {
            expressAd.setExpressInteractionListener(null);
            // The listener is detached before destroy so the destroyed ad cannot call back into
            // this object.
            expressAd.destroy();
        }

        expressAd = null;
    }

    private void releaseAd()
    {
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
        // Results arrive in onError or onNativeExpressAdLoad on this object.
        ttAdNative.loadInteractionExpressAd(adSlot, this);
    }

    private void showAd()
    {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (expressAd != null && adReady)
                {
                    if ((timeLimitSeconds > 0 && timeUp) || (timeLimitSeconds <= 0))
                    {
                        adReady = false;
                        // Showing is a two-step process: render here, then display in
                        // onRenderSuccess.
                        expressAd.render();
                    }
                }
            }
        });
    }

    @Override
    public boolean AdsIsReady()
    {
        return adReady;
    }

    @Override
    public void Create()
    {
        adReady = false;

        if (codeId.isEmpty())
            return;

        created = true;

        float screenWidthPx = SXPluginAdsUtils.ScreenWidthPixel();
        float screenHeightPx = SXPluginAdsUtils.ScreenHeightPixel();

        // The longer side becomes 1.5 times the shorter one. Portrait 1080 by 2340 gives 1080 by
        // 1620; in landscape the width becomes height / 2 * 3.
        if (SXPluginAdsUtils.Orientation() == Configuration.ORIENTATION_LANDSCAPE)
            screenWidthPx = screenHeightPx / 2.0f * 3.0f;
        else
            screenHeightPx = screenWidthPx / 2.0f * 3.0f;

        float adWidthDp = SXPluginAdsUtils.convertPixelsToDp(screenWidthPx);
        float adHeightDp = SXPluginAdsUtils.convertPixelsToDp(screenHeightPx);

        // 广告请求参数
        adSlot = new AdSlot.Builder()
            .setCodeId(codeId)
            .setSupportDeepLink(false)
            .setAdCount(1)
            .setExpressViewAcceptedSize(adWidthDp, adHeightDp)  // 期望模板广告view的size,单位dp
            .setImageAcceptedSize((int)screenWidthPx, (int)screenHeightPx)    // 这些单位是px
            .build();

        // Only the "Time" key is read, after the slot is already built.
        timeLimitSeconds = 0;
        if(adConfig != null)
        {
            if (!adConfig.isNull("Time"))
                timeLimitSeconds = adConfig.optInt("Time");
        }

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
            timer.schedule(timerTask, 1000, 1000);
        }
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
        adConfig = param;
    }

    @Override
    public void ShowAds()
    {
        showAd();
    }

    @Override
    public void onError(int code, String message)
    {
        Log.i("SXTouTiao", "onAdFailed");

        if(adListener != null)
            adListener.onAdFailedToLoad(adKey, "errorCode: " + code + "  errorMsg: " + message);
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> list)
    {
        // Returns before clearAd, so an empty result leaves any earlier ad and its readiness as
        // they were.
        if (list == null || list.size() == 0)
        {
            if(adListener != null)
                adListener.onAdFailedToLoad(adKey, "List<TTNativeExpressAd> is Null");

            return;
        }

        // The previous ad is destroyed before the new one replaces it.
        clearAd();

        // Only the first ad is used, which matches the count of one in the slot.
        expressAd = list.get(0);
        expressAd.setExpressInteractionListener(this);
        
        adReady = true;

        if(adListener != null)
            adListener.onAdLoaded(adKey);
    }

    @Override
    public void onRenderSuccess(View view, float width, float height)
    {
        // Rendering was started by showAd, so a successful render is what shows the ad.
        expressAd.showInteractionExpressAd(activity);
    }

    @Override
    public void onRenderFail(View view, String msg, int code)
    {
        // A render failure is reported as a close, not a load failure; adReady was already cleared
        // in showAd, so a new LoadAds is needed.
        if(adListener != null)
            adListener.onAdClosed(adKey);
    }

    @Override
    public void onAdClicked(View view, int type)
    {

    }

    @Override
    public void onAdShow(View view, int type)
    {
        if(adListener != null)
            adListener.onAdOpened(adKey);
    }

    @Override
    public void onAdDismiss()
    {
        if(adListener != null)
            adListener.onAdClosed(adKey);

        // Same restart rule as the full-screen video: counting resumes only if the gap had run out
        // before this show.
        if(timeUp)
        {
            timeUp = false;
            timing = true;
        }
    }
}
