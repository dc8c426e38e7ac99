/*
 * Lists the app's in-app products from Google Play Billing and handles buying them. onCreate
 * connects a BillingClient whose purchase listener is this activity. Once setup succeeds, it
 * queries details for PRODUCT_IDS and fills a ProductAdapter, and tapping a product launches the
 * billing flow. Results arrive in onPurchasesUpdated, which unlocks each completed purchase
 * through purchaseStore, acknowledges unacknowledged ones with a payload identifying the logged-in
 * user, and shows a result dialog. setLoading keeps the progress bar and the empty view in step
 * with the adapter's item count.
 */
package io.jalravan.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import io.jalravan.android.R;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.DialogAction;
import unnamed.InstagramAuthRequest;
import unnamed.BaseActivity;
import unnamed.ProductAdapter;

public class AddonsActivity extends BaseActivity implements PurchasesUpdatedListener {

	/**
	 * SKU IDs sent in the product-details query; only products listed here can appear on screen.
	 */
	public static final List<String> PRODUCT_IDS = new ArrayList<String>() {{
		add("io.jalravan.android.remove_ads");
		add("io.jalravan.android.multiple_accounts");
	}};

	/**
	 * Display titles keyed by the same SKU IDs as PRODUCT_IDS.
	 */
	public static final Map<String, String> PRODUCT_TITLES = new HashMap<String, String>() {{
		put("io.jalravan.android.remove_ads", "Remove Ads");
		put("io.jalravan.android.multiple_accounts", "Multiple Accounts");
	}};

	private LinearLayout container;
	private Toolbar toolbar;
	private RecyclerView recyclerView;
	private ProgressBar progressBar;
	private TextView emptyView;
	private ProductAdapter addonsAdapter;

	private BillingClient billingClient;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addons);

		container = findViewById(R.id.container);
		toolbar = findViewById(R.id.toolbar);
		recyclerView = findViewById(R.id.list);
		progressBar = findViewById(R.id.progressbar);
		emptyView = findViewById(android.R.id.empty);

		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		addonsAdapter = new ProductAdapter(context);
		recyclerView.setLayoutManager(new LinearLayoutManager(context));
		recyclerView.setAdapter(addonsAdapter);
		// launchBillingFlow needs an Activity, hence the cast. The outcome of the purchase comes
		// back through onPurchasesUpdated, not through this callback.
		addonsAdapter.setListener(new ProductAdapter.OnProductClickListener() {
			@Override
			public void onProductClick(SkuDetails product) {
				BillingFlowParams params = BillingFlowParams
						.newBuilder()
						.setSkuDetails(product)
						.build();
				billingClient.launchBillingFlow((Activity) context, params);
			}
		});

		// Called while the adapter is still empty, so the progress bar shows and the empty view
		// stays hidden.
		setLoading(true);

		// enablePendingPurchases lets Play report purchases that are not yet paid. Those arrive in
		// a state other than PURCHASED and are skipped in onPurchasesUpdated.
		billingClient = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build();
		billingClient.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(BillingResult billingResult) {
				if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
					SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder()
							.setType(BillingClient.SkuType.INAPP)
							.setSkusList(PRODUCT_IDS);
					billingClient.querySkuDetailsAsync(builder.build(), new SkuDetailsResponseListener() {
						@Override
						public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
							// The list is cleared before refilling. A null or empty result leaves
							// it empty, so the setLoading(false) below then shows the empty view.
							addonsAdapter.clearItems();
							if (skuDetailsList != null && !skuDetailsList.isEmpty()) {
								for (SkuDetails skuDetails : skuDetailsList) {
									addonsAdapter.addItem(skuDetails);
								}
							}
							setLoading(false);
						}
					});
				} else {
					setLoading(false);
					showErrorMessage("Failed to load Addons");
				}
			}

			@Override
			public void onBillingServiceDisconnected() {
				setLoading(false);
				showErrorMessage("Failed to connect to Billing Service");
			}
		});

		adManager.loadBanner(container);
	}

	/**
	 * The progress bar shows only while loading with no items, and the empty view only once
	 * loading is over with still no items. With true and 0 items, progress is on and empty is off;
	 * with false and 0 items, progress is off and empty is on; with any items, both are off.
	 */
	private void setLoading(boolean value) {
		progressBar.setVisibility(value && addonsAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);

		if (!value && addonsAdapter.getItemCount() == 0) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
		// Three outcomes get a response: OK, ITEM_ALREADY_OWNED, and any other code except
		// USER_CANCELED, which gets the generic failure message. A user cancel shows nothing.
		if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
			if (list != null) {
				for (Purchase purchase : list) {
					if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

						// The add-on is enabled locally as soon as the state is PURCHASED, whether
						// or not the acknowledgement below has happened or succeeds.
						purchaseStore.enableAddon(purchase.getSku());

						if (!purchase.isAcknowledged()) {
							String username = accountRepository.getLoggedInUsername();
							InstagramAuthRequest authRequest = new InstagramAuthRequest(username, accountRepository.getLoggedInUserId());
							String payload = gson.toJson(authRequest);
							// The logged-in username and user ID are serialized as JSON and then
							// encoded as URL-safe Base64 without line breaks. The result becomes
							// the acknowledgement's developer payload.
							String base64payload = Base64.encodeToString(payload.getBytes(Charset.forName("UTF-8")), Base64.URL_SAFE | Base64.NO_WRAP);

							AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
									.setPurchaseToken(purchase.getPurchaseToken())
									.setDeveloperPayload(base64payload)
									.build();
							billingClient.acknowledgePurchase(params, new AcknowledgePurchaseResponseListener() {
								@Override
								public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
								}
							});
						}

					}
				}

				// Shown for every OK update with a non-null list, even if no entry reached
				// PURCHASED. Its button sends the user to login.
				MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
				builder.content(R.string.addons_successfully_purchased);
				builder.positiveText(R.string.done);
				builder.canceledOnTouchOutside(true);
				builder.onPositive(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(MaterialDialog dialog, DialogAction action) {
						accountRepository.navigateToLogin();
					}
				});

				showDialog(builder.build());
			}
		} else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
			// The positive button calls queryPurchases so that the items already owned are read
			// again.
			MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
			builder.content(R.string.addons_already_owned);
			builder.positiveText(R.string.clear);
			builder.negativeText(R.string.cancel);
			builder.canceledOnTouchOutside(true);
			builder.onPositive(new MaterialDialog.SingleButtonCallback() {
				@Override
				public void onClick(MaterialDialog dialog, DialogAction action) {
					queryPurchases();
				}
			});
			showDialog(builder.build());
		} else if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.USER_CANCELED) {
			// Handle any other error codes.
			showErrorMessage(context.getString(R.string.failed_to_complete));
		}
	}
}
