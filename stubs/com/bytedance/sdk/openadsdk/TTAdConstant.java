// Stand-in for the ad network SDK (com.bytedance.sdk.openadsdk): the orientations a video slot asks for.
package com.bytedance.sdk.openadsdk;

public class TTAdConstant
{
    public static final int VERTICAL = 1;
    public static final int HORIZONTAL = 2;
}
