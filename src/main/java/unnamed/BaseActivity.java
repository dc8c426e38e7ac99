/*
 * Sets up per-screen helpers in onCreate, answers the shared menu items, and wraps dialog display
 * so that failures are swallowed. Every other method reads context, accountRepository or
 * purchaseStore, so onCreate must have run first. Login paths meet in saveAccount, which stores
 * the account, copies the session's identifiers into AppPreference and replaces this screen with
 * MainActivity. startChallengeFlow reaches saveAccount through the native verification callback,
 * or hands off to InstagramChallengeActivity instead. queryPurchases chains a progress dialog, a
 * billing connection and a purchase history query, then records the SKUs and shows a dialog whose
 * confirmation calls accountRepository.navigateToLogin.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.Toast;

import io.jalravan.android.R;
import io.jalravan.android.activity.AddonsActivity;
import io.jalravan.android.activity.InstagramChallengeActivity;
import io.jalravan.android.activity.MainActivity;
import io.jalravan.android.ui.FeedItemListener;

import java.util.ArrayList;
import java.util.List;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.DialogAction;

public class BaseActivity extends android.support.v7.app.AppCompatActivity {

    /**
     * Assigned in onCreate together with adManager, purchaseStore and context; all four are null
     * until it runs.
     */
    public FileStorage accountRepository;

    public AdManager adManager;

    public AddonManager purchaseStore;

    public Context context;

    /**
     * Initialized from ApiClient.GSON when the instance is built, so every activity shares that
     * one object.
     */
    public com.google.gson.Gson gson = ApiClient.GSON;

    @Override
    protected void onDestroy() {
        // Released before super.onDestroy; the null check covers a destroy that comes before
        // onCreate has assigned the field.
        if (adManager != null) {
            adManager.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The activity itself serves as the context, which dialogs need because they attach to an
        // activity window.
        context = this;
        adManager = new AdManager(context);
        purchaseStore = new AddonManager(context);
        accountRepository = new FileStorage(context);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled items return true to stop further dispatch. Home behaves like the back key, and
        // the two legal items open the URL stored in AppPreference with any app that handles
        // ACTION_VIEW.
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (itemId == R.id.menu_item_terms_and_conditions) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppPreference.ROUTING_TERMS_AND_CONDITIONS.getString())));
            return true;
        } else if (itemId == R.id.menu_item_privacy_policy) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppPreference.ROUTING_PRIVACY_POLICY.getString())));
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    public SessionState getSession() {
        return accountRepository.createSettingsSnapshot();
    }

    public void showDialog(Dialog dialog) {
        // Any exception from show is swallowed, so callers get no sign that the dialog did not
        // appear.
        try {
            dialog.show();
        } catch (Exception e) {
            // ignored
        }
    }

    public void dismissDialog(Dialog dialog) {
        try {
            dialog.dismiss();
        } catch (Exception e) {
            // ignored
        }
    }

    public void showErrorMessage(String message) {
        // A null or empty message shows nothing at all, rather than an empty error dialog.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(context);
        dialogBuilder.title(R.string.error);
        dialogBuilder.content(message);
        dialogBuilder.positiveText(R.string.ok);
        showDialog(dialogBuilder.build());
    }

    public SessionState getActiveSession() {
        return accountRepository.createSettingsSnapshotWithAccount();
    }

    public void saveAccount(SessionState session, User user) {
        // Looking the account up by the user's pk first means a repeat login overwrites that
        // stored account instead of adding a second one; every profile field and the session JSON
        // are replaced.
        InstagramAccount account = InstagramAccountDao.getInstance().findById(user.getPk());
        if (account == null) {
            account = new InstagramAccount();
        }
        account.setId(user.getPk());
        account.setUsername(user.getUsername());
        account.setFullName(user.getFullName());
        account.setProfilePicUrl(user.getProfilePicUrl());
        account.setInstagramSession(session.toJson());

        InstagramAccountDao.getInstance().save(account);

        // The saved account becomes the selected one, and the session's identifiers are also
        // copied into their own preferences.
        AppPreference.SELECTED_INSTAGRAM_ACCOUNT_PK.setValue(account.getId());

        AppPreference.INSTAGRAM_RANK_TOKEN.setValue(session.getRankToken());
        AppPreference.INSTAGRAM_DEVICE_ID.setValue(session.getDeviceId());
        AppPreference.INSTAGRAM_GUID.setValue(session.getGuid());
        AppPreference.INSTAGRAM_PHONE_ID.setValue(session.getPhoneId());
        AppPreference.INSTAGRAM_GOOGLE_AD_ID.setValue(session.getGoogleAdId());

        // Runs last: this activity is finished and replaced by MainActivity, so callers should not
        // expect to keep using it.
        startActivity(new Intent(context, MainActivity.class));
        finish();
    }

    public void refreshFragment(FragmentTabAdapter adapter, int position) {
        // A null adapter is ignored. position must be valid for adapter.getItem, and fragments
        // that do not implement FeedItemListener are left as they are.
        if (adapter == null) {
            return;
        }
        Fragment fragment = adapter.getItem(position);
        if (fragment instanceof FeedItemListener) {
            ((FeedItemListener) fragment).scrollToTop();
        }
    }

    public void startChallenge(ChallengeInfo challenge, boolean isLoggedIn) {
        startChallengeFlow(challenge, getActiveSession());
    }

    public void startChallengeFlow(ChallengeInfo challenge, SessionState session) {
        // A null challenge shows the verify-account error and stops without changing screens.
        if (challenge == null) {
            showErrorMessage(context.getString(R.string.instagram_verify_your_account_error_msg));
            return;
        }
        // The native dialog is used only when the challenge offers it and the preference allows
        // it. Otherwise the challenge is sent to InstagramChallengeActivity along with the session
        // JSON, and this screen finishes.
        if (challenge.isNativeFlowAvailable() && AppPreference.INSTAGRAM_USE_NATIVE_FLOW_FOR_CHALLENGE.getBoolean()) {
            VerificationDialogController.VerificationListener callback = new VerificationDialogController.VerificationListener() {
                @Override
                public void onVerified(User user) {
                    // A null user and onCancelled both do nothing, so the current screen stays
                    // open; a verified user goes through saveAccount with the same session that
                    // was passed in.
                    if (user == null) {
                        return;
                    }
                    saveAccount(session, user);
                }

                @Override
                public void onCancelled() {
                }
            };
            new VerificationDialogController((BaseActivity) context, session, challenge)
                    .setListener(callback).start();
        } else {
            startActivity(InstagramChallengeActivity.createIntent(context, challenge, session.toJson()));
            finish();
        }
    }

    public void queryPurchases() {
        // The cancelable progress dialog is dismissed on every outcome: a history response, a
        // failed setup or a lost connection.
        final MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(context);
        dialogBuilder.content(R.string.querying_purchases);
        dialogBuilder.progress(true, 0);
        dialogBuilder.progressIndeterminateStyle(true);
        dialogBuilder.cancelable(true);
        final MaterialDialog dialog = dialogBuilder.build();
        showDialog(dialog);

        final com.android.billingclient.api.BillingClient billingClient = com.android.billingclient.api.BillingClient.newBuilder(context).setListener(new com.android.billingclient.api.PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(com.android.billingclient.api.BillingResult responseCode, List<com.android.billingclient.api.Purchase> purchases) {
                // purchase updates are not handled here
            }
        }).enablePendingPurchases().build();

        billingClient.startConnection(new com.android.billingclient.api.BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(com.android.billingclient.api.BillingResult responseCode) {
                // 0 is the billing library's OK response code; any other setup result dismisses
                // the progress dialog and shows the billing error.
                if (responseCode.getResponseCode() == 0) {
                    // inapp limits the query to one-time products, so subscriptions are not
                    // listed.
                    billingClient.queryPurchaseHistoryAsync("inapp", new com.android.billingclient.api.PurchaseHistoryResponseListener() {
                        @Override
                        public void onPurchaseHistoryResponse(com.android.billingclient.api.BillingResult responseCode, List<com.android.billingclient.api.PurchaseHistoryRecord> purchasedSkus) {
                            dismissDialog(dialog);
                            // A null or empty history only shows a toast; purchaseStore is not
                            // touched.
                            if (purchasedSkus == null || purchasedSkus.isEmpty()) {
                                Toast.makeText(context, R.string.no_purchases_found, Toast.LENGTH_SHORT).show();
                            } else {
                                List<String> names = new ArrayList<>();
                                List<String> skus = new ArrayList<>();
                                // Display names use the PRODUCT_TITLES entry for a SKU when one
                                // exists and the raw SKU otherwise. skus always keeps the raw
                                // values, so the two lists line up by index.
                                for (com.android.billingclient.api.PurchaseHistoryRecord purchase : purchasedSkus) {
                                    String productTitle = purchase.getSku();
                                    if (AddonsActivity.PRODUCT_TITLES.containsKey(productTitle)) {
                                        productTitle = AddonsActivity.PRODUCT_TITLES.get(productTitle);
                                    }
                                    names.add(productTitle);
                                    skus.add(purchase.getSku());
                                }
                                purchaseStore.saveAddons(skus);
                                MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(context);
                                dialogBuilder.title(R.string.purchases);
                                // Names are joined one per line and inserted into the
                                // address_has_purchased text.
                                String purchasesText = org.apache.commons.lang3.StringUtils.join(names, "\n");
                                dialogBuilder.content(context.getString(R.string.address_has_purchased, purchasesText));
                                dialogBuilder.positiveText(R.string.continue_label);
                                dialogBuilder.cancelable(true);
                                MaterialDialog.SingleButtonCallback dialogCallback = new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction action) {
                                        // Confirming the dialog goes to
                                        // accountRepository.navigateToLogin; cancelling it does
                                        // nothing.
                                        accountRepository.navigateToLogin();
                                    }
                                };
                                dialogBuilder.onPositive(dialogCallback);
                                showDialog(dialogBuilder.build());
                            }
                        }
                    });
                } else {
                    dismissDialog(dialog);
                    showErrorMessage(context.getString(R.string.in_app_billing_error));
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
                // A dropped connection only removes the progress dialog; no message is shown.
                dismissDialog(dialog);
            }
        });
    }
}
