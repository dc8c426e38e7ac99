/*
 * Searches channels as the user types, lists the hits, and opens IGTVChannelActivity when one is
 * tapped. Each text change records lastQuery and starts an IgtvSearchRequest. Its callbacks switch
 * to the UI thread and only touch the list if their query still equals lastQuery, so slow replies
 * to earlier keystrokes are dropped. setLoading keeps the progress bar and empty view in step with
 * the adapter. The FloatingSearchView also keeps a search history through SearchSuggestions, which
 * is shown on focus only when the matching preference is on.
 */
package io.jalravan.android.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.arlib.floatingsearchview.FloatingSearchView;

import io.jalravan.android.R;

import java.util.List;

import unnamed.ApiStatus;
import unnamed.AppPreference;
import unnamed.ChannelSearchAdapter;
import unnamed.IgtvChannel;
import unnamed.IgtvSearchRequest;
import unnamed.IgtvSearchResponse;
import unnamed.BaseActivity;
import unnamed.ResponseCallback;
import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;
import unnamed.SearchResult;
import unnamed.SearchSuggestions;
import com.arlib.floatingsearchview.suggestions.SearchSuggestionsAdapter;

public class SearchChannelsActivity extends BaseActivity implements ChannelSearchAdapter.OnChannelClickListener {
    private LinearLayout adContainer;
    private FloatingSearchView searchView;
    private RecyclerView resultsList;
    private ProgressBar progressBar;
    private View emptyView;
    private ChannelSearchAdapter adapter;

    /**
     * Holds the latest text from the search field. The query listener writes it on the UI thread,
     * and every response callback compares against it to detect stale results.
     */
    private String lastQuery;

    @Override
    protected void onCreate(final Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_channels);
        this.adContainer = findViewById(R.id.admob_adview_container);
        this.searchView = findViewById(R.id.search_view);
        this.resultsList = findViewById(R.id.results);
        this.progressBar = findViewById(R.id.progress);
        this.emptyView = findViewById(android.R.id.empty);
        this.adapter = new ChannelSearchAdapter(context);

        resultsList.setLayoutManager(new LinearLayoutManager(context));
        resultsList.setAdapter(adapter);
        adapter.setListener(this);

        // Starts in the idle state, which shows the empty view because the adapter is still empty.
        setLoading(false);

        searchView.setOnHomeActionClickListener(new FloatingSearchView.OnHomeActionClickListener(){
            @Override
            public void onHomeClicked(){
                onBackPressed();
            }
        });
        searchView.setOnQueryChangeListener(new FloatingSearchView.OnQueryChangeListener(){
            @Override
            public void onSearchTextChanged(final String oldQuery, final String newQuery){
                // Must be set before search so that the reply for this query passes the lastQuery
                // check.
                lastQuery = newQuery;
                search(newQuery);
            }
        });
        searchView.setOnSearchListener(new FloatingSearchView.OnSearchListener(){
            @Override
            public void onSuggestionClicked(final SearchSuggestion searchItem){
                // Tapping a history entry puts its text in the field, which fires the query
                // listener and runs a search.
                searchView.setSearchText(searchItem.getBody());
                // History entries are recorded on suggestion taps, on the search action, and when
                // focus leaves a non-empty field.
                SearchSuggestions.addInstagramChannel(searchItem.getBody());
            }

            @Override
            public void onSearchAction(final String query){
                SearchSuggestions.addInstagramChannel(query);
            }
        });
        searchView.setOnFocusChangeListener(new FloatingSearchView.OnFocusChangeListener(){
            @Override
            public void onFocus(){
                // With history turned off, the suggestion list is left unchanged.
                if(AppPreference.SEARCH_HISTORY_INSTAGRAM_CHANNELS_ENABLED.getBoolean()){
                    searchView.swapSuggestions(SearchSuggestions.getChannelSearchItems());
                }
            }

            @Override
            public void onFocusCleared(){
                final String query = searchView.getQuery();
                if(!TextUtils.isEmpty(query)){
                    SearchSuggestions.addInstagramChannel(query);
                }
            }
        });
        searchView.setOnClearSearchActionListener(new FloatingSearchView.OnClearSearchActionListener(){
            @Override
            public void onClearSearchClicked(){
                // Clearing the field empties the list and returns to the idle state, so the empty
                // view shows.
                adapter.clearItems();
                setLoading(false);
            }
        });
        searchView.setOnBindSuggestionCallback(new SearchSuggestionsAdapter.OnBindSuggestionCallback(){
            @Override
            public void onBindSuggestion(final View view, final ImageView leftIcon, final TextView textView, final SearchSuggestion item, final int itemPosition){
                // Every suggestion row gets the same magnifier icon, whatever the item.
                leftIcon.setImageResource(R.drawable.magnify);
            }
        });
        searchView.setOnMenuItemClickListener(new FloatingSearchView.OnMenuItemClickListener(){
            @Override
            public void onActionMenuItemSelected(final MenuItem item){
                if(item.getItemId() == R.id.action_clear_history){
                    // Only the clear-history action is handled; other menu items are ignored.
                    SearchSuggestions.clearInstagramChannels();
                }
            }
        });

