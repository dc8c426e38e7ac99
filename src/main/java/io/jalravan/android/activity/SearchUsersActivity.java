/*
 * Searches users as the user types, lists every user the reply returns, and opens UserActivity on
 * tap or the Instagram profile on long press. Each text change stores lastQuery and starts a
 * UserSearchRequest. The callbacks run their UI work through runOnUiThread and apply a reply only
 * while its query still equals lastQuery, so answers to earlier keystrokes cannot overwrite newer
 * ones. setLoading decides between progress bar, list and empty view from the adapter's item
 * count. A search history is kept through SearchSuggestions and offered on focus when the
 * users-history preference is enabled.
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
import unnamed.InstagramIntents;
import unnamed.BaseActivity;
import unnamed.ResponseCallback;
import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;
import unnamed.SearchSuggestions;
import unnamed.UserListAdapter;
import com.arlib.floatingsearchview.suggestions.SearchSuggestionsAdapter;
import unnamed.User;
import unnamed.UserSearchRequest;
import unnamed.UserSearchResponse;
import unnamed.UserSearchResult;

public class SearchUsersActivity extends BaseActivity implements UserListAdapter.OnItemActionListener {
    private LinearLayout adContainer;
    private FloatingSearchView searchView;
    private RecyclerView resultsList;
    private ProgressBar progressBar;
    private View emptyView;
    private UserListAdapter adapter;

    /**
     * Holds the most recent search text. Every callback checks against it so that only the reply
     * to the latest query reaches the list.
     */
    private String lastQuery;

    @Override
    protected void onCreate(final Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_users);
        this.adContainer = findViewById(R.id.admob_adview_container);
        this.searchView = findViewById(R.id.search_view);
        this.resultsList = findViewById(R.id.results);
        this.progressBar = findViewById(R.id.progress);
        this.emptyView = findViewById(android.R.id.empty);
        this.adapter = new UserListAdapter(context);

        resultsList.setLayoutManager(new LinearLayoutManager(context));
        resultsList.setAdapter(adapter);
        adapter.setListener(this);

        // Idle with no items, so the empty view is visible before the first search.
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
                // Recorded before the request is made; otherwise the reply to this very query
                // would be treated as outdated.
                lastQuery = newQuery;
                search(newQuery);
            }
        });
        searchView.setOnSearchListener(new FloatingSearchView.OnSearchListener(){
            @Override
            public void onSuggestionClicked(final SearchSuggestion searchItem){
                // Setting the text from a history entry triggers the query listener, which runs
                // the search.
                searchView.setSearchText(searchItem.getBody());
                SearchSuggestions.addInstagramUser(searchItem.getBody());
            }

            @Override
            public void onSearchAction(final String query){
                // Users enter the history on the search action, on suggestion taps, and when focus
                // leaves a field that still has text.
                SearchSuggestions.addInstagramUser(query);
            }
        });
        searchView.setOnFocusChangeListener(new FloatingSearchView.OnFocusChangeListener(){
            @Override
            public void onFocus(){
                // The saved history is offered only while the history preference is on.
                if(AppPreference.SEARCH_HISTORY_INSTAGRAM_USERS_ENABLED.getBoolean()){
                    searchView.swapSuggestions(SearchSuggestions.getUserSearchItems());
                }
            }

            @Override
            public void onFocusCleared(){
                final String query = searchView.getQuery();
                if(!TextUtils.isEmpty(query)){
                    SearchSuggestions.addInstagramUser(query);
                }
            }
        });
        searchView.setOnClearSearchActionListener(new FloatingSearchView.OnClearSearchActionListener(){
            @Override
            public void onClearSearchClicked(){
                // Clearing the field leaves an empty list in the idle state, so the empty view
                // appears.
                adapter.clearItems();
                setLoading(false);
            }
        });
        searchView.setOnBindSuggestionCallback(new SearchSuggestionsAdapter.OnBindSuggestionCallback(){
            @Override
            public void onBindSuggestion(final View view, final ImageView leftIcon, final TextView textView, final SearchSuggestion item, final int itemPosition){
                leftIcon.setImageResource(R.drawable.magnify);
            }
        });
        searchView.setOnMenuItemClickListener(new FloatingSearchView.OnMenuItemClickListener(){
            @Override
            public void onActionMenuItemSelected(final MenuItem item){
                if(item.getItemId() == R.id.action_clear_history){
                    // Only the clear-history action is handled; it clears the stored user
                    // searches.
                    SearchSuggestions.clearInstagramUsers();
                }
            }
        });

        // show ads
        adManager.loadBanner(adContainer);
    }

    /**
     * Blank input resets the list locally with no request. Any other text clears the list, shows
     * the spinner and queues a UserSearchRequest, whose callbacks are moved onto the UI thread
     * before touching views.
     */
    private void search(final String query){
        if(query.isEmpty()){
            adapter.clearItems();
            setLoading(false);
            return;
        }

        setLoading(true);
        new UserSearchRequest(getActiveSession(), query).enqueue(new ResponseCallback<UserSearchResponse>(){
            @Override
            public void onSuccess(final ApiStatus status, final UserSearchResponse response){
                runOnUiThread(new Runnable(){
                    @Override
                    public void run(){
                        // Example: replies to "jo" and then "joe" may arrive in either order. Only
                        // the one whose query equals lastQuery ("joe") is applied.
                        if(query.equals(lastQuery)){
                            if(response.isOk()){
                                // An ok reply also saves the active session's JSON through
                                // accountRepository.
                                accountRepository.saveSession(getActiveSession().toJson());
                                adapter.clearItems();

                                // Unlike the channel search, every returned user is added, with no
                                // filtering by type.
                                List<UserSearchResult> users = response.getUsers();
                                if(users != null){
                                    for(UserSearchResult user : users){
                                        adapter.addItem(user);
                                    }
                                }

                                setLoading(false);
                            } else {
                                // On a not-ok reply the list stays empty, as it was cleared when
                                // loading began, and the server's message is displayed.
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
                // Logged to Crashlytics, then routed into onFailure with the error's cause, so the
                // outdated-query check and the error message apply as for a network failure.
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
     * Showing the loading state empties the adapter, so the spinner appears on every new search.
     * When idle, the empty view appears only with zero items: one or more users hides it.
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
    public void onItemClick(final User user){
        // A tap opens the in-app profile screen for that user.
        startActivity(UserActivity.createIntent(context, user));
    }

    @Override
    public void onItemLongClick(final User user){
        // A long press hands the username to InstagramIntents.openProfileWithFallback, passing
        // false as its last argument.
        InstagramIntents.openProfileWithFallback(context, user.getUsername(), false);
    }
}
