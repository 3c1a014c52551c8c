/*
 * Shows a native express ad inside a FrameLayout container that it places on the host frame layer.
 * Init must run first: it fetches the activity, frame layer and listener and creates the shared
 * layoutParams. SetBannerSize then sets the pixel size, which Create reads to build the request
 * slot and the container. Create posts the container attach. LoadAds requests up to three ads and
 * renders the last one; a successful render stores adView and reports it as loaded. ShowAds puts
 * adView in the container on the UI thread. Position setters only mark the layout dirty, and
 * applyLayoutParams computes margins and gravity once per change.
 */
package com.jalretro.sxtoutiao;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.jalretro.sxpluginsdk.SXADSListener;
import com.jalretro.sxpluginsdk.SXInterfaceADS;
import com.jalretro.sxpluginsdk.SXPluginAdsUtils;
import com.jalretro.sxpluginsdk.SXPluginSDK;

import java.util.List;

import org.json.JSONObject;

public class Feed implements SXInterfaceADS
{
    // 属性
    private Activity activity;
    /**
     * Host layer from SXPluginSDK; the container is added to it and removed from it.
     */
    private FrameLayout frameLayer;
    /**
     * Set by Create only when codeId is non-empty and cleared by releaseViews; LoadAds does
     * nothing while it is false.
     */
    private boolean created;
    private SXADSListener adListener;
    private String adKey;

    // AD 属性
    private String codeId;
    private AdSlot adSlot;
    private TTAdNative ttAdNative;
    private View adView;
    /**
     * Ads from the latest load; renderLastAd takes them from the end, and this is null after an
     * empty result or a release.
     */
    private List<TTNativeExpressAd> adList;
    /**
     * Sits between frameLayer and adView and carries the size and position, so swapping ad views
     * keeps the placement.
     */
    private FrameLayout container;
    /**
     * -1 means posX and posY give the centre point; any other value is passed to
     * getLayoutGravityForPositionCode.
     */
    private int bannerPos;
    private int posX;
    private int posY;
    /**
     * Scaled pixel sizes from SetBannerSize; Create reads them, so a size set after Create does
     * not change the slot.
     */
    private int adWidthPx;
    private int adHeightPx;
    /**
     * Set by every position setter and cleared by applyLayoutParams, so margins and gravity are
     * recomputed only after a change.
     */
    private boolean positionDirty;
    /**
     * One shared object: SetBannerSize writes width and height, and applyLayoutParams writes
     * margins and gravity.
     */
    private FrameLayout.LayoutParams layoutParams;

    // 渲染列表中的最后一个广告
    private void renderLastAd()
    {
        // The caller must pass a non-empty list; loadAd checks this first. Only the removed ad is
        // rendered per load, and any others stay in adList.
        final TTNativeExpressAd ttAd = adList.remove(adList.size() - 1);

        ttAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener()
        {
            @Override
            public void onAdClicked(View view, int type)
            {
            }

            @Override
            public void onAdShow(View view, int type)
            {
            }

            @Override
            public void onRenderFail(View view, String msg, int code)
            {
                if (adListener != null)
                {
                    // A render failure is reported as a load failure, and adView keeps whatever
                    // view it held before.
                    adListener.onAdFailedToLoad(adKey, "FeedAdLoaded: onRenderFail!:" + msg + "code:" + code);
                }
            }

            @Override
            public void onRenderSuccess(View view, float width, float height)
            {
                // The rendered view is only kept here; it joins the container when ShowAds runs.
                adView = view;
                adView.setBackgroundColor(Color.WHITE);

                if (adListener != null)
                    adListener.onAdLoaded(adKey);
            }
        });

        // The dislike callback is bound before render, so it applies to the view that render
        // produces.
        bindDislike(ttAd);

