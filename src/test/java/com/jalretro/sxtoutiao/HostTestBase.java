package com.jalretro.sxtoutiao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jalretro.sxpluginsdk.SXADSListener;
import com.jalretro.sxpluginsdk.SXPluginSDK;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Plays the plug-in host: an activity with a frame layer over it, and a listener that records
 * each call as "call:key" (the reward adds its text and amount).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public abstract class HostTestBase implements SXADSListener
{
    protected final List<String> calls = new ArrayList<>();
    protected ActivityController<Activity> controller;
    protected FrameLayout frameLayer;

    @Before
    public void startHost()
    {
        controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        frameLayer = new FrameLayout(activity);
        activity.addContentView(frameLayer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        SXPluginSDK.Setup(activity, frameLayer, this);
    }

    /** Runs what the ad SDK and the ads posted to the main thread. */
    protected static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The ad dialog on screen, or null. */
    protected static Dialog shownDialog()
    {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    @Override
    public void onAdLoaded(String key)
    {
        calls.add("loaded:" + key);
    }

    @Override
    public void onAdFailedToLoad(String key, String message)
    {
        calls.add("failed:" + key);
    }

    @Override
    public void onAdOpened(String key)
    {
        calls.add("opened:" + key);
    }

    @Override
    public void onAdClosed(String key)
    {
        calls.add("closed:" + key);
    }

    @Override
    public void onAdStarted(String key)
    {
        calls.add("started:" + key);
    }

    @Override
    public void onAdRewarded(String key, String text, int amount)
    {
        calls.add("rewarded:" + key + ":" + text + ":" + amount);
    }
}
