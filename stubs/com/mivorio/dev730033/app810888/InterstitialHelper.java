// Stand-in for the ad service's interstitials, which are not rebuilt here: a network that never
// has an ad, so InterstitialHelperBase's callbacks run as they do when no ad loads.
package com.mivorio.dev730033.app810888;

import android.app.Activity;

public class InterstitialHelper extends InterstitialHelperBase {

    /**
     * Shows an interstitial for the trigger, where there is one; "none" shows nothing.
     */
    public boolean show(Activity activity, String trigger) {
        return !"none".equals(trigger) && canShow() && isLoaded() && showAd(activity);
    }

    @Override
    protected int getState() {
        return CallbackMode.ON_ANY_RESULT;
    }

    @Override
    protected boolean isLoaded() {
        return false;
    }

    @Override
    protected boolean canShow() {
        return adsEnabled;
    }

    @Override
    protected void load() {
    }

    @Override
    protected boolean showAd(Activity activity) {
        return false;
    }

    @Override
    protected boolean loadAndShow() {
        // The network never has an ad, so there is nothing to show once it is loaded.
        load();
        return false;
    }
}
