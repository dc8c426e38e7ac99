/*
 * Stand-in for AdMob's banner view (play-services-ads is not served here): no ad is ever served,
 * so the view stays empty and every loadAd ends in onAdFailedToLoad(ERROR_CODE_NO_FILL), posted
 * to the main thread unless destroyed first; the app's AdManager then tries its next network.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener listener;

    private final Runnable failure = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        }
    };

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Nothing checks that the unit id and size were set, which AdMob's loadAd requires.
     */
    public void loadAd(AdRequest request) {
        handler.post(failure);
    }

    public void destroy() {
        handler.removeCallbacks(failure);
        listener = null;
    }
}
