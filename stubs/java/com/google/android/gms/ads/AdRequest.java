/*
 * Stand-in for Google Mobile Ads' AdRequest and its Builder, with just the members the app uses.
 * Plain values: no ad network is contacted.
 */
package com.google.android.gms.ads;

public class AdRequest {

    private final String requestAgent;

    private AdRequest(Builder builder) {
        this.requestAgent = builder.requestAgent;
    }

    public static class Builder {

        private String requestAgent;

        public Builder setRequestAgent(String requestAgent) {
            this.requestAgent = requestAgent;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
