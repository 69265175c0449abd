package com.mivorio.dev730033.app810888;

/**
 * When InterstitialHelperBase runs the action that waits on an interstitial.
 */
public final class CallbackMode {

    /** Before the ad is loaded. */
    public static final int IMMEDIATE = 0;
    /** Once the ad has shown, or when it could not show. */
    public static final int AFTER_SHOW = 1;
    /** When the ad succeeded, or when it could not show. */
    public static final int ON_SUCCESS = 2;
    /** When the ad succeeded or failed, or when it could not show. */
    public static final int ON_ANY_RESULT = 3;
}
