/*
 * Stand-in for Flipboard's MenuSheetView (com.flipboard:bottomsheet-commons is not served here): a
 * title over the visible items of a menu, one row each, built from the menu's current state each
 * time the sheet is shown; a tap on a row calls the listener with its item.
 */
package com.flipboard.bottomsheet.commons;

import android.content.Context;
import android.support.v7.view.SupportMenuInflater;
import android.support.v7.view.menu.MenuBuilder;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MenuSheetView extends LinearLayout {

    private final MenuBuilder menu;
    private final OnMenuItemClickListener listener;
    private final CharSequence title;

    /**
     * menuType is ignored and items are always laid out as a list; Flipboard's view lays them out
     * as a grid for GRID.
     */
    public MenuSheetView(Context context, MenuType menuType, int titleRes, OnMenuItemClickListener listener) {
        super(context);
        setOrientation(VERTICAL);
        setClickable(true);
        setBackgroundColor(0xFFFFFFFF);
        this.menu = new MenuBuilder(context);
        this.listener = listener;
        this.title = titleRes != 0 ? context.getText(titleRes) : null;
    }

    public void inflateMenu(int menuRes) {
        new SupportMenuInflater(getContext()).inflate(menuRes, menu);
    }

    public Menu getMenu() {
        return menu;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeAllViews();
        if (title != null) {
            TextView titleView = newRow();
            titleView.setText(title);
            titleView.setAlpha(0.6f);
            addView(titleView);
        }
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            if (!item.isVisible()) {
                continue;
            }
            TextView row = newRow();
            row.setText(item.getTitle());
            row.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), null, null, null);
            row.setEnabled(item.isEnabled());
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onMenuItemClick(item);
                    }
                }
            });
            addView(row);
        }
    }

    private TextView newRow() {
        TextView row = new TextView(getContext());
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        row.setCompoundDrawablePadding(padding);
        return row;
    }

    public enum MenuType {
        LIST
    }

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(MenuItem item);
    }
}
