package com.mivorio.dev730033.app810888;

import android.content.Context;

public final class ThemeHelper {

    /**
     * The app theme that the manifest gives.
     */
    public static int getThemeId(Context context) {
        // Zero when the manifest sets no application theme.
        return context.getApplicationInfo().theme;
    }
}
