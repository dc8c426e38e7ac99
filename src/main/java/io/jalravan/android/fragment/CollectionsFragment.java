/*
 * Loads pages of media collections into the inherited adapter and always shows them as a list.
 * loadPage sends a CollectionsListRequest for the active session and cursor, and every callback
 * moves to the UI thread before touching the adapter or the loading state. An OK response advances
 * the cursor, saves the session and appends the collections. Login and challenge responses are
 * handed to the activity. Any other error or parse failure ends in onFailure, which stops loading
 * and shows the message.
 */
package io.jalravan.android.fragment;

import java.util.List;

import unnamed.ApiStatus;
import unnamed.CollectionsListRequest;
import unnamed.CollectionsResponse;
import unnamed.HttpDates;
import unnamed.MediaCollection;
import unnamed.ResponseCallback;

public class CollectionsFragment extends PostListFragment {
    @Override
    public void loadPage(String cursor) {
        CollectionsListRequest request = new CollectionsListRequest(activity.getActiveSession(), cursor);
        request.enqueue(new ResponseCallback<CollectionsResponse>() {
            @Override
            public void onSuccess(final ApiStatus status, final CollectionsResponse response) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The server's Date header is applied before the OK check, so the
                        // adapter's notion of now is updated even for error responses.
                        adapter.setNow(HttpDates.getDateHeaderMillis(status));
                        if (response.isOk()) {
                            refreshIfFirstPage();
                            setLoading(false);
                            // The next max id is stored as the cursor exactly as the response
                            // returns it.
                            setCursor(response.getNextMaxId());

                            // The active session is serialised and saved after every OK page.
                            activity.accountRepository.saveSession(activity.getActiveSession().toJson());

                            List<MediaCollection> items = response.getItems();
                            // A null list and null entries are skipped, so an empty page only
                            // updates the empty state.
                            if (items != null) for (MediaCollection item : items) {
                                if (item == null) continue;
                                adapter.addItem(item);
                            }

                            updateEmptyState();
                        } else if (response.isLoginRequired()) {
                            activity.accountRepository.logoutWithMessage();
                        } else if (response.isChallengeRequired()) {
                            activity.startChallenge(response.getChallenge(), true);
                        } else {
                            // Calls this callback's own onFailure, which posts again to the UI
                            // thread, so the error message appears on a later pass.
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
    public boolean isGridMode() {
        return false;
    }
}
