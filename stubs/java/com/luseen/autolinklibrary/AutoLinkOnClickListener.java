/*
 * Stand-in for AutoLinkTextView's click listener (JitPack only, not served here).
 */
package com.luseen.autolinklibrary;

public interface AutoLinkOnClickListener {

    void onAutoLinkTextClick(AutoLinkMode mode, String matchedText);
}
