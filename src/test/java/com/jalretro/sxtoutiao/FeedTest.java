/*
 * Checks the feed ad inside the host's frame layer: its container's size and place in pixels,
 * moving it, hiding it (which loads the next ad), the dislike control, and Destory, which takes
 * the container out. The second test calls Create and Destory on a thread other than the main one.
 * It expects the frame layer to be empty once the work posted to the main thread has run.
 */
package com.jalretro.sxtoutiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Arrays;

import org.junit.Test;

public class FeedTest extends HostTestBase
{
    @Test
    public void showsPlacesHidesAndDestroysTheFeed()
    {
        Feed feed = new Feed();
        feed.Init("feed", "123");
        feed.SetBannerSize(439, 366);
        feed.SetBannerPos(540, 960);
        feed.Create();
        feed.LoadAds();
        idle();
        assertEquals(Arrays.asList("loaded:feed"), calls);

        feed.ShowAds();
        // The test expects the feed's container to be the frame layer's first child, holding the
        // loaded ad view as its only child once shown.
        FrameLayout container = (FrameLayout) frameLayer.getChildAt(0);
        assertEquals(1, container.getChildCount());
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
        // xhdpi scales by 2: 878 x 732 px, centred on (540, 960).
        assertEquals(Arrays.asList(878, 732, 540 - 439, 960 - 366, Gravity.TOP | Gravity.LEFT),
            Arrays.asList(params.width, params.height, params.leftMargin, params.topMargin, params.gravity));

        // The centre moves to (439, 366), half of 878 x 732 px, so the top-left margins become 0,
        // 0.
        feed.ForceUpdatePosition(439, 366);
        assertEquals(Arrays.asList(0, 0), Arrays.asList(params.leftMargin, params.topMargin));

        // Hiding empties the container and loads the next ad, which shows at a position code.
        feed.SetBannerPos(1);
        feed.HideAds();
        assertEquals(0, container.getChildCount());
        idle();
        assertEquals(Arrays.asList("loaded:feed", "loaded:feed"), calls);
        feed.ShowAds();
        // Position code 1 is expected to place the container at the bottom centre with zero
        // margins.
        assertEquals(Arrays.asList(0, 0, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL),
            Arrays.asList(params.leftMargin, params.topMargin, params.gravity));

        // The ad's close control is a dislike: the ad goes and a new one loads.
        ViewGroup adView = (ViewGroup) container.getChildAt(0);
        adView.getChildAt(0).performClick();
        assertEquals(0, container.getChildCount());
        idle();
        assertEquals(Arrays.asList("loaded:feed", "loaded:feed", "loaded:feed"), calls);

        // Destory must take the container out of the frame layer.
        feed.Destory();
        assertEquals(0, frameLayer.getChildCount());
        assertNull(container.getParent());

        // A destroyed feed is no longer created and loads nothing.
        assertFalse(feed.IsCreated());
        // After Destory, load and hide add nothing to the three loads counted above.
        feed.LoadAds();
        feed.HideAds();
        idle();
        assertEquals(3, calls.size());
    }

    @Test
    public void destroyedOffTheUiThreadBeforeTheAttachRuns() throws Exception
    {
        Feed feed = new Feed();
        feed.Init("feed", "123");
        // Create and Destory run back to back on a plain thread, and Destory comes before any work
        // Create posted has run; after idle the test expects no container in the frame layer.
        Thread host = new Thread(() -> {
            feed.Create();
            feed.Destory();
        });
        host.start();
        host.join();
        idle();
        assertEquals(0, frameLayer.getChildCount());
    }
}
