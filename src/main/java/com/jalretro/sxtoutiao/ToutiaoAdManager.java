package com.jalretro.sxtoutiao;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.jalretro.sxpluginsdk.SXPluginSDK;

/**
 * The one place that hands out the ad SDK's TTAdNative, made for the host's activity.
 */
public class ToutiaoAdManager
{
    private static ToutiaoAdManager instance;

    public static ToutiaoAdManager getInstance()
    {
        if (instance == null)
            instance = new ToutiaoAdManager();

        return instance;
    }

    public TTAdNative createAdNative()
    {
        return TTAdSdk.getAdManager().createAdNative(SXPluginSDK.GetActivity());
    }
}
