// Stand-in for the ad SDK's banner view, which no registry here serves. It shows and fetches no
// ad: loadAd keeps the request it was given, so that the banner's load can be seen.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private AdRequest request;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only stores the request; the real view fetches and shows an ad.
     */
    public void loadAd(AdRequest request) {
        this.request = request;
    }

    public AdRequest getRequest() {
        return request;
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
