/*
 * Checks rules that the ad types share, judged by what the host hears through the calls list kept
 * by HostTestBase. The cases are a code id that is empty or not all digits, a feed created with no
 * size, the Time parameter that holds shows back, timers stopped by a second Create and by
 * Destory, and loading after Destory. Each test drives an ad through Init, Create, LoadAds and
 * ShowAds, and calls idle so the stub SDK's answers, posted to the main thread, arrive before the
 * asserts.
 */
package com.jalretro.sxtoutiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalretro.sxpluginsdk.SXInterfaceADS;

import java.util.Arrays;
import java.util.Collections;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;

public class AdRulesTest extends HostTestBase
{
    private static SXInterfaceADS[] allAds()
    {
        return new SXInterfaceADS[] {new Feed(), new FullScreenVideo(), new Interstitial(), new NativeInterstitial(), new RewardBasedVideo()};
    }

    @Test
    public void badCodeIdsAreRefused()
    {
        for (SXInterfaceADS ad : allAds())
        {
            String name = ad.getClass().getSimpleName();
            // With an empty code id, the asserts expect no created ad and no host call at all.
            ad.Init(name, "");
            ad.SetBannerSize(439, 366);
            ad.Create();
            ad.LoadAds();
            idle();
            assertFalse(name, ad.IsCreated());
            assertEquals(name, Collections.emptyList(), calls);

            // This id is not empty but not all digits, so the stub SDK refuses it and the host
            // hears exactly one failure; clearing calls lets the next ad start from an empty list.
            ad.Init(name, "not-a-number");
            ad.Create();
            ad.LoadAds();
            idle();
            assertEquals(name, Arrays.asList("failed:" + name), calls);
            calls.clear();
        }
    }

    @Test
    public void feedCreatedBeforeItsSizeFailsToRender()
    {
        // With no SetBannerSize the test expects the render to fail and the host to hear a
        // failure; the stub fails any express size under 1 dp.
        Feed feed = new Feed();
        feed.Init("feed", "123");
        feed.Create();
        feed.LoadAds();
        idle();
        assertEquals(Arrays.asList("failed:feed"), calls);
    }

    @Test
    public void timeLimitHoldsEachShowBackUntilTheTimeIsUp() throws Exception
    {
        FullScreenVideo video = new FullScreenVideo();
        video.Init("video", "123");
        // With Time 1, a show right after loading must put up no dialog, and one made 2.1 s later
        // must.
        video.SetOtherParam(new JSONObject("{\"Time\": 1}"));
        video.Create();
        for (int round = 0; round < 2; round++)
        {
            video.LoadAds();
            idle();
            video.ShowAds();
            assertNull("round " + round, shownDialog());

            Thread.sleep(2100);
            video.ShowAds();
            assertNotNull("round " + round, shownDialog());
            // Closing the ad starts the count again.
            shownDialog().dismiss();
            idle();
        }
    }

    @Test
    public void createAgainAndDestoryStopTheTimeLimitsTimer() throws Exception
    {
        // java.util.Timer names its threads "Timer-n"; the set taken before lets the check skip
        // threads that already existed.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        for (SXInterfaceADS ad : new SXInterfaceADS[] {new FullScreenVideo(), new Interstitial(), new NativeInterstitial()})
        {
            ad.Init("timed", "123");
            ad.SetOtherParam(new JSONObject("{\"Time\": 1}"));
            ad.Create();
            // The second Create has to stop the timer the first one started, and Destory the
            // second's; any new Timer- thread still alive after a one-second join fails the test.
            ad.Create();
            ad.Destory();
        }
        idle();
        for (Thread thread : Thread.getAllStackTraces().keySet())
        {
            if (before.contains(thread) || !thread.getName().startsWith("Timer-"))
                continue;
            thread.join(1000);
            assertFalse(thread.getName(), thread.isAlive());
        }
    }

    @Test
    public void destroyedDialogAdLoadsNothingUntilCreatedAgain()
    {
        Interstitial ad = new Interstitial();
        ad.Init("inter", "123");
        ad.Create();
        ad.Destory();
        // After Destory, LoadAds must neither load nor report anything until Create runs again.
        ad.LoadAds();
        idle();
        assertFalse(ad.IsCreated());
        assertEquals(Collections.emptyList(), calls);

        ad.Create();
        ad.LoadAds();
        idle();
        assertTrue(ad.AdsIsReady());
        assertEquals(Arrays.asList("loaded:inter"), calls);
    }
}
