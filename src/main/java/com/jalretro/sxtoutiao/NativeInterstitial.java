/*
 * Shows a full-screen express interstitial from the ad SDK behind the plugin's SXInterfaceADS
 * contract, forwarding its events to the shared SXADSListener tagged with adKey. Init stores the
 * keys and gets a loader, Create builds a screen-sized AdSlot and may start a cooldown timer, and
 * LoadAds requests an ad that onNativeExpressAdLoad keeps. ShowAds renders it, and onRenderSuccess
 * displays it. With a "Time" limit, the timer thread and the dismiss callback share the volatile
 * timing flags, so each later show waits for the cooldown to run out.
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

public class NativeInterstitial
        implements SXInterfaceADS, TTAdNative.NativeExpressAdListener,
        TTNativeExpressAd.AdInteractionListener {
    private Activity activity;
    private SXADSListener adsListener;
    private String adKey;
    private String codeId;
    private JSONObject otherParams;

    private AdSlot adSlot;
    private TTAdNative adLoader;
    private TTNativeExpressAd nativeAd;
    private boolean adLoaded;
    /**
     * True only between a Create that found a non-empty codeId and the next Destory; IsCreated
     * reports it.
     */
    private boolean created;

    private int timeLimit;//second
    /**
     * Counted by the timer thread, one tick per second, and reset to 0 when it reaches timeLimit.
     */
    private volatile int elapsedTime;
    private Timer timer;
    private volatile boolean timeUp;
    private volatile boolean timing;
    private TimerTask timerTask;

    /**
     * Detaches this object from the old ad so its callbacks stop arriving here, and destroys it.
     */
    private void releaseNativeAd() {
        if (nativeAd != null) {
            nativeAd.setExpressInteractionListener(null);
            nativeAd.destroy();
        }

        nativeAd = null;
    }

    /**
     * The timer is cancelled at once, but the slot and ad are cleared on the UI thread. LoadAds
     * only returns early once that runnable has run.
     */
    private void destroyAd() {
        if (timer != null) {
            timer.cancel();
        }

        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                releaseNativeAd();

                adSlot = null;
                created = false;
                adLoaded = false;
            }
        });
    }

    private void requestAd() {
        adLoader.loadInteractionExpressAd(adSlot, this);
    }

    private void renderAd() {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Nothing is rendered before a load has succeeded.
                if (nativeAd == null || !adLoaded) {
                    return;
                }
                // With no limit every show renders; with a limit, a show renders only after the
                // timer has set timeUp. Otherwise the call does nothing and the ad stays loaded.
                if(  (timeLimit > 0 && timeUp) || timeLimit <=0  ){
                    // Cleared before rendering so AdsIsReady turns false and a second ShowAds
                    // cannot render the same ad again.
                    adLoaded = false;
                    nativeAd.render();
                }
            }
        });
    }

    @Override
    public boolean AdsIsReady() {
        return adLoaded;
    }

    @Override
    public void Create() {
        // Init must have run first so codeId is set. An empty codeId leaves created false and
        // builds no slot.
        adLoaded = false;
        if (codeId.isEmpty()) {
            return;
        }

        created = true;
        float expressViewWidth = SXPluginAdsUtils.ScreenWidthPixel();
        float expressViewHeight = SXPluginAdsUtils.ScreenHeightPixel();
        int orientation = SXPluginAdsUtils.Orientation();
        // The slot keeps a 3:2 shape from the shorter screen side. For example, portrait 1080 px
        // wide gives 1080 / 2 * 3 = 1620 px high, and landscape 1080 px high gives 1620 px wide.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            expressViewWidth = (expressViewHeight / 2f) * 3f;//横屏的时候用高度做宽
        } else {
            expressViewHeight = (expressViewWidth / 2f) * 3f;
        }
        float expressViewDpWidth = SXPluginAdsUtils.convertPixelsToDp(expressViewWidth);
        float expressViewDpHeight = SXPluginAdsUtils.convertPixelsToDp(expressViewHeight);
        this.adSlot = new AdSlot.Builder()
                .setCodeId(this.codeId)
                .setSupportDeepLink(false)
                .setAdCount(1)
                .setExpressViewAcceptedSize(expressViewDpWidth, expressViewDpHeight)
                .setImageAcceptedSize((int)expressViewWidth, (int)expressViewHeight)
                .build();

        timeLimit = 0;
        // A missing or JSON-null "Time" keeps the limit at 0, which turns the cooldown off; a
        // value optInt cannot read as a number also yields 0.
        if( otherParams != null && !otherParams.isNull("Time") ){
            timeLimit = otherParams.optInt("Time");
        }

        if (timer != null) {
            timer.cancel();
        }

        if( timeLimit > 0){
            timing = true;
            timer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    if(timing){
                        elapsedTime++;
                        Log.i("SXTime", String.format("curTime: %d", elapsedTime ));
                        if(elapsedTime >= timeLimit){
                            //time up
                            elapsedTime = 0;
                            timing = false;
                            timeUp = true;
                        }
                    }
                }
            };
            // The first tick comes after one second and then one each second. With Time = 30,
            // timeUp is set on the 30th tick, about 30 s after Create.
            timer.schedule(timerTask, 1000, 1000);
        }
    }

    @Override
    public void Destory() {
        destroyAd();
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
        return this.created;
    }

    @Override
    public void LoadAds() {
        if (adSlot == null) {
            return;
        }

        requestAd();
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
        otherParams = data;
    }

    @Override
    public void ShowAds() {
        renderAd();
    }

    //TTNativeExpressAd.AdInteractionListener
    @Override
    public void onAdClicked(View view, int type) {

    }

    @Override
    public void onAdShow(View view, int type) {
        if (this.adsListener != null) {
            this.adsListener.onAdOpened(this.adKey);
        }
    }

    /**
     * A failed render is reported as a close, so the listener sees the show attempt end.
     */
    @Override
    public void onRenderFail(View view, String msg, int code) {
        if (this.adsListener != null) {
            this.adsListener.onAdClosed(this.adKey);
        }
    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {
        nativeAd.showInteractionExpressAd(this.activity);
    }

    /**
     * After a cooldown show, this clears timeUp and restarts counting. The next show must then
     * wait a full timeLimit again.
     */
    @Override
    public void onAdDismiss() {
        if (this.adsListener != null) {
            this.adsListener.onAdClosed(this.adKey);
        }

        if(timeUp){
            timeUp = false;
            timing = true;
        }
    }

    //TTAdNative.NativeExpressAdListener
    @Override
    public void onError(int code, String message) {
        Log.i("SXTouTiao", "onAdFailed");
        if (this.adsListener != null) {
            this.adsListener.onAdFailedToLoad(this.adKey, " errorCode: " + code + "  errorMsg: " + message);
        }
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
        // An empty or null list is reported as a load failure, and any ad already held is kept.
        if (ads == null || ads.size() == 0) {
            if (this.adsListener != null) {
                this.adsListener.onAdFailedToLoad(this.adKey, "InteractionExpress List<TTNativeExpressAd> is Null");
            }
            return;
        }

        // The previous ad is detached and destroyed before the new one replaces it. Only the first
        // entry is used, which matches setAdCount(1).
        releaseNativeAd();

        nativeAd = ads.get(0);
        nativeAd.setExpressInteractionListener(this);
        adLoaded = true;
        if (this.adsListener != null) {
            this.adsListener.onAdLoaded(this.adKey);
        }
    }
}
