// Stand-in for the ad service's settings, which are not rebuilt here: only the placement that the
// screens name.
package com.mivorio.dev730033.app810888;

public final class AdSettings {

    public enum Placement {
        CONTENT
    }
}
