// Stand-in for the ad network SDK (com.bytedance.sdk.openadsdk): an express ad, rendered here as a plain
// coloured view of the slot's size with a close control that reports a dislike.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

public class TTNativeExpressAd
{
    private static final int INTERACTION_TYPE = 1;
    private static final int ERROR_RENDER = 2;

    public interface ExpressAdInteractionListener
    {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener
    {
        void onAdDismiss();
    }

    private final Context context;
    private final AdSlot slot;
    private ExpressAdInteractionListener listener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;
    private View view;

    TTNativeExpressAd(Context context, AdSlot slot)
    {
        this.context = context;
        this.slot = slot;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener)
    {
        this.listener = listener;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback)
    {
        // The activity is ignored here; the real SDK shows its own dislike dialog on it, while
        // this stub's close control reports the first choice at once.
        dislikeCallback = callback;
    }

    public void render()
    {
        TTAdNative.post(() -> {
            if (slot.expressWidthDp < 1 || slot.expressHeightDp < 1)
            {
                if (listener != null)
                    listener.onRenderFail(null, "express size " + slot.expressWidthDp + " x " + slot.expressHeightDp + " dp is too small", ERROR_RENDER);
                return;
            }

            float density = context.getResources().getDisplayMetrics().density;
            FrameLayout ad = new FrameLayout(context);
            ad.setLayoutParams(new FrameLayout.LayoutParams(Math.round(slot.expressWidthDp * density), Math.round(slot.expressHeightDp * density)));
            ad.setBackgroundColor(Color.rgb(255, 214, 102));
            ad.setOnClickListener(v -> {
                if (listener != null)
                    listener.onAdClicked(v, INTERACTION_TYPE);
            });

            Button close = new Button(context);
            close.setText("Close");
            close.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
            close.setOnClickListener(v -> {
                if (dislikeCallback != null)
                    dislikeCallback.onSelected(0, "Not interested");
            });
            ad.addView(close);

            view = ad;
            if (listener != null)
                listener.onRenderSuccess(ad, slot.expressWidthDp, slot.expressHeightDp);
        });
    }

    /** Releases the rendered view and the callbacks; the ad is not used after this. */
    public void destroy()
    {
        view = null;
        listener = null;
        dislikeCallback = null;
    }

    public void showInteractionExpressAd(Activity activity)
    {
        Runnable none = () -> { };
        TTAdNative.showDialog(activity, view, none, none, () -> {
            if (listener instanceof AdInteractionListener)
                ((AdInteractionListener) listener).onAdDismiss();
        });
        if (listener != null)
            listener.onAdShow(view, INTERACTION_TYPE);
    }
}
