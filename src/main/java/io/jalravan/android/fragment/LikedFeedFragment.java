/*
 * Loads the liked-media feed page by page into the inherited adapter, with a header row. loadPage
 * sends a LikedFeedRequest for the active session and cursor and handles every callback on the UI
 * thread. An OK response turns the numeric next max id into a string cursor, saves the session and
 * appends the media that pass a type filter, then asks for more if the list is still short. Login
 * and challenge responses go to the activity; other errors go to onFailure.
 */
package io.jalravan.android.fragment;

import java.util.List;

import unnamed.ApiStatus;
import unnamed.HttpDates;
import unnamed.LikedFeedRequest;
import unnamed.MediaItem;
import unnamed.MediaPagedResponse;
import unnamed.ResponseCallback;

public class LikedFeedFragment extends PostListFragment {
    @Override
    public void loadPage(String cursor) {
        LikedFeedRequest request = new LikedFeedRequest(activity.getActiveSession(), cursor);
        request.enqueue(new ResponseCallback<MediaPagedResponse>() {
            @Override
            public void onSuccess(final ApiStatus status, final MediaPagedResponse response) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setNow(HttpDates.getDateHeaderMillis(status));
                        if (response.isOk()) {
                            refreshIfFirstPage();
                            setLoading(false);
                            // A next max id of 0 ends paging with a null cursor. Any other value
                            // becomes its decimal string, so 1234 becomes "1234".
                            setCursor(response.getNextMaxId() != 0 ? String.valueOf(response.getNextMaxId()) : null);

                            activity.accountRepository.saveSession(activity.getActiveSession().toJson());

                            List<MediaItem> items = response.getItems();
                            if (items != null) for (MediaItem item : items) {
                                // && binds tighter than ||, so an item is skipped when it is null,
                                // is an ad, or has a media type other than 1, 2 or 8. A non-ad
                                // item of type 3, for example, is skipped.
                                if (item == null || item.isAd() || item.getMediaType() != 1 && item.getMediaType() != 2 && item.getMediaType() != 8) continue;
                                adapter.addItem(item);
                            }

                            updateEmptyState();
                            // Runs after filtering and the empty-state update, since filtering can
                            // leave a page with few rows.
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
