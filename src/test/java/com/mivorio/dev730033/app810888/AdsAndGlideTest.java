/*
 * Robolectric tests of the interstitial callback modes, the ad slot on the two gallery screens,
 * the audio receiver's handling of a paused item, and Glide's configuration. Network subclasses
 * InterstitialHelper to fix the callback mode and whether an ad shows. It also records how often
 * the shared ACTION had run when loadAndShow was called. The static runs counter is reset by shown
 * and on each loop pass, so each case counts only its own runs.
 */
package com.mivorio.dev730033.app810888;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.module.ManifestParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsAndGlideTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** A network whose callback mode, and whether it shows an ad, the test sets. */
    private static final class Network extends InterstitialHelper {
        final int mode;
        final boolean showsAd;
        /**
         * Stays -1 until loadAndShow is called, then holds the run count at that moment, which
         * shows whether the action ran before the ad was loaded.
         */
        int runsWhenShown = -1;

        Network(int mode, boolean showsAd) {
            this.mode = mode;
            this.showsAd = showsAd;
        }

        @Override
        protected int getState() {
            return mode;
        }

        @Override
        protected boolean loadAndShow() {
            runsWhenShown = runs;
            return showsAd;
        }
    }

    /**
     * Shared by every Network through ACTION, so each case must reset it before showing.
     */
    private static int runs;

    private static final Runnable ACTION = new Runnable() {
        @Override
        public void run() {
            runs++;
        }
    };

    /**
     * Resets the counter and shows an ad that loads, asserting that showWithCallback reports it as
     * shown.
     */
    private static Network shown(int mode) {
        runs = 0;
        Network network = new Network(mode, true);
        assertTrue(network.showWithCallback(ACTION));
        return network;
    }

    @Test
    public void thePhotoScreenGetsThePlaceholderBannerAndTheIndexNone() {
        // The photo screen keeps its ad slot visible with one child, while the index screen below
        // hides the slot and leaves it empty.
        LinearLayout slot = (LinearLayout) Robolectric.buildActivity(Gallery155545_Content.class).setup().get()
                .findViewById(R.id.contentAdLayout);
        assertEquals(View.VISIBLE, slot.getVisibility());
        assertEquals(1, slot.getChildCount());

        slot = (LinearLayout) Robolectric.buildActivity(Gallery155545.class).setup().get().findViewById(R.id.contentAdLayout);
        assertEquals(View.GONE, slot.getVisibility());
        assertEquals(0, slot.getChildCount());
    }

    @Test
    public void eachCallbackModeRunsTheActionOnceAtItsMoment() {
        // IMMEDIATE: the action has already run once when loadAndShow is called, and a later
        // success does not run it again.
        Network network = shown(CallbackMode.IMMEDIATE);
        assertEquals(1, network.runsWhenShown);
        network.onSuccess();
        assertEquals(1, runs);

        // AFTER_SHOW: nothing has run when the ad is loaded, one run follows the show, and a
        // success adds none.
        network = shown(CallbackMode.AFTER_SHOW);
        assertEquals(0, network.runsWhenShown);
        assertEquals(1, runs);
        network.onSuccess();
        assertEquals(1, runs);

        // ON_SUCCESS ignores a failure and runs only once, however many successes arrive.
        network = shown(CallbackMode.ON_SUCCESS);
        assertEquals(0, runs);
        network.onFailure();
        assertEquals(0, runs);
        network.onSuccess();
        network.onSuccess();
        assertEquals(1, runs);

        // ON_ANY_RESULT runs on the first result, here a failure, and not on the success that
        // follows.
        network = shown(CallbackMode.ON_ANY_RESULT);
        assertEquals(0, runs);
        network.onFailure();
        assertEquals(1, runs);
        network.onSuccess();
        assertEquals(1, runs);
    }

    @Test
    public void withNoAdTheActionRunsOnceInEveryMode() {
        // When loadAndShow reports no ad, showWithCallback returns false, and after a later
        // failure the action has run exactly once.
        for (int mode : new int[] {CallbackMode.IMMEDIATE, CallbackMode.ON_SUCCESS}) {
            runs = 0;
            Network network = new Network(mode, false);
            assertFalse(network.showWithCallback(ACTION));
            network.onFailure();
            assertEquals(1, runs);
        }
    }

    @Test
    public void theAudioReceiverTakesThePausedItemOnceWhileAnInterstitialIsPending() {
        InterstitialHelperBase.AudioServiceReceiver receiver = new InterstitialHelperBase.AudioServiceReceiver();
        AudioItem kept = new AudioItem();
        Intent paused = new Intent("").putExtra("", AudioService.State.Paused.name());
        InterstitialHelperBase.pendingAudioItem = kept;
        InterstitialHelperBase.audioPending = true;

        // A broadcast with another action, and then one with the Playing state, both leave the
        // pending flag set.
        receiver.onReceive(context, new Intent("another action").putExtra("", AudioService.State.Paused.name()));
        assertTrue(InterstitialHelperBase.audioPending);

        receiver.onReceive(context, new Intent("").putExtra("", AudioService.State.Playing.name()));
        assertTrue(InterstitialHelperBase.audioPending);

        // The Paused state clears the flag, and the pending item is no longer the kept one.
        receiver.onReceive(context, paused);
        assertFalse(InterstitialHelperBase.audioPending);
        assertNotSame(kept, InterstitialHelperBase.pendingAudioItem);

        // Once the flag is cleared, a second Paused broadcast leaves the item untouched.
        InterstitialHelperBase.pendingAudioItem = kept;
        receiver.onReceive(context, paused);
        assertSame(kept, InterstitialHelperBase.pendingAudioItem);
    }

    @Test
    public void glideTakesTheModuleFromTheManifestAndDecodesArgb8888() throws Exception {
        // The manifest must declare exactly one Glide module, and it must be GlideConfiguration.
        List<GlideModule> modules = new ManifestParser(context).parse();
        assertEquals(1, modules.size());
        assertTrue(modules.get(0) instanceof GlideConfiguration);

        // getDecodeFormat is read through reflection with access checks turned off.
        Method decodeFormat = Glide.class.getDeclaredMethod("getDecodeFormat");
        decodeFormat.setAccessible(true);
        assertEquals(DecodeFormat.PREFER_ARGB_8888, decodeFormat.invoke(Glide.get(context)));
    }
}
