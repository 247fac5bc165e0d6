/*
 * Stand-in for Google Mobile Ads' AdRequest and its Builder, with just the members the app uses.
 * Plain values: no ad network is contacted.
 */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public Builder setRequestAgent(String requestAgent) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
