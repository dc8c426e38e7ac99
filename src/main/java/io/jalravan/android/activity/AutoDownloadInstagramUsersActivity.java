/*
 * Settings screen for automatic downloads triggered by Instagram notifications. refreshItems
 * rebuilds the whole list from AppPreference flags, notification-listener access and the stored
 * auto-download users. It runs on every onResume and after each tap, so the rows reflect the
 * current state. Each settings row is a NavigationItem whose icon and label are computed when the
 * row is built; its Runnable either flips a preference or opens another screen, then rebuilds the
 * list. Tapping a user opens AutoDownloadDialogFragment, and the toolbar menu can delete every
 * stored user.
 */
package io.jalravan.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.Toast;

import io.jalravan.android.R;
import io.jalravan.android.activity.tutorial.InstagramNotificationsTutorialActivity;
import io.jalravan.android.activity.tutorial.ManageAutoDownloadsTutorialActivity;

import java.util.List;
import java.util.Set;

import com.afollestad.materialdialogs.MaterialDialog;
import unnamed.AppPreference;
import unnamed.AutoDownloadDialogFragment;
import unnamed.AutoDownloadInstagramUser;
import unnamed.AutoDownloadInstagramUserEvent;
import android.support.v4.content.ContextCompat;
import com.afollestad.materialdialogs.DialogAction;
import unnamed.BaseActivity;
import unnamed.AutoDownloadUserAdapter;
import unnamed.NavigationItem;
import unnamed.AutoDownloadInstagramUserDao;
import unnamed.TextDrawables;
import unnamed.Value;

public class AutoDownloadInstagramUsersActivity extends BaseActivity implements AutoDownloadUserAdapter.OnFeedItemClickListener {

	private LinearLayout adContainer;
	private Toolbar toolbar;
	private RecyclerView recyclerView;
	private AutoDownloadUserAdapter itemsAdapter;

	@Override
	protected void onResume() {
		super.onResume();

		// Runs after onCreate and whenever the user returns from system settings, a tutorial or
		// another screen, so permission and tutorial state are read again.
		refreshItems();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auto_download_instagram_users);

		adContainer = findViewById(R.id.container);
		toolbar = findViewById(R.id.toolbar);
		recyclerView = findViewById(R.id.list);

		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		itemsAdapter = new AutoDownloadUserAdapter(context);
		recyclerView.setLayoutManager(new LinearLayoutManager(context));
		recyclerView.setAdapter(itemsAdapter);
		itemsAdapter.setListener(this);

		adManager.loadBanner(adContainer);

