// Stand-in for the ad network SDK (com.bytedance.sdk.openadsdk): what an ad request asks for.
package com.bytedance.sdk.openadsdk;

public class AdSlot
{
    String codeId;
    int adCount;
    float expressWidthDp;
    float expressHeightDp;

    public static class Builder
    {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId)
        {
            slot.codeId = codeId;
            return this;
        }

        public Builder setAdCount(int count)
        {
            slot.adCount = count;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float widthDp, float heightDp)
        {
            slot.expressWidthDp = widthDp;
            slot.expressHeightDp = heightDp;
            return this;
        }

        /**
         * This stub drops the deep-link, image-size, orientation and user-id values, which the
         * real SDK's builder keeps in the slot.
         */
        public Builder setSupportDeepLink(boolean support)
        {
            return this;
        }

        public Builder setImageAcceptedSize(int widthPx, int heightPx)
        {
            return this;
        }

        public Builder setOrientation(int orientation)
        {
            return this;
        }

        public Builder setUserID(String userId)
        {
            return this;
        }

        public AdSlot build()
        {
            return slot;
        }
    }
}
