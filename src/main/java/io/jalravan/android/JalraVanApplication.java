/*
 * Application class that sets up process-wide services once in onCreate and then hands them out
 * through static accessors. onCreate stores the singleton first and returns early inside
 * LeakCanary's analyzer process. Otherwise it configures leak detection, crash reporting, Facebook
 * and Google Analytics from AppPreference values, removes an old ffmpeg file, and installs the
 * database factory and the drawer image loader. The drawer loader and other callers share one
 * lazily built Picasso from getPicasso. getInstance, getVersionName and isAppSetupDone all depend
 * on onCreate having set the instance.
 */
package io.jalravan.android;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.StrictMode;
import android.util.Log;
import android.widget.ImageView;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.facebook.FacebookSdk;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.mikepenz.materialdrawer.util.AbstractDrawerImageLoader;
import com.mikepenz.materialdrawer.util.DrawerImageLoader;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.picasso.Picasso;
import com.yahoo.squidb.data.SquidDatabase;
import com.yahoo.squidb.data.ISQLiteOpenHelper;

import io.fabric.sdk.android.Fabric;

import java.io.File;

import unnamed.AppPreference;
import unnamed.BaseApplication;
import unnamed.DatabaseFactory;
import unnamed.InstagramAccount;
import unnamed.InstagramContext;
import unnamed.InstagramAccountDao;
import unnamed.SetupManager;
import unnamed.JalraVanDatabase;
import unnamed.VideoThumbnailHandler;

public class JalraVanApplication extends BaseApplication {

	private static JalraVanApplication instance;
	private static GoogleAnalytics googleAnalytics;
	private static Tracker tracker;
	private static Picasso picasso;

	private String versionName;

	@Override
	public void onCreate() {
		super.onCreate();

		// Assigned before the analyzer-process check so that getInstance works in every process,
		// including the one that skips the rest of setup.
		instance = this;

		// LeakCanary runs its heap analysis in a separate process of this app, and that process
		// gets none of the services below.
		if (LeakCanary.isInAnalyzerProcess(this)) {
			return;
		}

		if (AppPreference.DEV_TOOLS_LEAK_CANARY_ENABLED.getBoolean()) {
			LeakCanary.install(this);
			Log.d("JalraVanApplication", "Leak Canary is installed");
		}

		Fabric.with(this, new Answers(), new Crashlytics());

		FacebookSdk.sdkInitialize(new InstagramContext(getApplicationContext()));
		googleAnalytics = GoogleAnalytics.getInstance(this);
		tracker = googleAnalytics.newTracker(AppPreference.ANALYTICS_GOOGLE_PROPERTY_ID.getString());
		tracker.enableAdvertisingIdCollection(AppPreference.ANALYTICS_GOOGLE_ADVERTISING_ID_COLLECTION_ENABLED.getBoolean());
		tracker.enableAutoActivityTracking(AppPreference.ANALYTICS_GOOGLE_AUTO_ACTIVITY_TRACKING_ENABLED.getBoolean());

		deleteLegacyFfmpeg();

		checkSetup();

		// Every database the factory opens gets a JalraVanDatabase helper built on the application
		// instance.
		DatabaseFactory.setInstance(new DatabaseFactory() {
			@Override
			protected ISQLiteOpenHelper createOpenHelper(String name, SquidDatabase.OpenHelperDelegate delegate, int version) {
				return new JalraVanDatabase(JalraVanApplication.instance, name, delegate, version);
			}
		});

		// Drawer images load through the shared Picasso, so they also get its video-thumbnail
		// handler; cancel drops any pending load for an ImageView that is being reused.
		DrawerImageLoader.init(new AbstractDrawerImageLoader() {
			@Override
			public void set(ImageView imageView, Uri uri, Drawable placeholder) {
				JalraVanApplication.getPicasso().load(uri).placeholder(placeholder).into(imageView);
			}

			@Override
			public void cancel(ImageView imageView) {
				JalraVanApplication.getPicasso().cancelRequest(imageView);
			}
		});

		// An empty builder yields a VM policy with no checks enabled, and it replaces any policy
		// already in place.
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
				.build());
	}

	/**
	 * Runs once per install. File.delete returns false instead of throwing when the file is
	 * missing or can't be removed, so the flag is set in either case and later launches skip the
	 * step.
	 */
	private void deleteLegacyFfmpeg() {
		if (!AppPreference.FFMPEG_OLD_BINARY_DELETED.getBoolean()) {
			try {
				new File(getFilesDir(), "ffmpeg").delete();
				AppPreference.FFMPEG_OLD_BINARY_DELETED.setValue(true);
			} catch (Exception e) {
				// ignore
			}
		}
	}

	private void checkSetup() {
		isAppSetupDone();
	}

	public static JalraVanApplication getInstance() {
		return instance;
	}

	/**
	 * Reads versionName from PackageManager on the first call and caches it on the instance. If
	 * the package lookup fails, the field stays null, null is returned, and the next call tries
	 * again.
	 */
	public static String getVersionName() {
		JalraVanApplication application = getInstance();
		if (application == null) {
			return "Unknown";
		}

		if (application.versionName != null) {
			return application.versionName;
		}

		PackageManager packageManager = application.getPackageManager();
		String packageName = application.getPackageName();
		try {
			application.versionName = packageManager.getPackageInfo(packageName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return application.versionName;
	}

	/**
	 * Built on the first call with VideoThumbnailHandler added to its request handlers; later
	 * calls return that same instance.
	 */
	public static Picasso getPicasso() {
		if (picasso == null) {
			picasso = new Picasso.Builder(getInstance())
					.addRequestHandler(new VideoThumbnailHandler())
					.build();
		}
		return picasso;
	}

	public static boolean isAppSetupDone() {
		return SetupManager.forContext(getInstance()).isComplete();
	}

	/**
	 * Looks up the account whose primary key is stored in SELECTED_INSTAGRAM_ACCOUNT_PK.
	 */
	public static InstagramAccount getSelectedAccount() {
		return InstagramAccountDao.getInstance().findById(AppPreference.SELECTED_INSTAGRAM_ACCOUNT_PK.getLong());
	}

	public static boolean isReleaseBuild() {
		// The build type is fixed at compile time; this build is "debug".
		return "debug".equalsIgnoreCase("release");
	}
}
