// Stand-in for the Google Mobile Ads SDK, which the Maven registry does not serve.
// It never delivers an ad.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
