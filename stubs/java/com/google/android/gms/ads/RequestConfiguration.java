// Stand-in for the Google Mobile Ads RequestConfiguration, which is not served here: there is no ad
// network, so the settings it is built with (test device ids) have no effect.
package com.google.android.gms.ads;

import java.util.List;

public class RequestConfiguration {
    private RequestConfiguration() {
    }

    public static class Builder {
        public Builder setTestDeviceIds(List<String> testDeviceIds) {
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration();
        }
    }
}
