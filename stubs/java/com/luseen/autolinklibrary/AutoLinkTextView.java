/*
 * Stand-in for AutoLinkTextView (JitPack only, not served here): once MODE_URL is added, the web
 * URLs in its text are drawn in the URL colour, and a tap on one calls the listener with it.
 */
package com.luseen.autolinklibrary;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import java.util.EnumSet;
import java.util.Set;
import java.util.regex.Matcher;

public class AutoLinkTextView extends TextView {

    // Not initialised in its declaration: TextView's constructor already calls setText.
    private Set<AutoLinkMode> modes;
    private int urlModeColor = 0xFF2196F3;
    private AutoLinkOnClickListener listener;

    public AutoLinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUrlModeColor(int color) {
        this.urlModeColor = color;
    }

    public void setAutoLinkOnClickListener(AutoLinkOnClickListener listener) {
        this.listener = listener;
    }

    public void addAutoLinkMode(AutoLinkMode... added) {
        if (modes == null) {
            modes = EnumSet.noneOf(AutoLinkMode.class);
        }
        for (AutoLinkMode mode : added) {
            modes.add(mode);
        }
        setText(getText().toString());
    }

    /**
     * The library makes links in setAutoLinkText and leaves setText plain, but here every setText
     * is linked once MODE_URL is on, and taps go through LinkMovementMethod without the library's
     * pressed-link colour.
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        if (text == null || modes == null || !modes.contains(AutoLinkMode.MODE_URL)) {
            super.setText(text, type);
            return;
        }
        SpannableString linked = new SpannableString(text.toString());
        Matcher matcher = Patterns.WEB_URL.matcher(linked);
        boolean found = false;
        while (matcher.find()) {
            final String url = matcher.group();
            linked.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (listener != null) {
                        listener.onAutoLinkTextClick(AutoLinkMode.MODE_URL, url);
                    }
                }

                @Override
                public void updateDrawState(TextPaint paint) {
                    paint.setColor(urlModeColor);
                    paint.setUnderlineText(false);
                }
            }, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            found = true;
        }
        if (found) {
            setMovementMethod(LinkMovementMethod.getInstance());
        }
        super.setText(linked, BufferType.SPANNABLE);
    }
}
