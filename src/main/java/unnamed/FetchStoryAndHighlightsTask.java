/*
 * Runs a user's story request and then their highlights tray request, one after the other on
 * AsyncTask's background thread and both with the activity's active session. It then hands the two
 * responses to the callback on the main thread.
 */
package unnamed;

import android.os.AsyncTask;
import android.util.Pair;

/**
 * Fetches one user's story and highlights tray independently; either side of the pair may be null.
 */
public class FetchStoryAndHighlightsTask extends AsyncTask<Void, Void, Pair<UserStoryResponse, HighlightsTrayResponse>> {

    /**
     * Read only for its active session, which is fetched again for each request.
     */
    private BaseActivity activity;
    private User user;
    private UserLoadCallback listener;

    public FetchStoryAndHighlightsTask(BaseActivity activity, User user, UserLoadCallback listener) {
        this.activity = activity;
        this.user = user;
        this.listener = listener;
    }

    @Override
    protected Pair<UserStoryResponse, HighlightsTrayResponse> doInBackground(Void... voids) {

        UserStoryResponse storyResponse = null;
        // A failed story request leaves null and does not stop the highlights request.
        try {
            storyResponse = new UserStoryRequest(
                    activity.getActiveSession(), user).execute();
        }
        catch (Exception e) {

        }

        // Same pattern: a failure here leaves trayResponse null but keeps any story already
        // fetched.
        HighlightsTrayResponse trayResponse = null;
        try {
            trayResponse = new HighlightsTrayRequest(
                    activity.getActiveSession(), user).execute();
        }
        catch (Exception e) {

        }

        // android.util.Pair accepts nulls, so both sides failing still gives a pair.
        return new Pair<>(storyResponse, trayResponse);
    }

    @Override
    protected void onPostExecute(Pair<UserStoryResponse, HighlightsTrayResponse> pair) {
        // With no callback, the fetched responses are dropped.
        if (listener != null) {
            // Either response can be null or not OK; isOk is not checked here.
            listener.onLoaded(pair.first, pair.second);
        }
    }

    public interface UserLoadCallback {
        void onLoaded(UserStoryResponse storyResponse, HighlightsTrayResponse trayResponse);
    }

}
