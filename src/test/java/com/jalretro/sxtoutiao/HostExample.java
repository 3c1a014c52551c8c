/*
 * Runs each ad type end to end under Robolectric as the plug-in host would, printing the host's
 * listener calls and what is on screen instead of asserting. The ads come from a JSON array, taken
 * from the ads system property or from DEFAULT_ADS. runAd builds each class by name and applies
 * the optional param, size and pos. It then creates, loads and shows the ad, waits out a Time
 * limit that held the show back, plays the user's dislike or close, and destroys the ad. printSeen
 * reads the feed's container when there is one and the latest dialog otherwise.
 */
package com.jalretro.sxtoutiao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jalretro.sxpluginsdk.SXADSListener;
import com.jalretro.sxpluginsdk.SXInterfaceADS;
import com.jalretro.sxpluginsdk.SXPluginSDK;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Plays the game's plug-in host: loads the ad classes by name and drives them as the host does,
 * then plays the user, printing what the host hears and what the user sees.
 * Run with: mvn -q test -Dtest=HostExample [-Dads='[{"class":"Feed","key":"feed","codeId":"1001","size":[439,366],"pos":[320,470]}]']
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class HostExample
{
    /**
     * Each entry names a class in this package, the key the host hears, and an all-digit code id
     * that the stub SDK serves; the feed entry also gives its size and centre.
     */
    private static final String DEFAULT_ADS = "["
        + "{\"class\":\"Feed\",\"key\":\"feed\",\"codeId\":\"1001\",\"size\":[300,250],\"pos\":[320,470]},"
        + "{\"class\":\"FullScreenVideo\",\"key\":\"video\",\"codeId\":\"1002\"},"
        + "{\"class\":\"Interstitial\",\"key\":\"inter\",\"codeId\":\"1003\"},"
        + "{\"class\":\"NativeInterstitial\",\"key\":\"native\",\"codeId\":\"1004\"},"
        + "{\"class\":\"RewardBasedVideo\",\"key\":\"reward\",\"codeId\":\"1005\"}]";

    /**
     * Kept so that the activity can be paused and resumed around the reward video's close.
     */
    private ActivityController<Activity> controller;
    private FrameLayout frameLayer;

    private static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void run() throws Exception
    {
        // setup takes the activity through create, start and resume, so the later pause and resume
        // follow a running activity.
        controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        frameLayer = new FrameLayout(activity);
        activity.addContentView(frameLayer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        SXPluginSDK.Setup(activity, frameLayer, new SXADSListener()
        {
            @Override
            public void onAdLoaded(String key)
            {
                System.out.println("  host hears onAdLoaded(" + key + ")");
            }

            @Override
            public void onAdFailedToLoad(String key, String message)
            {
                System.out.println("  host hears onAdFailedToLoad(" + key + ", " + message + ")");
            }

            @Override
            public void onAdOpened(String key)
            {
                System.out.println("  host hears onAdOpened(" + key + ")");
            }

            @Override
            public void onAdClosed(String key)
            {
                System.out.println("  host hears onAdClosed(" + key + ")");
            }

            @Override
            public void onAdStarted(String key)
            {
                System.out.println("  host hears onAdStarted(" + key + ")");
            }

            @Override
            public void onAdRewarded(String key, String text, int amount)
            {
                System.out.println("  host hears onAdRewarded(" + key + ", " + text + ", " + amount + ")");
            }
        });

        // An ads property replaces the default list as a whole.
        JSONArray ads = new JSONArray(System.getProperty("ads", DEFAULT_ADS));
        for (int i = 0; i < ads.length(); i++)
            runAd(ads.getJSONObject(i));
    }

    private void runAd(JSONObject spec) throws Exception
    {
        String className = spec.getString("class");
        System.out.println(className + " '" + spec.getString("key") + "'");
        // The class must sit in com.jalretro.sxtoutiao and have a no-argument constructor.
        SXInterfaceADS ad = (SXInterfaceADS) Class.forName("com.jalretro.sxtoutiao." + className).getDeclaredConstructor().newInstance();
        boolean feed = ad instanceof Feed;

        ad.Init(spec.getString("key"), spec.getString("codeId"));
        // param goes to SetOtherParam; its Time key also drives the wait further down.
        JSONObject param = spec.optJSONObject("param");
        if (param != null)
            ad.SetOtherParam(param);
        // size and pos take either a pair or a single number; a single number goes to the
        // one-argument overload, as with position code 1 in FeedTest.
        JSONArray size = spec.optJSONArray("size");
        if (size != null)
            ad.SetBannerSize(size.getInt(0), size.getInt(1));
        else if (spec.has("size"))
            ad.SetBannerSize(spec.getInt("size"));
        JSONArray pos = spec.optJSONArray("pos");
        if (pos != null)
            ad.SetBannerPos(pos.getInt(0), pos.getInt(1));
        else if (spec.has("pos"))
            ad.SetBannerPos(spec.getInt("pos"));
        ad.Create();
        idle();
        System.out.println("  IsCreated " + ad.IsCreated() + ", GetSDKID " + ad.GetSDKID());
        // Taken as the frame layer's last child right after Create; it is null for dialog ads, and
        // then printSeen looks at the dialog instead.
        FrameLayout container = feed && frameLayer.getChildCount() > 0 ? (FrameLayout) frameLayer.getChildAt(frameLayer.getChildCount() - 1) : null;

        ad.LoadAds();
        idle();
        System.out.println("  AdsIsReady " + ad.AdsIsReady());
        ad.ShowAds();
        idle();
        boolean shows = printSeen(container);
        // A Time limit held the show back, so this waits Time + 1 seconds and shows again; Time 2,
        // for example, gives a 3000 ms sleep.
        if (!shows && param != null && param.has("Time"))
        {
            System.out.println("  waiting " + (param.getInt("Time") + 1) + " s for the Time limit");
            Thread.sleep((param.getInt("Time") + 1) * 1000L);
            ad.ShowAds();
            idle();
            shows = printSeen(container);
        }

        if (feed && shows)
        {
            System.out.println("  the user dislikes the ad with its close control");
            ((ViewGroup) container.getChildAt(0)).getChildAt(0).performClick();
            idle();
            ad.ShowAds();
            idle();
            printSeen(container);
            ad.HideAds();
            idle();
        }
        else if (shows)
        {
            boolean reward = ad instanceof RewardBasedVideo;
            System.out.println("  the user closes the ad");
            // The host is paused before the dismiss and resumed after it, as in DialogAdsTest, for
            // the reward video's close.
            if (reward)
                controller.pause();
            ShadowDialog.getLatestDialog().dismiss();
            idle();
            if (reward)
                controller.resume();
        }

        // Each ad ends with Destory, whether or not it showed.
        ad.Destory();
        idle();
        System.out.println("  after Destory: IsCreated " + ad.IsCreated());
    }

    /** Prints what the user sees of the ad, and answers whether it shows. */
    private boolean printSeen(FrameLayout container)
    {
        if (container != null)
        {
            // For a feed, the ad shows while its container has a child.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
            boolean shows = container.getChildCount() > 0;
            System.out.println("  feed container " + params.width + " x " + params.height + " px, margins " + params.leftMargin + ", " + params.topMargin
                + ", gravity " + params.gravity + ", ad view in it: " + shows);
            return shows;
        }
        // For a dialog ad, the latest dialog may be one already dismissed, so isShowing decides.
        Dialog dialog = ShadowDialog.getLatestDialog();
        boolean shows = dialog != null && dialog.isShowing();
        System.out.println("  ad dialog shows: " + shows);
        return shows;
    }
}
