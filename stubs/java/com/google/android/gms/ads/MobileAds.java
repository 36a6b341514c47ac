// Stand-in for the Google Mobile Ads SDK entry point, which is not served here: there is no ad network,
// so there is nothing to set up.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context) {
    }

    public static void setRequestConfiguration(RequestConfiguration requestConfiguration) {
    }
}
