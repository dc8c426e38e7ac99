/*
 * Refreshes the stored selected account from the server. It loads the selected account, requests
 * that user's info with the session taken from the activity, and copies the id, full name and
 * profile picture URL onto the account. It then puts the user into the session, stores the
 * session's JSON on the account and saves the account through InstagramAccountDao. Any exception
 * ends the run quietly, and the task has no onPostExecute, so callers get no signal.
 */
package unnamed;

import android.os.AsyncTask;

import io.jalravan.android.JalraVanApplication;

public class RefreshCurrentUserTask extends AsyncTask<Void, Void, Void> {

    /**
     * Captured at construction, on the thread that creates the task.
     */
    private SessionState state;

    public RefreshCurrentUserTask(BaseActivity activity) {
        state = activity.getActiveSession();
    }

    @Override
    protected Void doInBackground(Void... voids) {

        try {

            // Fetch stored Account
            InstagramAccount account = JalraVanApplication.getSelectedAccount();
            if (account == null) {
                return null;
            }

            // Fetch updated User details
            UserInfoResponse response = new UserInfoRequest(state, account.getId()).execute();
            // A null response throws NullPointerException here. It is caught below, so nothing is
            // saved.
            User user = response.getUser();
            if (user == null) {
                return null;
            }

            // Save changes to datastore
            account.setId(user.getId());
            account.setFullName(user.getFullName());
            account.setProfilePicUrl(user.getProfilePicUrl());

            // Save updated session to datastore
            state.setUser(user);
            account.setInstagramSession(state.toJson());

            InstagramAccountDao.getInstance().save(account);

        } catch (Exception exc) {
            //do nothing
        }

        return null;
    }
}
