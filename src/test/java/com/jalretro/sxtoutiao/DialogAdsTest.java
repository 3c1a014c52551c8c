/*
 * Checks the ads that the stub SDK shows in a dialog: each loads, opens on ShowAds and closes when
 * its dialog is dismissed, and the host hears loaded, opened and closed in that order. The reward
 * video is checked on its own, because the host is paused and resumed around its close, and
 * cancelling it reports a skip.
 */
package com.jalretro.sxtoutiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.jalretro.sxpluginsdk.SXInterfaceADS;

import java.util.Arrays;

import org.junit.Test;

public class DialogAdsTest extends HostTestBase
{
    private SXInterfaceADS createAndLoad(SXInterfaceADS ad, String key)
    {
        // Code id 123 is all digits, so the stub serves the ad; idle runs the load answer that the
        // stub posted.
        ad.Init(key, "123");
        ad.Create();
        ad.LoadAds();
        idle();
        return ad;
    }

    /** ShowAds, then the user closes the ad: the calls that the host hears. */
    private void assertShownAndClosed(SXInterfaceADS ad, String key)
    {
        createAndLoad(ad, key);
        assertEquals(Arrays.asList("loaded:" + key), calls);
        assertTrue(ad.AdsIsReady());

        ad.ShowAds();
        idle();
        Dialog dialog = shownDialog();
        assertEquals(Arrays.asList("loaded:" + key, "opened:" + key), calls);

        // In the stub's dialog, a dismiss stands for watching to the end.
        dialog.dismiss();
        idle();
        assertEquals(Arrays.asList("loaded:" + key, "opened:" + key, "closed:" + key), calls);
    }

    @Test
    public void fullScreenVideoShowsOncePerLoad()
    {
        FullScreenVideo video = new FullScreenVideo();
        assertShownAndClosed(video, "video");

        // Showing again without a new load puts up no dialog, and the video no longer reports
        // itself ready.
        video.ShowAds();
        idle();
        assertNull(shownDialog());
        assertFalse(video.AdsIsReady());
    }

    @Test
    public void interstitialRendersShowsAndCloses()
    {
        assertShownAndClosed(new Interstitial(), "inter");
    }

    @Test
    public void nativeInterstitialRendersShowsAndCloses()
    {
        assertShownAndClosed(new NativeInterstitial(), "native");
    }

    @Test
    public void rewardVideoRewardsAndClosesOnTheHostsResume()
    {
        RewardBasedVideo video = (RewardBasedVideo) createAndLoad(new RewardBasedVideo(), "reward");
        assertEquals(Arrays.asList("loaded:reward"), calls);

        video.ShowAds();
        idle();
        // The host is paused before the dismiss and resumed after it; "complete:0" comes from the
        // stub's fixed reward of amount 0.
        controller.pause();
        shownDialog().dismiss();
        idle();
        controller.resume();
        assertEquals(Arrays.asList("loaded:reward", "started:reward", "rewarded:reward:complete:0", "closed:reward"), calls);

        // A pause and resume with no video shown closes nothing.
        controller.pause().resume();
        assertEquals(4, calls.size());

        calls.clear();
        video.LoadAds();
        idle();
        video.ShowAds();
        idle();
        // In the stub's dialog, cancel stands for the back key, so the reward carries "skip"; no
        // closed call is expected, since no pause and resume surround it.
        shownDialog().cancel();
        idle();
        assertEquals(Arrays.asList("loaded:reward", "started:reward", "rewarded:reward:skip:0"), calls);
    }
}
