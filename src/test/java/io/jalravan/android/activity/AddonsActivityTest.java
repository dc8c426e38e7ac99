/*
 * Tests AddonsActivity under Robolectric against the BillingClient test store, covering a
 * purchase, the case with no billing, and restoring an owned purchase. open builds the activity
 * and settles the UI, latestDialog settles the UI before reading the newest dialog, and productRow
 * finds a list row whose name text equals a product id. After a purchase or a restore, confirming
 * the dialog must start InstagramLoginActivity and finish this activity.
 */
package io.jalravan.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.billingclient.api.BillingClient;

import io.jalravan.android.R;

import java.util.Collections;
import java.util.HashSet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AddonManager;
import unnamed.AppPreference;

@RunWith(RobolectricTestRunner.class)
public class AddonsActivityTest {

    private static final String REMOVE_ADS = "io.jalravan.android.remove_ads";
    private static final String MULTIPLE_ACCOUNTS = "io.jalravan.android.multiple_accounts";

    @After
    public void closeTheTestStore() {
        // Runs after each test, so a store enabled or a purchase added in one test does not carry
        // over into the next.
        BillingClient.resetTestStore();
    }

    private static AddonsActivity open() {
        AddonsActivity activity = Robolectric.buildActivity(AddonsActivity.class).setup().get();
        Ui.settle();
        return activity;
    }

    private static MaterialDialog latestDialog() {
        Ui.settle();
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private static View productRow(AddonsActivity activity, String sku) {
        RecyclerView list = activity.findViewById(R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row's name view holds the product id itself, so the id is what gets matched.
            if (sku.equals(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        // Fails with the missing id at once, rather than returning null and failing later at an
        // unclear spot.
        throw new AssertionError("no product " + sku);
    }

    private static void assertWentToSignIn(AddonsActivity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(InstagramLoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void buyingAnAddOnEnablesItAndSendsTheUserBackThroughSignIn() {
        BillingClient.enableTestStore(REMOVE_ADS, MULTIPLE_ACCOUNTS);
        AddonsActivity activity = open();
        // Two products in the store give exactly two rows, and the empty view stays hidden.
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.list)).getChildCount());
        assertEquals(View.GONE, activity.findViewById(android.R.id.empty).getVisibility());

        productRow(activity, REMOVE_ADS).findViewById(R.id.buy_button).performClick();
        MaterialDialog thanks = latestDialog();
        assertEquals("Thank you! Your add-on is now active.", thanks.getContentView().getText().toString());
        AddonManager addons = new AddonManager(activity);
        assertTrue(addons.hasRemoveAds());
        // Only the bought add-on turns on. The other product in the store stays off.
        assertFalse(addons.hasMultipleAccounts());

        thanks.getActionButton(DialogAction.POSITIVE).performClick();
        assertWentToSignIn(activity);
    }

    @Test
    public void withoutGooglePlayBillingNothingIsOfferedOrEnabled() {
        // No test store is enabled here, so loading fails: an error dialog shows, the list stays
        // empty, the empty view appears and nothing is enabled.
        AddonsActivity activity = open();
        assertEquals("Failed to load Addons", latestDialog().getContentView().getText().toString());
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.list)).getChildCount());
        assertEquals(View.VISIBLE, activity.findViewById(android.R.id.empty).getVisibility());
        assertTrue(AppPreference.ADDONS_IDENTIFIERS_ENABLED.getStringSet().isEmpty());
    }

    @Test
    public void anOwnedAddOnIsRestoredFromThePurchaseHistoryReplacingTheEnabledSet() {
        BillingClient.addTestPurchase(REMOVE_ADS);
        // Turns on MULTIPLE_ACCOUNTS locally before opening, while only REMOVE_ADS is in the
        // purchase history. The restore below must drop the local one.
        new AddonManager(Robolectric.buildActivity(AddonsActivity.class).get()).enableAddon(MULTIPLE_ACCOUNTS);
        AddonsActivity activity = open();

        productRow(activity, REMOVE_ADS).findViewById(R.id.buy_button).performClick();
        MaterialDialog owned = latestDialog();
        assertEquals("You already own this add-on. Restore your purchases to activate it.", owned.getContentView().getText().toString());
        // Tapping buy on an owned product offers a restore, and its positive button runs the
        // restore.
        owned.getActionButton(DialogAction.POSITIVE).performClick();

        MaterialDialog restored = latestDialog();
        assertEquals("This Google account has bought:\nRemove Ads", restored.getContentView().getText().toString());
        // After the restore, the enabled set holds only REMOVE_ADS. Restoring replaces the set
        // rather than adding to it.
        assertEquals(new HashSet<>(Collections.singletonList(REMOVE_ADS)), AppPreference.ADDONS_IDENTIFIERS_ENABLED.getStringSet());
        restored.getActionButton(DialogAction.POSITIVE).performClick();
        assertWentToSignIn(activity);
    }
}
