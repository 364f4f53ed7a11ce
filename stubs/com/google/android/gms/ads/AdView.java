// Stand-in for the ad service's banner view: the ad service is not rebuilt, so this plain View
// only keeps the request it is handed. No ads are served.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private AdRequest request;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        this.request = request;
    }

    /** The request last handed to loadAd, or null. */
    public AdRequest getLoadedRequest() {
        return this.request;
    }
}