        ttAd.render();
    }

    // 处理“反馈”逻辑
    private void bindDislike(TTNativeExpressAd ad)
    {
        ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback()
        {
            @Override
            public void onSelected(int position, String value)
            {
                // Choosing a dislike reason clears the shown view and starts a new load through
                // removeAdViews.
                removeAdViews();

            }

            @Override
            public void onCancel()
            {
            }

            @Override
            public void onRefuse()
            {
            }
        });
    }

    private void attachContainer()
    {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // The container gets the size from SetBannerSize at once. Margins and gravity
                // follow only when a pending position is applied. A Destory that came first leaves
                // nothing to attach.
                if (container == null)
                    return;

                frameLayer.addView(container);
                container.setLayoutParams(layoutParams);
            }
        });
    }

    private void releaseViews()
    {
        // Runs on the caller's thread. Because the attach is posted, the container may not be in
        // frameLayer yet, which is why the parent check comes before removeView.
        if (container != null)
        {
            container.removeAllViews();
            if (container.getParent() != null)
                frameLayer.removeView(container);
        }
        container = null;
        adView = null;
        adList = null;
        adSlot = null;
        // With created false, LoadAds and HideAds load nothing until Create runs again.
        created = false;
    }

    private void updatePositionOnUi()
    {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                applyLayoutParams();
            }
        });
    }

    private void removeAdViews()
    {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // The container is null after Destory, so the posted clear only resets adView.
                if (container != null)
                    container.removeAllViews();

                adView = null;
            }
        });

        // The reload starts at once on the calling thread and does not wait for the posted clear.
        // HideAds therefore also loads a new ad, unless the feed is not created.
        LoadAds();
    }

    private void loadAd()
    {
        // 请求广告
        ttAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener()
        {
            @Override
            public void onError(int error, String desc)
            {
                if (adListener != null)
                {
                    adListener.onAdFailedToLoad(adKey, "FeedAdLoaded: ad is null!");
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads)
            {
                // A null or empty result clears adList and reports a failure, so renderLastAd
                // never sees an empty list.
                if (ads == null || ads.isEmpty())
                {
                    adList = null;

                    if (adListener != null)
                    {
                        adListener.onAdFailedToLoad(adKey, "FeedAdLoaded: ad is null!");
                    }

                    return;
                }

                adList = ads;
                renderLastAd();
            }
        });
    }

    private void showAdView()
    {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // adView is null before a render succeeds and after removeAdViews. The parent
                // check keeps a repeated ShowAds from adding the same view twice.
                if(adView != null && adView.getParent() == null)
                {
                    container.addView(adView);
                    // Applies any position set before the view arrived; if nothing changed,
                    // positionDirty makes this a no-op.
                    applyLayoutParams();
                }
            }
        });
    }

    private void applyLayoutParams()
    {
        if(container == null)
            return;

        if(!positionDirty)
            return;

        positionDirty = false;

        // The point is the ad's centre. With posX 500, posY 300 and a 400 by 300 size, leftMargin
        // is 500 - 200 = 300 and topMargin is 300 - 150 = 150, anchored top-left.
        if(bannerPos == -1)
        {
            layoutParams.leftMargin = posX - Math.round(layoutParams.width * 0.5f);
            layoutParams.topMargin = posY - Math.round(layoutParams.height * 0.5f);
            layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        }
        else
        {
            // Margins are zeroed so earlier coordinates do not shift a preset gravity position.
            layoutParams.leftMargin = 0;
            layoutParams.topMargin = 0;
            layoutParams.gravity = SXPluginAdsUtils.getLayoutGravityForPositionCode(bannerPos);
        }

        container.setLayoutParams(layoutParams);
    }

    @Override
    public boolean AdsIsReady()
    {
        // Returns true whatever the load state, so callers cannot use it to tell whether a
        // rendered ad exists.
        return true;
    }

    @Override
    public void Create()
    {
        // An empty codeId leaves created false and builds no slot or container, so later LoadAds
        // and ShowAds calls do nothing useful.
        if (codeId.isEmpty())
            return;

        created = true;

        // 0.5 dp is added to each converted size.
        float dpOffset = 0.5f;
        // The express view size goes to the SDK in dp, while the image size below stays in pixels.
        float adWidthDp = dpOffset + SXPluginAdsUtils.convertPixelsToDp(adWidthPx);
        float adHeightDp = dpOffset + SXPluginAdsUtils.convertPixelsToDp(adHeightPx);

        // 广告请求参数
        adSlot = new AdSlot.Builder()
            .setCodeId(codeId)
            .setSupportDeepLink(true)
            .setImageAcceptedSize(adWidthPx, adHeightPx)
            .setExpressViewAcceptedSize(adWidthDp, adHeightDp)
            .setAdCount(3)
            .build();

        container = new FrameLayout(activity);

        attachContainer();
    }

    @Override
    public void Destory()
    {
        releaseViews();
    }

    @Override
    public void ForceUpdatePosition(int x, int y)
    {
        // Same as SetBannerPos(x, y), but it also posts applyLayoutParams at once instead of
        // waiting for the next ShowAds.
        bannerPos = -1;
        posX = x;
        posY = y;

        positionDirty = true;
        updatePositionOnUi();
    }

    @Override
    public Integer GetSDKID()
    {
        return 40;
    }

    @Override
    public void HideAds()
    {
        removeAdViews();
    }

    @Override
    public void Init(String key, String codeId)
    {
        adKey = key;
        this.codeId = codeId;

        activity = SXPluginSDK.GetActivity();
        frameLayer = SXPluginSDK.GetFrameLayer();
        adListener = SXPluginSDK.GetADSListener();

        // The size stays 0 by 0 until SetBannerSize runs.
        layoutParams = new FrameLayout.LayoutParams(0, 0);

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
        if (!created)
            return;

        loadAd();
    }

    @Override
    public void SetBannerPos(int pos)
    {
        // Only recorded here; it takes effect the next time showAdView adds a view or
        // ForceUpdatePosition posts an update.
        bannerPos = pos;
        positionDirty = true;
    }

    @Override
    public void SetBannerPos(int x, int y)
    {
        bannerPos = -1;
        posX = x;
        posY = y;
        positionDirty = true;
    }

    @Override
    public void SetBannerSize(int size)
    {
        // The size argument is ignored, and these fixed values go through the same scaling as
        // SetBannerSize(width, height).
        int width = 439;
        int height = 366;
        SetBannerSize(width, height);
    }

    @Override
    public void SetBannerSize(int width, int height)
    {
        // The cast truncates: 439 at scale 1.5 gives 658.5, which becomes 658 px.
        adWidthPx = (int)(width * SXPluginSDK.GetScaleFactor());
        adHeightPx = (int)(height * SXPluginSDK.GetScaleFactor());

        // Written to the shared params at once; the container sees them when it is attached or
        // when applyLayoutParams runs.
        layoutParams.width = adWidthPx;
        layoutParams.height = adHeightPx;
    }

    @Override
    public void SetOtherParam(JSONObject param)
    {
    }

    @Override
    public void ShowAds()
    {
        showAdView();
    }
}