        // show ads
        adManager.loadBanner(adContainer);
    }

    /**
     * An empty query clears the list and sends no request. Otherwise the list is emptied, the
     * spinner is shown and the request is queued. Its callbacks arrive off the UI thread, so each
     * one posts its work back with runOnUiThread.
     */
    private void search(final String query){
        if(query.isEmpty()){
            adapter.clearItems();
            setLoading(false);
            return;
        }

        setLoading(true);
        new IgtvSearchRequest(getActiveSession(), query).enqueue(new ResponseCallback<IgtvSearchResponse>(){
            @Override
            public void onSuccess(final ApiStatus status, final IgtvSearchResponse response){
                runOnUiThread(new Runnable(){
                    @Override
                    public void run(){
                        // Example: typing "ab" then "abc" sets lastQuery to "abc". When the reply
                        // for "ab" arrives later, this check fails and the reply is ignored.
                        if(query.equals(lastQuery)){
                            if(response.isOk()){
                                // On an ok reply, the active session is saved as JSON through
                                // accountRepository.
                                accountRepository.saveSession(getActiveSession().toJson());
                                // Clearing first means results replace the list instead of being
                                // appended to earlier rows.
                                adapter.clearItems();

                                List<SearchResult> results = response.getResults();
                                if(results != null){
                                    for(SearchResult item : results){
                                        // Only results of type "user" are added; other kinds of
                                        // result in the response are skipped.
                                        if("user".equals(item.getType())){
                                            adapter.addItem(item);
                                        }
                                    }
                                }

                                setLoading(false);
                            } else {
                                // On a not-ok reply the list stays empty, as it was cleared when
                                // the request started, and the server's message is shown.
                                setLoading(false);
                                showErrorMessage(response.getMessage());
                            }
                        }
                    }
                });
            }

            @Override
            public void onFailure(final Throwable error){
                runOnUiThread(new Runnable(){
                    @Override
                    public void run(){
                        // As in onSuccess, a failure for an outdated query is dropped.
                        if(!query.equals(lastQuery)){
                            return;
                        }
                        setLoading(false);
                        showErrorMessage(error.getMessage());
                    }
                });
            }

            @Override
            public void onParseError(final ApiStatus status, final Throwable error){
                // The parse error is reported to Crashlytics and then handled like a network
                // failure using its cause, so the stale-query check in onFailure still applies.
                com.crashlytics.android.Crashlytics.logException(error);
                runOnUiThread(new Runnable(){
                    @Override
                    public void run(){
                        onFailure(error.getCause());
                    }
                });
            }
        });
    }

    /**
     * Loading clears the adapter first, so the progress bar is visible exactly while loading. When
     * idle, the empty view shows only if no items are listed. Example: after two results,
     * setLoading(false) hides both widgets; after zero results it shows the empty view.
     */
    private void setLoading(final boolean enabled){
        if(enabled){
            adapter.clearItems();
        }

        progressBar.setVisibility(enabled && adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        if(!enabled && adapter.getItemCount() == 0){
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onChannelClicked(final SearchResult result){
        IgtvChannel channel = result.getChannel();
        // Tapping a result that has no channel does nothing.
        if(channel != null){
            startActivity(IGTVChannelActivity.createIntent(context, channel));
        }
    }
}
