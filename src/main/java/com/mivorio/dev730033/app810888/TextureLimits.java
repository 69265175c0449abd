package com.mivorio.dev730033.app810888;

/**
 * The largest bitmap that the rendering engine draws, as MaxTextureSizeLinearLayout records it;
 * 0 while it is not known.
 */
public final class TextureLimits {

    /**
     * Volatile because the loader's pool threads read these values.
     */
    public static volatile int maxWidth;
    public static volatile int maxHeight;
}
