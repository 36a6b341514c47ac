// Stand-in for the Google Mobile Ads AdRequest, which is not served here: an empty request that the
// AdView stand-in accepts.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
