/*
 * Stand-in for Google Mobile Ads' AdView, with just the members the app uses: it can sit in a
 * layout and be asked to load an ad. There is no ad network here, so it stays an empty frame, as
 * a real AdView looks before an ad arrives.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * With no ad network nothing is fetched or shown.
     */
    public void loadAd(AdRequest request) {
    }
}
