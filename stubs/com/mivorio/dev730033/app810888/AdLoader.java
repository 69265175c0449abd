// Stand-in for the ad service, which is not rebuilt here: a plain placeholder banner takes the
// place of a real one, and there is no network behind it.
package com.mivorio.dev730033.app810888;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class AdLoader {

    /**
     * Puts the placeholder banner in the layout when the screen shows ads, and hides the layout
     * otherwise.
     */
    public static void loadBanner(MivorioActivity activity, LinearLayout layout, AdSettings.Placement placement) {
        layout.removeAllViews();
        if (!activity.isAdEnabled()) {
            layout.setVisibility(View.GONE);
            return;
        }
        TextView banner = new TextView(activity);
        banner.setText("Ad");
        banner.setGravity(Gravity.CENTER);
        banner.setTextColor(Color.BLACK);
        banner.setBackgroundColor(0xFFFFD54F);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, activity.getResources().getDisplayMetrics());
        layout.addView(banner, ViewGroup.LayoutParams.MATCH_PARENT, height);
        layout.setVisibility(View.VISIBLE);
    }

    /**
     * With no network there is nothing to do once an interstitial is done.
     */
    public static void onInterstitialDone() {
    }
}
