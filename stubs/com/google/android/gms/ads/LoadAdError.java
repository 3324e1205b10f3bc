// Stand-in for the Google Mobile Ads SDK, which the Maven registry does not serve.
// It never delivers an ad.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
