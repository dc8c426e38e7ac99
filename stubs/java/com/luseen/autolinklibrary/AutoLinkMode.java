/*
 * Stand-in for AutoLinkTextView's link kinds (JitPack only, not served here): only web URLs.
 */
package com.luseen.autolinklibrary;

public enum AutoLinkMode {
    MODE_URL
}
