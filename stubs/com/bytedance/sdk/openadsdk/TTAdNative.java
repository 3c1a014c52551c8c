// Stand-in for the ad network SDK (com.bytedance.sdk.openadsdk): loads ads, answering on the main thread.
// A code id that is not all digits is refused; any other is served with ads made here.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class TTAdNative
{
    private static final int ERROR_CODE_ID = 1;

    /** What every load listener hears when its load is refused. */
    public interface ErrorListener
    {
        void onError(int code, String message);
    }

    public interface NativeExpressAdListener extends ErrorListener
    {
        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface FullScreenVideoAdListener extends ErrorListener
    {
        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    public interface RewardVideoAdListener extends ErrorListener
    {
        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    private final Context context;

    TTAdNative(Context context)
    {
        this.context = context;
    }

    static void post(Runnable task)
    {
        new Handler(Looper.getMainLooper()).post(task);
    }

    /** Posts the error to onError and answers false when the slot's code id is not all digits. */
    private static boolean accepts(AdSlot slot, final ErrorListener listener)
    {
        if (slot.codeId.matches("[0-9]+"))
            return true;

        final String message = "no ad unit with code id '" + slot.codeId + "'";
        post(() -> listener.onError(ERROR_CODE_ID, message));
        return false;
    }

    public void loadNativeExpressAd(final AdSlot slot, final NativeExpressAdListener listener)
    {
        if (!accepts(slot, listener))
            return;

        post(() -> {
            List<TTNativeExpressAd> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(1, slot.adCount); i++)
                ads.add(new TTNativeExpressAd(context, slot));
            listener.onNativeExpressAdLoad(ads);
        });
    }

    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener)
    {
        loadNativeExpressAd(slot, listener);
    }

    public void loadFullScreenVideoAd(AdSlot slot, final FullScreenVideoAdListener listener)
    {
        if (!accepts(slot, listener))
            return;

        post(() -> {
            listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd());
            listener.onFullScreenVideoCached();
        });
    }

    public void loadRewardVideoAd(AdSlot slot, final RewardVideoAdListener listener)
    {
        if (!accepts(slot, listener))
            return;

        post(() -> {
            listener.onRewardVideoAdLoad(new TTRewardVideoAd());
            listener.onRewardVideoCached();
        });
    }

    /**
     * Shows content in a dialog. Dismissing it is watching to the end, cancelling it (back) is
     * skipping; either way the close follows.
     */
    static void showDialog(Activity activity, View content, final Runnable watched, final Runnable skipped, final Runnable closed)
    {
        final Dialog dialog = new Dialog(activity);
        final boolean[] cancelled = {false};
        dialog.setContentView(content);
        dialog.setOnCancelListener(d -> cancelled[0] = true);
        dialog.setOnDismissListener(d -> {
            (cancelled[0] ? skipped : watched).run();
            closed.run();
        });
        dialog.show();
    }
}
