// Stand-in for the ad network SDK (com.bytedance.sdk.openadsdk): the entry point that makes ad loaders.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk
{
    private static final TTAdSdk manager = new TTAdSdk();

    public static TTAdSdk getAdManager()
    {
        return manager;
    }

    public TTAdNative createAdNative(Context context)
    {
        return new TTAdNative(context);
    }
}
