/*
 * Shows one channel's posts as a list that loads one page at a time. newInstance stores the
 * channel id in the fragment arguments, onCreate reads it back, and loadPage sends it with the
 * page cursor in an IgtvChannelRequest. Each response is applied on the UI thread. A good page
 * adds its items to the adapter and stores the next cursor. Login and challenge replies are passed
 * to the activity, and any other failure ends loading with an error message.
 */
package io.jalravan.android.fragment;

import android.os.Bundle;

import com.crashlytics.android.Crashlytics;

import java.util.List;

import unnamed.ApiStatus;
import unnamed.HttpDates;
import unnamed.IgtvChannel;
import unnamed.IgtvChannelRequest;
import unnamed.MediaDownloadTask;
import unnamed.MediaFeedResponse;
import unnamed.MediaItem;
import unnamed.ResponseCallback;

public class IgtvFragment extends PostListFragment {

    private String channelId;

    /**
     * Only the channel id is kept. It is read back into channelId in onCreate.
     */
    public static IgtvFragment newInstance(final IgtvChannel channel) {
        return newInstance(channel.getId());
    }

    /**
     * onCreate reads the "id" argument without a null check, so the fragment is expected to be
     * built here and not through its bare constructor.
     */
    public static IgtvFragment newInstance(String id) {
        IgtvFragment fragment = new IgtvFragment();
        Bundle args = new Bundle();
        args.putSerializable("id", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        channelId = args.getString("id");
    }

    @Override
    public MediaDownloadTask.MediaType getSourceType() {
        return MediaDownloadTask.MediaType.IGTV;
    }

    @Override
    public void loadPage(String maxId) {
        // maxId is the cursor handed to the request. Each good response stores its own maxId
        // through setCursor for the following call.
        new IgtvChannelRequest(activity.getActiveSession(), channelId, maxId).enqueue(new ResponseCallback<MediaFeedResponse>() {
            @Override
            public void onSuccess(final ApiStatus status, final MediaFeedResponse data) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setNow(HttpDates.getDateHeaderMillis(status));
                        // A null body counts as a failure. The onFailure called here is this
                        // callback's own method, so it posts one more runnable that ends loading
                        // and shows the message.
                        if (data == null) {
                            onFailure(new Exception("Null Response"));
                        } else if (data.isOk()) {
                            // The base-class hooks run before the new items are appended. The
                            // session is saved after every good page.
                            refreshIfFirstPage();
                            setLoading(false);
                            setCursor(data.getMaxId());
                            activity.accountRepository.saveSession(activity.getActiveSession().toJson());
                            List<MediaItem> items = data.getItems();
                            if (items != null) {
                                for (MediaItem item : items) {
                                    // Only media types 1, 2 and 8 reach the adapter, and items of
                                    // any other type are skipped. The cursor has already advanced,
                                    // so a page whose items are all skipped still moves on to the
                                    // next page.
                                    int type = item.getMediaType();
                                    if (type == 1 ||
                                            type == 2 ||
                                            type == 8) {
                                        adapter.addItem(item);
                                    }
                                }
                            }
                            updateEmptyState();
                        } else if (data.isLoginRequired()) {
                            activity.accountRepository.logoutWithMessage();
                        } else if (data.isChallengeRequired()) {
                            activity.startChallenge(data.getChallenge(), true);
                        } else {
                            onFailure(new Exception(data.getMessage()));
                        }
                    }
                });
            }

            @Override
            public void onParseError(ApiStatus status, final Throwable t) {
                // The parse error is logged, and then the message of its cause is shown through
                // the same failure path.
                Crashlytics.logException(t);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onFailure(t.getCause());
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
        });
    }

    /**
     * Reports list mode rather than grid mode to the base class.
     */
    @Override
    public boolean isGridMode() {
        return false;
    }
}
