package com.mivorio.dev730033.app810888;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {

    public static class AudioServiceReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent) 
        {
            if (intent == null)
            {
                return;
            }
            
            String action = intent.getAction();
            // Any non-empty action is ignored, so only intents with an empty action string get
            // through.
            if (action == null || !"".equals(action))
            {
                return;
            }

            String actionParam = intent.getStringExtra("");

            // valueOf throws if the extra is null or is not a State name.
            switch(AudioService.State.valueOf(actionParam)) {
                case Stopped:
                case Playing:
                case Preparing: {
                    break;
                }

                // On a pause while audioPending is set, the paused item is stored and the flag
                // cleared. That way the item is captured only once per pending interstitial.
                case Paused: {
                    if (audioPending) {
                        // keep the paused item while an interstitial is pending
                        AudioItem item = intent.getParcelableExtra("");
                        pendingAudioItem = item;

                        audioPending = false;
                    }
                    break;
                }
            }
        }

    }

    static Context appContext;

    static AudioServiceReceiver audioReceiver;
    static boolean audioPending;
    static AudioItem pendingAudioItem;

    /**
     * Override to provide the current state.
     */
    protected abstract int getState();

    /**
     * Override to indicate whether the ad is ready to display.
     */
    protected abstract boolean isLoaded();

    /**
     * Override to provide all custom requirements for showing.
     */
    protected abstract boolean canShow();

    /**
     * Override to provide implementation specific ad load logic.
     */
    protected abstract void load();

    /**
     * Override to provide implementation specific show ad logic.
     */
    protected abstract boolean showAd(Activity activity);

    /**
     * Override to provide implementation specific load and then show ad logic.
     */
    protected abstract boolean loadAndShow();

    /**
     * Override to provide implementation specific extra logic when an ad is closed.
     */
    protected void onAdClosed() {}

    /**
     * Runs the pending action and clears it.
     */
    private void runPendingAction() {
        // The action is cleared after running, so it runs at most once even if several callbacks
        // fire.
        if (this.pendingAction != null) {
            this.pendingAction.run();
            this.pendingAction = null;
        }
    }
    
    protected final void onSuccess() {
        if (getState() == CallbackMode.ON_SUCCESS || getState() == CallbackMode.ON_ANY_RESULT) {
            runPendingAction();
        }
        
        AdLoader.onInterstitialDone();
    }
    
    protected final void onFailure() {
        // On failure, the action runs only in ON_ANY_RESULT mode. In ON_SUCCESS mode it is left
        // pending.
        if (getState() == CallbackMode.ON_ANY_RESULT) {
            runPendingAction();
        }
        
        AdLoader.onInterstitialDone();
    }
    
    /**
     * Indicates whether ads are enabled or not.
     */
    boolean adsEnabled = true;

    private Runnable pendingAction;

    /**
     * Stores the action and asks the implementation to load and show an ad.
     * Depending on the state, the action runs right away, after the ad has been handled,
     * or when the ad could not be shown.
     * @param action the action to run
     * @return boolean indicating whether the ad was able to show.
     */
    public final boolean showWithCallback(Runnable action) {
        this.pendingAction = action;
        
        // In IMMEDIATE mode the action runs before any load starts. The later call cannot run it
        // again, because it is already cleared.
        if (getState() == CallbackMode.IMMEDIATE) {
            runPendingAction();
            
            AdLoader.onInterstitialDone();
        }
        
        // start loading it and show it when ready
        boolean didShow = loadAndShow();
        
        // If the ad did not show, or the mode is AFTER_SHOW, the action runs now. If it already
        // ran, it is not run again.
        if (!didShow || getState() == CallbackMode.AFTER_SHOW) {
            runPendingAction();
            
            AdLoader.onInterstitialDone();
        }
        
        return didShow;
    }
}