		// Notification listener services arrived in API 18 (JELLY_BEAN_MR2). On older versions the
		// dialog blocks the screen: it can't be cancelled, and its only button finishes the
		// activity.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			showUnsupportedDialog();
		}
	}

	/**
	 * Also shown when the notification-listener settings screen can't be opened.
	 */
	private void showUnsupportedDialog() {
		MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
		builder.title(R.string.wrong_android_version);
		builder.content(R.string.wrong_android_version_summary);
		builder.positiveText(R.string.ok);
		builder.cancelable(false);
		builder.canceledOnTouchOutside(false);
		builder.onPositive(new MaterialDialog.SingleButtonCallback() {
			@Override
			public void onClick(MaterialDialog dialog, DialogAction action) {
				finish();
			}
		});
		builder.show();
	}

	/**
	 * All three must hold: listener access is granted and both tutorials are marked seen. Until
	 * then, refreshItems puts a description row at the top.
	 */
	private boolean areTutorialsComplete() {
		return isNotificationListenerEnabled() &&
				AppPreference.SEEN_TUTORIAL_INSTAGRAM_NOTIFICATIONS.getBoolean() &&
				AppPreference.SEEN_TUTORIAL_MANAGE_AUTO_DOWNLOADS.getBoolean();
	}

	/**
	 * Rows are appended in display order, each group-name string followed by its rows. The
	 * accounts group lists every stored AutoDownloadInstagramUser, or a single placeholder Value
	 * when there are none.
	 */
	private void refreshItems() {
		itemsAdapter.clearItems();

		if (!areTutorialsComplete()) {
			itemsAdapter.addItem(new Value(context.getString(R.string.auto_download_description)));
		}

		itemsAdapter.addItem(context.getString(R.string.options));
		itemsAdapter.addItem(notificationAccessItem());
		itemsAdapter.addItem(notificationsTutorialItem());
		itemsAdapter.addItem(manageDownloadsTutorialItem());

		itemsAdapter.addItem(context.getString(R.string.live_streams));
		itemsAdapter.addItem(liveStreamsItem());
		itemsAdapter.addItem(postsItem());

		itemsAdapter.addItem(context.getString(R.string.advanced_settings));
		itemsAdapter.addItem(liveStreamsMobileDataItem());
		itemsAdapter.addItem(liveStreamsNonConfiguredItem());
		itemsAdapter.addItem(postsNonConfiguredItem());

		itemsAdapter.addItem(context.getString(R.string.accounts));

		List<AutoDownloadInstagramUser> items = AutoDownloadInstagramUserDao.getInstance().getAll();
		if (items.size() > 0) {
			for (AutoDownloadInstagramUser item : items) {
				itemsAdapter.addItem(item);
			}
		} else {
			itemsAdapter.addItem(new Value(context.getString(R.string.auto_download_empty)));
		}
	}

	/**
	 * A green check mark means the setting is on or the step is done.
	 */
	private Drawable getCheckDrawable() {
		return TextDrawables.getInstance().createDrawable("\u2713", ContextCompat.getColor(context, R.color.green_500));
	}

	/**
	 * A red "!" marks a required step that is still missing: listener access or an unseen
	 * tutorial.
	 */
	private Drawable getCrossDrawable() {
		return TextDrawables.getInstance().createDrawable("!", ContextCompat.getColor(context, R.color.red_500));
	}

	/**
	 * A blue dash marks an optional toggle that is off.
	 */
	private Drawable getDashDrawable() {
		return TextDrawables.getInstance().createDrawable("-", ContextCompat.getColor(context, R.color.blue_500));
	}

	/**
	 * granted is captured when the row is built. Tapping shows a reminder toast only if access was
	 * off, then opens the system notification-listener settings by action string.
	 */
	private NavigationItem notificationAccessItem() {
		final boolean granted = isNotificationListenerEnabled();
		return new NavigationItem(granted ? getCheckDrawable() : getCrossDrawable(), context.getString(R.string.notification_listener_title), context.getString(granted ? R.string.enabled : R.string.disabled), null, new NavigationItem.Runnable() {
			@Override
			public void run() {
				if (!granted) {
					Toast.makeText(context, R.string.disabled_tap_to_turn_on, Toast.LENGTH_LONG).show();
				}
				try {
					startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
				} catch (Exception e) {
					showUnsupportedDialog();
				}
			}
		});
	}

	private NavigationItem notificationsTutorialItem() {
		return new NavigationItem(
				AppPreference.SEEN_TUTORIAL_INSTAGRAM_NOTIFICATIONS.getBoolean() ? getCheckDrawable() : getCrossDrawable(),
				context.getString(R.string.instagram_notifications_tutorial_title),
				context.getString(R.string.seen),
				null,
				new NavigationItem.Runnable() {
					@Override
					public void run() {
						// The flag is set and the list rebuilt before the tutorial opens, so the
						// row already shows the check mark when the user comes back.
						AppPreference.SEEN_TUTORIAL_INSTAGRAM_NOTIFICATIONS.setValue(true);
						refreshItems();
						startActivity(new Intent(context, InstagramNotificationsTutorialActivity.class));
					}
				}
		);
	}

	private NavigationItem manageDownloadsTutorialItem() {
		return new NavigationItem(
				AppPreference.SEEN_TUTORIAL_MANAGE_AUTO_DOWNLOADS.getBoolean() ? getCheckDrawable() : getCrossDrawable(),
				context.getString(R.string.manage_auto_downloads_tutorial_title),
				context.getString(R.string.seen),
				null,
				new NavigationItem.Runnable() {
					@Override
					public void run() {
						// Same order as the notifications tutorial: mark it seen, rebuild, then
						// open.
						AppPreference.SEEN_TUTORIAL_MANAGE_AUTO_DOWNLOADS.setValue(true);
						refreshItems();
						startActivity(new Intent(context, ManageAutoDownloadsTutorialActivity.class));
					}
				}
		);
	}

	/**
	 * The toggle rows share one pattern. The icon and the Enabled/Disabled label come from the
	 * flag at build time; a tap re-reads the flag, stores its inverse and rebuilds the list. For
	 * example, with the flag false the row shows a dash and Disabled; a tap stores true, and the
	 * new row shows a check and Enabled.
	 */
	private NavigationItem liveStreamsItem() {
		final boolean enabled = AppPreference.LIVE_STREAMS_AUTO_DOWNLOAD_FROM_NOTIFICATION.getBoolean();
		return new NavigationItem(enabled ? getCheckDrawable() : getDashDrawable(), context.getString(R.string.auto_download_instagram_live_streams), context.getString(enabled ? R.string.enabled : R.string.disabled), null, new NavigationItem.Runnable() {
			@Override
			public void run() {
				AppPreference.LIVE_STREAMS_AUTO_DOWNLOAD_FROM_NOTIFICATION.setValue(!AppPreference.LIVE_STREAMS_AUTO_DOWNLOAD_FROM_NOTIFICATION.getBoolean());
				refreshItems();
			}
		});
	}

	private NavigationItem postsItem() {
		final boolean enabled = AppPreference.POSTS_AUTO_DOWNLOAD_FROM_NOTIFICATION.getBoolean();
		// Unlike the other toggles, this row passes a summary string as its fourth argument.
		return new NavigationItem(enabled ? getCheckDrawable() : getDashDrawable(), context.getString(R.string.auto_download_instagram_posts), context.getString(enabled ? R.string.enabled : R.string.disabled), context.getString(R.string.auto_download_instagram_posts_summary), new NavigationItem.Runnable() {
			@Override
			public void run() {
				AppPreference.POSTS_AUTO_DOWNLOAD_FROM_NOTIFICATION.setValue(!AppPreference.POSTS_AUTO_DOWNLOAD_FROM_NOTIFICATION.getBoolean());
				refreshItems();
			}
		});
	}

	private NavigationItem liveStreamsMobileDataItem() {
		final boolean enabled = AppPreference.LIVE_STREAMS_AUTO_DOWNLOAD_FROM_NOTIFICATION_VIA_MOBILE_DATA.getBoolean();
		return new NavigationItem(enabled ? getCheckDrawable() : getDashDrawable(), context.getString(R.string.apply_over_mobile_data), context.getString(enabled ? R.string.enabled : R.string.disabled), null, new NavigationItem.Runnable() {
			@Override
			public void run() {
				AppPreference.LIVE_STREAMS_AUTO_DOWNLOAD_FROM_NOTIFICATION_VIA_MOBILE_DATA.setValue(!AppPreference.LIVE_STREAMS_AUTO_DOWNLOAD_FROM_NOTIFICATION_VIA_MOBILE_DATA.getBoolean());
				refreshItems();
			}
		});
	}
	private NavigationItem liveStreamsNonConfiguredItem() {
		final boolean enabled = AppPreference.LIVE_STREAMS_AUTO_DOWNLOAD_NON_CONFIGURED.getBoolean();
		return new NavigationItem(enabled ? getCheckDrawable() : getDashDrawable(), context.getString(R.string.live_stream_from_non_configured_accounts), context.getString(enabled ? R.string.enabled : R.string.disabled), null, new NavigationItem.Runnable() {
			@Override
			public void run() {
				AppPreference.LIVE_STREAMS_AUTO_DOWNLOAD_NON_CONFIGURED.setValue(!AppPreference.LIVE_STREAMS_AUTO_DOWNLOAD_NON_CONFIGURED.getBoolean());
				refreshItems();
			}
		});
	}

	private NavigationItem postsNonConfiguredItem() {
		final boolean enabled = AppPreference.POSTS_AUTO_DOWNLOAD_NON_CONFIGURED.getBoolean();
		return new NavigationItem(enabled ? getCheckDrawable() : getDashDrawable(), context.getString(R.string.posts_from_non_configured_accounts), context.getString(enabled ? R.string.enabled : R.string.disabled), null, new NavigationItem.Runnable() {
			@Override
			public void run() {
				AppPreference.POSTS_AUTO_DOWNLOAD_NON_CONFIGURED.setValue(!AppPreference.POSTS_AUTO_DOWNLOAD_NON_CONFIGURED.getBoolean());
				refreshItems();
			}
		});
	}

	/**
	 * Access is granted per package: the result is true only when this app's package name is among
	 * those the system lists as enabled notification listeners.
	 */
	private boolean isNotificationListenerEnabled() {
		Set<String> enabledPackages = NotificationManagerCompat.getEnabledListenerPackages(context);
		for (String packageName : enabledPackages) {
			if (packageName.equals(context.getPackageName())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.auto_download_instagram_users, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Reset asks for confirmation first. On confirm, every stored user is removed, the list is
		// rebuilt, and an AutoDownloadInstagramUserEvent built with removeAll is sent.
		if (item.getItemId() == R.id.action_reset) {
			MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
			builder.title(R.string.delete_all_accounts);
			builder.content(R.string.delete_all_accounts_summary);
			builder.positiveText(R.string.delete);
			builder.negativeText(R.string.cancel);
			builder.positiveColorRes(R.color.red_500);
			builder.canceledOnTouchOutside(true);
			builder.onPositive(new MaterialDialog.SingleButtonCallback() {
				@Override
				public void onClick(MaterialDialog dialog, DialogAction action) {
					AutoDownloadInstagramUserDao.getInstance().removeAll();
					refreshItems();
					new AutoDownloadInstagramUserEvent().removeAll().send();
				}
			});
			showDialog(builder.build());
		}

		// The superclass result is returned even when reset was handled above.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onItemClick(AutoDownloadInstagramUser item) {
		// The dialog gets the user's key, names and picture URL. Dismissing it rebuilds the list
		// so that changes made there show up.
		new AutoDownloadDialogFragment().show((Activity) context, item.getPk(), item.getUsername(), item.getFullName(), item.getProfilePicUrl(), new AutoDownloadDialogFragment.AutoDownloadDialogCallback() {
			@Override
			public void onDismissed() {
				refreshItems();
			}
		});
	}
}
