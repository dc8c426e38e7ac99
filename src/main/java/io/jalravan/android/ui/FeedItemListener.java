/*
 * Lets a host send any list page back to its first item.
 */
package io.jalravan.android.ui;

/**
 * A list page that goes back to its first item when its tab is selected again.
 */
public interface FeedItemListener {

    void scrollToTop();
}
