/*
 * Shows the posts of one media collection as a paged list, reusing the list, layout and download
 * handling of the base post list. The collection is kept in the fragment arguments and sent with
 * the current cursor on each page request. Responses are handled on the UI thread: good pages fill
 * the adapter, and login, challenge and other errors go to the host activity.
 */
package io.jalravan.android.fragment;

import android.os.Bundle;

import com.crashlytics.android.Crashlytics;

import java.util.List;

import unnamed.ApiStatus;
import unnamed.FeedCollectionRequest;
import unnamed.FeedItem;
import unnamed.HttpDates;
import unnamed.MediaCollection;
import unnamed.MediaItem;
import unnamed.ResponseCallback;
import unnamed.StoryFeedResponse;

public class CollectionFragment extends PostListFragment {

    private MediaCollection collection;
    /**
     * Edit mode only switches the host's menu item; no request edits a collection.
     */
    private boolean editing;

    /**
     * Stores the collection as a serializable argument so it survives fragment recreation;
     * onCreate reads it back unchecked, so the fragment must be built through this method.
     */
    public static CollectionFragment newInstance(MediaCollection collection) {
        CollectionFragment instance = new CollectionFragment();
        Bundle args = new Bundle();
        args.putSerializable("collection", collection);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        collection = (MediaCollection) getArguments().getSerializable("collection");
    }

    public boolean isEditing() {
        return editing;
    }

    public void startEditing() {
        editing = true;
    }

    public void stopEditing() {
        editing = false;
    }

    @Override
    public void loadPage(String cursor) {
        // A null cursor requests the first page. Each callback branch posts its work with
        // runOnUiThread before touching views or the adapter.
        new FeedCollectionRequest(this.activity.getActiveSession(), collection,
                cursor).enqueue(new ResponseCallback<StoryFeedResponse>() {
            @Override
            public void onSuccess(final ApiStatus header, final StoryFeedResponse response) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setNow(HttpDates.getDateHeaderMillis(header));
                        if (response.isOk()) {
                            // Order matters: refreshIfFirstPage and setLoading(false) still see
                            // the requested cursor, so a first page clears old items and a later
                            // page drops its loading row; only then does setCursor store the next
                            // token, where null ends paging.
                            refreshIfFirstPage();
                            setLoading(false);
                            setCursor(response.getNextMaxId());
                            activity.accountRepository.saveSession(activity.getActiveSession().toJson());
                            List<FeedItem> feedItems = response.getItems();
                            if (feedItems != null) {
                                for (FeedItem item : feedItems) {
                                    MediaItem mediaItem = item.getMedia();
                                    // Only media of type 1, 2 or 8 is added; feed entries without
                                    // media are skipped.
                                    if (mediaItem != null && (mediaItem.getMediaType() == 1
                                            || mediaItem.getMediaType() == 2
                                            || mediaItem.getMediaType() == 8))
                                        adapter.addItem(mediaItem);
                                }
                            }
                            updateEmptyState();
                            // In grid mode this may request the next page at once, repeating until
                            // enough items are shown or the cursor runs out.
                            loadMoreIfShort();
                        } else if (response.isLoginRequired()) {
                            activity.accountRepository.logoutWithMessage();
                        } else if (response.isChallengeRequired()) {
                            activity.startChallenge(response.getChallenge(), true);
                        } else onFailure(new Exception(response.getMessage()));
                    }
                });
            }

            @Override
            public void onFailure(final Throwable t) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setLoading(false);
                        activity.showErrorMessage(t.getMessage());
                        updateEmptyState();
                    }
                });
            }

            @Override
            public void onParseError(ApiStatus header, final Throwable t) {
                // After logging, the cause goes to onFailure, which posts the error display to the
                // UI thread again.
                Crashlytics.logException(t);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onFailure(t.getCause());
                    }
                });
            }
        });
    }

    @Override
    public boolean hasHeader() {
        // Returning true makes rebuildLayout turn on the adapter footer.
        return true;
    }
}
