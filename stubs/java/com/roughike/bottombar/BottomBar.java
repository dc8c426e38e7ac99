/*
 * Stand-in for roughike BottomBar (com.roughike:bottom-bar is not served here): a row of tabs read
 * from the xml resource named by app:bb_tabXmlResource (<tabs><tab id title icon/></tabs>). Each
 * tab is a TextView with the tab's id; a tap selects it, or reselects the current one.
 */
package com.roughike.bottombar;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.xmlpull.v1.XmlPullParser;

import io.jalravan.android.R;

public class BottomBar extends LinearLayout {

    private OnTabSelectListener selectListener;
    private OnTabReselectListener reselectListener;
    private int currentPosition = -1;

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Only bb_tabXmlResource is read here, so the library's other bar attributes, such as
        // bb_behavior or bb_inActiveTabAlpha, have no effect.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BottomBar);
        int tabsRes = a.getResourceId(R.styleable.BottomBar_bb_tabXmlResource, 0);
        a.recycle();
        if (tabsRes != 0) {
            addTabs(tabsRes);
        }
        if (getChildCount() > 0) {
            select(0, false);
        }
    }

    private void addTabs(int xmlRes) {
        XmlResourceParser parser = getResources().getXml(xmlRes);
        try {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "tab".equals(parser.getName())) {
                    addTab(parser);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Bad BottomBar tab resource", e);
        } finally {
            parser.close();
        }
    }

    private void addTab(XmlResourceParser parser) {
        // Each tab is a plain white TextView here, where the library builds a BottomBarTab that
        // can also carry a badge and its own colours.
        final TextView tab = new TextView(getContext());
        tab.setGravity(Gravity.CENTER);
        tab.setTextColor(Color.WHITE);
        tab.setClickable(true);
        // Only id, title and icon are read, so tab attributes the library honours, such as
        // activeColor, inActiveColor and barColorWhenSelected, are ignored.
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            int res = parser.getAttributeResourceValue(i, 0);
            switch (parser.getAttributeName(i)) {
                case "id":
                    tab.setId(res);
                    break;
                case "title":
                    tab.setText(res != 0 ? getResources().getText(res) : parser.getAttributeValue(i));
                    break;
                case "icon":
                    tab.setCompoundDrawablesWithIntrinsicBounds(0, res, 0, 0);
                    break;
            }
        }
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = indexOfChild(v);
                if (position == currentPosition) {
                    if (reselectListener != null) {
                        reselectListener.onTabReSelected(v.getId());
                    }
                } else {
                    select(position, true);
                }
            }
        });
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    private void select(int position, boolean notify) {
        currentPosition = position;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
            getChildAt(i).setAlpha(i == position ? 1f : 0.6f);
        }
        if (notify && selectListener != null) {
            selectListener.onTabSelected(getChildAt(position).getId());
        }
    }

    /**
     * Selects the tab at position without telling the listeners.
     */
    public void setDefaultTabPosition(int position) {
        if (position >= 0 && position < getChildCount()) {
            select(position, false);
        }
    }

    /**
     * Selects the tab with this id; the select listener hears of it when the tab changes.
     */
    public void selectTabWithId(int tabId) {
        View tab = findViewById(tabId);
        int position = tab != null ? indexOfChild(tab) : -1;
        if (position >= 0 && position != currentPosition) {
            select(position, true);
        }
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        setOnTabSelectListener(listener, true);
    }

    /**
     * With fireInitially, the listener hears of the current tab at once.
     */
    public void setOnTabSelectListener(OnTabSelectListener listener, boolean fireInitially) {
        this.selectListener = listener;
        if (fireInitially && listener != null && currentPosition >= 0) {
            listener.onTabSelected(getChildAt(currentPosition).getId());
        }
    }

    public void setOnTabReselectListener(OnTabReselectListener listener) {
        this.reselectListener = listener;
    }
}
