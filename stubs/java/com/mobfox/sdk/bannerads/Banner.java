/*
 * Stand-in for MobFox's banner view (the MobFox SDK is not served here): no ad is ever served, so
 * the view stays empty and every load ends in onNoFill, posted to the main thread unless paused first; the app's
 * AdManager then tries its next network.
 */
package com.mobfox.sdk.bannerads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class Banner extends FrameLayout {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private BannerListener listener;

    private final Runnable noFill = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onNoFill(Banner.this);
            }
        }
    };

    public Banner(Context context, int width, int height) {
        super(context);
    }

    public void setInventoryHash(String inventoryHash) {
    }

    public void setListener(BannerListener listener) {
        this.listener = listener;
    }

    /**
     * Always reports no fill on the main thread, where the MobFox SDK instead requests a banner
     * ad.
     */
    public void load() {
        handler.post(noFill);
    }

    public void onPause() {
        handler.removeCallbacks(noFill);
    }
}
