/*
 * Base for lists loaded one page at a time. requestPage records the page, shows loading and calls
 * the subclass's loadPage. The subclass callback then calls setLoading(false), validateResponse,
 * setPageInfo, resetList, addItem and updateEmptyView in that order, as AppListFragment does.
 * currentPage and lastPage, taken from the server's Page, decide whether reaching the end asks for
 * more and whether a footer row or the full-screen progress bar shows loading. handleError offers
 * a retry that re-sends a clone of the failed call, either from the empty view or from a dialog.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import io.jalravan.android.R;
import io.jalravan.android.ui.EndlessRecyclerView;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.DialogAction;

public abstract class PaginatedFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Page being requested or last received; set to 1 by each refresh.
     */
    private long currentPage;
    /**
     * Last page reported by the server; it is 0 until a first page arrives, so no further page is
     * requested before then.
     */
    private long lastPage;

    private SwipeRefreshLayout refreshLayout;
    private ProgressBar progressBar;
    private EndlessRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    private LoadingAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.apps_sdk_fragment_paginated_data, container, false);
        setEmptyView(view.findViewById(android.R.id.empty));

        progressBar = view.findViewById(R.id.progressbar);
        recyclerView = view.findViewById(R.id.recyclerview);
        refreshLayout = view.findViewById(R.id.swiperefreshlayout);
        refreshLayout.setOnRefreshListener(this);

        layoutManager = new LinearLayoutManager(activity);

        adapter = createAdapter();

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        recyclerView.setOnEndReachedListener(layoutManager, new EndlessRecyclerView.OnEndReachedListener() {
            @Override
            public void onEndReached() {
                // With page 2 of 5 loaded, reaching the end requests page 3; at page 5 of 5
                // nothing happens.
                if(currentPage < lastPage) {
                    requestPage(currentPage + 1);
                }
            }
        });

        onRefresh();
        return view;
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh and the first view creation both restart at page 1; old rows stay until
        // resetList runs for the response.
        requestPage(1);
    }

    abstract LoadingAdapter createAdapter();

    public abstract void loadPage(long page);

    public void setLoading(boolean loading) {
        recyclerView.setLoading(loading);
        // The full-screen bar shows only for page 1 with an empty adapter; a refresh over a filled
        // list uses just the swipe indicator.
        progressBar.setVisibility(loading && currentPage == 1 && adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        if(!loading) {
            refreshLayout.setRefreshing(false);
        }

        // Later pages show a loading row at the bottom instead: it is added when loading starts
        // and removed when it ends.
        if(currentPage > 1) {
            if(loading) {
                adapter.addItem(new LoadingAdapter.LoadingItem());
            } else {
                adapter.removeLoadingFooter();
            }
        }
    }

    public void resetList() {
        // Only page 1 clears the list and the endless-scroll state, so later pages append.
        if (currentPage == 1) {
            recyclerView.resetState();
            adapter.clear();
        }
    }

    private void requestPage(long page) {
        // Set before loading starts so setLoading can choose between the progress bar and the
        // footer row.
        currentPage = page;
        hideEmptyView();
        setLoading(true);
        loadPage(currentPage);
    }

    public void setPageInfo(Page page) {
        // A null page leaves both page numbers unchanged.
        if(page != null) {
            currentPage = page.getCurrentPage();
            lastPage = page.getLastPage();
        }
    }

    public void addItem(Object object) {
        adapter.addItem(object);
    }

    public void updateEmptyView() {
        // Only shows the empty view; the next requestPage hides it again.
        if(adapter.isEmpty()) {    // nothing found
            showEmptyView();
        }
    }

    /**
     * On failure, routes an exception to callback.onFailure and returns false, and the caller must
     * stop then. A non-2xx status uses the raw response text; a body whose isOk is false uses its
     * message.
     */
    public boolean validateResponse(Call call, Response response, AppsApiResponse baseResponse, Callback callback) {
        if(!response.isSuccessful()) {
            callback.onFailure(call, new Exception(response.raw().toString()));
            return false;
        }
        if(!baseResponse.isOk()) {
            callback.onFailure(call, new Exception(baseResponse.getMessage()));
            return false;
        }
        return true;
    }

    public void handleError(final Call call, final Throwable error, final Callback callback) {
        setLoading(false);

        String message = error.getMessage();
        // Retrofit reports network-level failures as IOException, and these get a generic
        // connection message instead of the raw text.
        if(error instanceof IOException) {
            message = activity.getString(R.string.apps_sdk_info_server_connection_failed);
        }

        // With an empty list and a TextView empty view, the retry prompt is shown inline;
        // otherwise a dialog keeps the existing rows visible.
        if(adapter.isEmpty() && emptyView != null && emptyView instanceof TextView) {
            final TextView textView = (TextView) emptyView;
            textView.setText(activity.getString(R.string.apps_sdk_info_something_went_wrong_retry, message));
            textView.setVisibility(View.VISIBLE);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setLoading(true);
                    // Puts back the default no-results text and removes the click handler, so a
                    // later empty result shows the normal message.
                    textView.setOnClickListener(null);
                    textView.setVisibility(View.GONE);
                    textView.setText(R.string.apps_sdk_info_no_results);
                    // A Retrofit Call can run only once, so clone makes a fresh copy of the same
                    // request for the retry.
                    call.clone().enqueue(callback);
                }
            });

        } else {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
            builder.title(R.string.apps_sdk_title_oops);
            builder.content(message);
            builder.negativeText(R.string.apps_sdk_action_dismiss);
            builder.positiveText(R.string.apps_sdk_action_retry);
            builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction action) {
                    setLoading(true);
                    call.clone().enqueue(callback);
                }
            });
            activity.showDialog(builder.build());
        }
    }

}
