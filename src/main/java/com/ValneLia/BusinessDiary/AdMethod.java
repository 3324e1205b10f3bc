package com.ValneLia.BusinessDiary;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Puts a banner into the given frame; the container is shown only once an ad has loaded.
 */
public class AdMethod {

    /**
     * The container's visibility changes only in onAdLoaded, so it stays as laid out if every load
     * fails.
     */
    public static void ShowAds(Activity activity, FrameLayout frameLayout, LinearLayout container) {
        AdView adView = new AdView(activity);
        // The view is attached to the frame before loading, and a new AdView is added on every
        // call.
        frameLayout.addView(adView);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                container.setVisibility(View.VISIBLE);
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
    }
}
