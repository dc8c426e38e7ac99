/*
 * Stand-in for MobFox's banner listener (the MobFox SDK is not served here).
 */
package com.mobfox.sdk.bannerads;

import android.view.View;

public interface BannerListener {

    void onBannerLoaded(View banner);

    void onNoFill(View banner);

    void onBannerError(View banner, Exception e);

    void onBannerClicked(View banner);

    void onBannerClosed(View banner);

    void onBannerFinished();
}
