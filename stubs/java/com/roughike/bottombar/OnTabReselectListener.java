/*
 * Stand-in for roughike BottomBar's reselect listener (the library is not served here).
 */
package com.roughike.bottombar;

public interface OnTabReselectListener {

    void onTabReSelected(int tabId);
}
