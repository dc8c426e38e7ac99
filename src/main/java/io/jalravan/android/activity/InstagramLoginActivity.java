/*
 * Signs a user in from a username and password, or goes straight to MainActivity when the account
 * repository already reports a login. login validates the fields, disables the button and sends a
 * LoginRequest. Every answer, including the one to a later TwoFactorLoginRequest, comes back
 * through LoginCallback, which moves to the UI thread and hands it to onLoginResponse. That method
 * re-enables the button and then saves the account, asks for a code, starts the challenge flow,
 * opens the checkpoint screen or shows an error. The session field links the steps, so the
 * two-factor request reuses the session taken in login.
 */
package io.jalravan.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;

import io.jalravan.android.R;

import unnamed.ApiStatus;
import unnamed.AppPreference;
import unnamed.BaseActivity;
import unnamed.LoginRequest;
import unnamed.ResponseCallback;
import unnamed.SessionState;
import unnamed.TwoFactorLoginRequest;
import unnamed.TwoFactorLoginResponse;

/**
 * The launcher: goes on to the main screen when an account is signed in, else signs one in with
 * a username and password, then a two-factor code, a challenge or a checkpoint as the answer asks.
 */
public class InstagramLoginActivity extends BaseActivity {

    private EditText usernameInput;
    private EditText passwordInput;
    private Button loginButton;
    /**
     * Set in login, then read by the two-factor request, the challenge flow and saveAccount, so
     * every later step uses the session the first request used.
     */
    private SessionState session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Finishing after starting MainActivity takes this screen off the back stack. The return
        // skips building the login form.
        if (accountRepository.isLoggedIn()) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }

        setContentView(R.layout.activity_instagram_login);
        setSupportActionBar(findViewById(R.id.toolbar));

        usernameInput = findViewById(R.id.username);
        passwordInput = findViewById(R.id.password);
        loginButton = findViewById(R.id.login_button);

        // Prefills the username that was used last.
        usernameInput.setText(AppPreference.LAST_USED_USERNAME.getString());
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.instagram_login, menu);
        return true;
    }

    private void login() {
        // Only the username is trimmed; the password is sent exactly as typed, spaces included.
        String username = usernameInput.getText().toString().trim();
        String password = passwordInput.getText().toString();
        // An empty field stops here with an inline error and no request. The username is checked
        // first, so when both fields are empty only the username error shows.
        if (TextUtils.isEmpty(username)) {
            usernameInput.setError(getString(R.string.login_error_username_required));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            passwordInput.setError(getString(R.string.login_error_password_required));
            return;
        }

        // Stays disabled until a callback re-enables it, so a second tap cannot send a second
        // request while one is pending.
        loginButton.setEnabled(false);
        session = getSession();
        new LoginRequest(session, username, password).enqueue(new LoginCallback());
    }

    /**
     * Shows a numeric input dialog that does not accept an empty entry. The code is sent with the
     * two-factor info taken from the earlier response.
     */
    private void askForTwoFactorCode(final TwoFactorLoginResponse response) {
        showDialog(new MaterialDialog.Builder(this)
                .title(R.string.login_two_factor_title)
                .content(R.string.login_two_factor_message)
                .inputType(InputType.TYPE_CLASS_NUMBER)
                .input(null, null, false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        // Disabled again because the earlier response re-enabled it. The answer
                        // returns through the same callback, so it can in turn ask for another
                        // code or a challenge.
                        loginButton.setEnabled(false);
                        new TwoFactorLoginRequest(session, response.getTwoFactorInfo(), input.toString())
                                .enqueue(new LoginCallback());
                    }
                })
                .negativeText(R.string.cancel)
                .build());
    }

    /**
     * Branch order matters. Success with a user comes first, then two-factor, challenge and
     * checkpoint; anything else shows the server message. An ok response with no user falls
     * through to the later checks.
     */
    private void onLoginResponse(TwoFactorLoginResponse response) {
        // Re-enabled first for every outcome, so the user can retry after any branch.
        loginButton.setEnabled(true);
        if (response.isOk() && response.getLoggedInUser() != null) {
            saveAccount(session, response.getLoggedInUser());
        } else if (response.isTwoFactorRequired()) {
            askForTwoFactorCode(response);
        } else if (response.isChallengeRequired()) {
            startChallengeFlow(response.getChallenge(), session);
        } else if (response.isCheckpointRequired()) {
            startActivity(InstagramCheckpointActivity.createIntent(this, response.getCheckpointUrl()));
        } else {
            showErrorMessage(response.getMessage());
        }
    }

    /**
     * Serves both the password and the two-factor request, and posts every result to the UI thread
     * before touching views.
     */
    private class LoginCallback implements ResponseCallback<TwoFactorLoginResponse> {
        @Override
        public void onSuccess(ApiStatus status, final TwoFactorLoginResponse response) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onLoginResponse(response);
                }
            });
        }

        @Override
        public void onFailure(final Throwable error) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loginButton.setEnabled(true);
                    showErrorMessage(error.getMessage());
                }
            });
        }

        @Override
        public void onParseError(ApiStatus status, Throwable error) {
            // A parse error is shown as a failure, using the message of the underlying cause; the
            // status is ignored.
            onFailure(error.getCause());
        }
    }
}
