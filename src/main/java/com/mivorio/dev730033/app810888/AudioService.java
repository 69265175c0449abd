package com.mivorio.dev730033.app810888;

/**
 * The audio player whose broadcasts InterstitialHelperBase.AudioServiceReceiver reads.
 */
public final class AudioService {

    /**
     * Receivers compare these names as strings, so renaming a constant changes what they match.
     */
    public enum State {
        Stopped, Playing, Preparing, Paused
    }
}
