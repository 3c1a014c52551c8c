// Stand-in for the ad network SDK (com.bytedance.sdk.openadsdk): the user's "not interested" choice on an ad.
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike
{
    interface DislikeInteractionCallback
    {
        void onSelected(int position, String value);

        void onCancel();

        void onRefuse();
    }
}
