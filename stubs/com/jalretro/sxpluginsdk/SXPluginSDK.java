// Stand-in for the game's plug-in host (com.jalretro.sxpluginsdk): the host's shared state, handed in with Setup.
package com.jalretro.sxpluginsdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class SXPluginSDK
{
    private static Activity activity;
    private static FrameLayout frameLayer;
    private static SXADSListener adsListener;
    private static final List<ISXActivity> pluginActivities = new ArrayList<>();

    /** The host hands in its activity, the layer laid over the game and the game's listener. */
    public static void Setup(Activity hostActivity, FrameLayout layer, SXADSListener listener)
    {
        activity = hostActivity;
        frameLayer = layer;
        adsListener = listener;
        pluginActivities.clear();

        hostActivity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks()
        {
            @Override
            public void onActivityCreated(Activity a, Bundle state)
            {
            }

            @Override
            public void onActivityStarted(Activity a)
            {
                tell(a, ISXActivity::onActivityStart);
            }

            @Override
            public void onActivityResumed(Activity a)
            {
                tell(a, ISXActivity::onActivityResume);
            }

            @Override
            public void onActivityPaused(Activity a)
            {
                tell(a, ISXActivity::onActivityPause);
            }

            @Override
            public void onActivityStopped(Activity a)
            {
                tell(a, ISXActivity::onActivityStop);
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle state)
            {
            }

            @Override
            public void onActivityDestroyed(Activity a)
            {
                tell(a, ISXActivity::onActivityDestroy);
            }
        });
    }

    /** Tells the registered plug-ins of a lifecycle event of the host activity (a copy, so that one may unregister). */
    private static void tell(Activity a, Consumer<ISXActivity> event)
    {
        if (a == activity)
            new ArrayList<>(pluginActivities).forEach(event);
    }

    public static Activity GetActivity()
    {
        return activity;
    }

    public static FrameLayout GetFrameLayer()
    {
        return frameLayer;
    }

    public static SXADSListener GetADSListener()
    {
        return adsListener;
    }

    public static float GetScaleFactor()
    {
        return activity.getResources().getDisplayMetrics().density;
    }

    public static void RegisterISXActivity(ISXActivity plugin)
    {
        pluginActivities.add(plugin);
    }

    public static void RemoveISXActivity(ISXActivity plugin)
    {
        pluginActivities.remove(plugin);
    }
}
