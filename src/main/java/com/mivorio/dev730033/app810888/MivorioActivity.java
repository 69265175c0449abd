package com.mivorio.dev730033.app810888;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The base of the app's screens: it applies the detail style to the theme, shows the interstitial
 * on a fresh start, and sets up the layout, the title and the ads.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    protected abstract boolean isAdEnabled();

    public abstract String[] getClassNames();

    protected abstract String getScreenName();

    protected abstract String getActivityTitle();

    protected abstract boolean showInterstitial();

    protected abstract void setupLayout();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The style goes on the theme before any view is made.
        getTheme().applyStyle(getDetailStyle(), true);
        super.onCreate(savedInstanceState);

        // A screen recreated from its saved state has had its interstitial already.
        if (savedInstanceState == null) {
            showInterstitial();
        }
    }

    protected void initLayout() {
        setupLayout();
        setTitle(getActivityTitle());
        if (isAdEnabled()) {
            // Ads load last, and only for screens that enable them.
            loadAds();
        }
    }

    public void loadAds() {
    }

    /**
     * Screens override this, and the photo screen gives the pinned style.
     */
    protected int getDetailStyle() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }
}
