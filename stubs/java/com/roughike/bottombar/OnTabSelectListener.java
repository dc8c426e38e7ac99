/*
 * Stand-in for roughike BottomBar's select listener (the library is not served here).
 */
package com.roughike.bottombar;

public interface OnTabSelectListener {

    void onTabSelected(int tabId);
}
