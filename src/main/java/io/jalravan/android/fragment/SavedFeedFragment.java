/*
 * Loads the saved-media feed page by page into the inherited adapter, with a header row. Each
 * FeedItem in the response wraps a media item, and only that media is added. All work happens on
 * the UI thread. An OK page sets the string cursor, saves the session, appends the filtered media
 * and may load more; login and challenge responses are passed to the activity, and other errors to
 * onFailure.
 */
package io.jalravan.android.fragment;

import java.util.List;

import unnamed.ApiStatus;
import unnamed.FeedItem;
import unnamed.HttpDates;
import unnamed.MediaItem;
import unnamed.ResponseCallback;
import unnamed.SavedFeedRequest;
import unnamed.SavedFeedResponse;

public class SavedFeedFragment extends PostListFragment {
    @Override
    public void loadPage(String cursor) {
        SavedFeedRequest request = new SavedFeedRequest(activity.getActiveSession(), cursor);
        request.enqueue(new ResponseCallback<SavedFeedResponse>() {
            @Override
            public void onSuccess(final ApiStatus status, final SavedFeedResponse response) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The server's Date header is applied before the OK check, so it is set
                        // even for error responses.
                        adapter.setNow(HttpDates.getDateHeaderMillis(status));
                        if (response.isOk()) {
                            refreshIfFirstPage();
                            setLoading(false);
                            // The cursor is taken as the string the response returns, with no
                            // conversion.
                            setCursor(response.getNextMaxId());

                            activity.accountRepository.saveSession(activity.getActiveSession().toJson());

                            List<FeedItem> items = response.getItems();
                            if (items != null) for (FeedItem item : items) {
                                // The wrapper is dropped, and the adapter gets the MediaItem
                                // itself.
                                MediaItem mediaItem = item.getMedia();
                                // A null media is skipped, as is any type other than 1, 2 or 8.
                                // Unlike the liked feed, there is no ad check.
                                if (mediaItem == null || mediaItem.getMediaType() != 1 && mediaItem.getMediaType() != 2 && mediaItem.getMediaType() != 8) continue;
                                adapter.addItem(mediaItem);
                            }

                            updateEmptyState();
                            // Asked for after filtering, which can leave a page short.
                            loadMoreIfShort();
                        } else if (response.isLoginRequired()) {
                            activity.accountRepository.logoutWithMessage();
                        } else if (response.isChallengeRequired()) {
                            activity.startChallenge(response.getChallenge(), true);
                        } else {
                            onFailure(new Exception(response.getMessage()));
                        }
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
            public void onParseError(ApiStatus status, final Throwable t) {
                com.crashlytics.android.Crashlytics.logException(t);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // After Crashlytics has logged the parse error, its cause is reported
                        // through onFailure, and that cause's message is what the user sees.
                        onFailure(t.getCause());
                    }
                });
            }
        });
    }

    @Override
    public boolean hasHeader() {
        return true;
    }
}
