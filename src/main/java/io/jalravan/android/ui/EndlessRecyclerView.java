/*
 * The load check runs on scroll. Once the last visible position is within THRESHOLD of the item
 * count, the listener is called in a runnable posted to run later on the UI thread. The loading
 * flag is set by the owner through setLoading and cleared by resetState, and it blocks further
 * calls until the owner's page has arrived. Nothing happens until setOnEndReachedListener supplies
 * both a LinearLayoutManager and a listener.
 */
package io.jalravan.android.ui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A RecyclerView that asks for the next page when a scroll brings its last items into view and no
 * page is loading. The owner reports loading through setLoading.
 */
public class EndlessRecyclerView extends RecyclerView {

    // How many items before the end count as the end.
    private static final int THRESHOLD = 3;

    /**
     * Checked once while scrolling and again in the posted runnable, so a load started in between
     * prevents a second call.
     */
    private boolean loading;
    private LinearLayoutManager layoutManager;
    private OnEndReachedListener listener;

    public EndlessRecyclerView(Context context) {
        super(context);
        init();
    }

    public EndlessRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EndlessRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (loading || listener == null || layoutManager == null) {
                    return;
                }
                // Example: with 20 items, the listener fires once position 17 or later is visible.
                // An empty list never fires.
                int count = layoutManager.getItemCount();
                if (count > 0 && layoutManager.findLastVisibleItemPosition() >= count - THRESHOLD) {
                    // onScrolled also runs in the layout pass, which drops the layout that the
                    // listener's new rows ask for: ask after it, unless a page is loading by then.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (!loading) {
                                listener.onEndReached();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Replaces any earlier listener and layout manager.
     */
    public void setOnEndReachedListener(LinearLayoutManager layoutManager, OnEndReachedListener listener) {
        // The check uses only the item count and the last visible position of the layout manager.
        this.layoutManager = layoutManager;
        this.listener = listener;
    }

    /**
     * The owner sets true when a page starts and false when it ends; while true, no end-reached
     * call is made.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * Only clears loading; the listener and the layout manager stay set.
     */
    public void resetState() {
        this.loading = false;
    }

    public interface OnEndReachedListener {
        void onEndReached();
    }
}
