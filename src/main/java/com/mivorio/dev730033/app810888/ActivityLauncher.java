package com.mivorio.dev730033.app810888;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts an activity through an interstitial, at the moment that the interstitial's callback mode
 * gives.
 */
public final class ActivityLauncher {

    private static InterstitialHelper adHelper = new InterstitialHelper();

    public static void start(final Activity activity, final Intent intent) {
        // The activity starts from inside the interstitial's callback, so when it starts depends
        // on the callback mode.
        adHelper.showWithCallback(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
    }
}
