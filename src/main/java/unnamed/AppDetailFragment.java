/*
 * Shows one app's detail screen. The App passed in the arguments is rendered at once, then
 * onRefresh fetches the current record from the API by package name and installed version code and
 * renders it again with any missed versions. showApp rebuilds every adapter row on each call, so
 * the list always shows the latest App it was given. Adapter actions go to PackageUtils, to
 * outside intents, or to a download flow: it asks for storage permission, shows a progress dialog,
 * runs DownloadTask and hands the finished APK to the package installer. The app field is shared
 * by all of these; onCreate sets it from the arguments and each successful refresh replaces it.
 */
package unnamed;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.liamcottle.apps.sdk.activity.AppsActivity;

import io.jalravan.android.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import com.afollestad.materialdialogs.MaterialDialog;

public class AppDetailFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Stores the App as a Serializable under "android_app" so onCreate can read it back; fragment
     * arguments are kept when the fragment is recreated.
     */
    public static AppDetailFragment newInstance(App app) {
        Bundle args = new Bundle();
        args.putSerializable("android_app", app);
        AppDetailFragment fragment = new AppDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private SwipeRefreshLayout refreshLayout;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;

    /**
     * The App currently on screen: first the argument copy, then the server copy from each
     * successful refresh.
     */
    private App app;
    private AppDetailAdapter adapter;

    @Override
    public void onResume() {
        super.onResume();
        // reflect any changes in installed status
        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This only works for fragments built through newInstance; without arguments getArguments
        // returns null and this line throws.
        app = (App) getArguments().getSerializable("android_app");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.apps_sdk_fragment_android_app, container, false);
        setEmptyView(view.findViewById(android.R.id.empty));

        progressBar = view.findViewById(R.id.progressbar);
        recyclerView = view.findViewById(R.id.recyclerview);
        refreshLayout = view.findViewById(R.id.swiperefreshlayout);
        refreshLayout.setOnRefreshListener(this);

        // Installed and update state is read live from PackageManager on every bind, so the
        // notifyDataSetChanged in onResume is enough to refresh buttons after an install or
        // uninstall.
        adapter = new AppDetailAdapter(activity) {
            @Override
            public boolean isInstalled(App app) {
                return PackageUtils.isPackageInstalled(activity, app.getPackageName());
            }
            @Override
            public boolean isUpdateAvailable(App app) {
                return PackageUtils.hasUpdate(activity, app);
            }
        };
        adapter.setListener(new AppDetailAdapter.AppDetailListener() {
            @Override
            public void onOpen(App app) {
                PackageUtils.launchApp(activity, app.getPackageName());
            }
            @Override
            public void onDownload(final App app) {
                // Storage permission is needed because AppStorage writes the APK under external
                // storage.
                Dexter.withActivity(activity)
                        .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .withListener(new PermissionListener() {
                            @Override
                            public void onPermissionGranted(PermissionGrantedResponse response) {
                                final MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
                                builder.content(R.string.apps_sdk_info_downloading_android_app, app.getName());
                                // A determinate bar from 0 to 100 matches the percent computed in
                                // onProgress. Cancel and auto-dismiss are off, so the dialog only
                                // closes through dismissDialog in onDownloaded or onFailed.
                                builder.progress(false, 100);
                                builder.cancelable(false);
                                builder.canceledOnTouchOutside(false);
                                builder.autoDismiss(false);
                                final MaterialDialog dialog = builder.build();
                                activity.showDialog(dialog);

                                // Downloads the fragment's app field, not the listener's app
                                // argument. After a refresh this is the server copy, and its
                                // latest version supplies the download URL.
                                new DownloadTask(activity, AppDetailFragment.this.app, new DownloadTask.DownloadListener() {
                                    @Override
                                    public void onDownloaded(File file) {
                                        activity.dismissDialog(dialog);

                                        String type = "application/vnd.android.package-archive";
                                        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().penaltyLog().build());
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        // The APK MIME type makes the system route this intent to
                                        // the package installer. NEW_TASK starts the installer as
                                        // a separate task.
                                        intent.setDataAndType(Uri.fromFile(file), type);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        activity.startActivity(intent);
                                    }
                                    @Override
                                    public void onFailed(Exception error) {
                                        activity.dismissDialog(dialog);
                                        activity.showToast(error.getMessage());
                                    }
                                }, new ProgressListener() {
                                    @Override
                                    public void onProgress(long bytesWritten, long contentLength, boolean done) {
                                        try {
                                            // Multiplying before dividing keeps long precision:
                                            // 2,500,000 of 10,000,000 bytes gives 250,000,000 /
                                            // 10,000,000 = 25. A zero content length throws
                                            // ArithmeticException here, and the catch drops that
                                            // update.
                                            dialog.setProgress((int) (100 * bytesWritten / contentLength));
                                        } catch (Exception e) {
                                            // do nothing
                                        }
                                    }
                                }).execute();
                            }
                            @Override
                            public void onPermissionDenied(PermissionDeniedResponse response) {
                                activity.showToast(activity.getString(R.string.apps_sdk_info_permission_denied_write_external_storage));
                            }
                            @Override
                            public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                                // Lets the system prompt continue without showing a custom
                                // rationale first.
                                token.continuePermissionRequest();
                            }
                        })
                        .check();
            }
            @Override
            public void onScreenshotClick(App app, Screenshot screenshot, int position) {
                // URLs are collected in list order, so position points to the same screenshot in
                // the gallery that AppsActivity opens. The screenshots row only exists when the
                // list is non-empty (see showApp).
                ArrayList<String> urls = new ArrayList<>();
                for(Screenshot tempScreenshot : app.getScreenshots()) {
                    urls.add(tempScreenshot.getImageUrl());
                }
                activity.startActivity(AppsActivity.getScreenshotsIntent(activity, urls, position));
            }
            @Override
            public void onOpenStore(App app) {
                PackageUtils.openInStore(activity, app.getPackageName());
            }
            @Override
            public void onWebsite(App app) {
                // Uri.parse throws on a null website, and startActivity throws when nothing can
                // open the link; both are caught, so the tap then does nothing.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(app.getWebsite()));
                    activity.startActivity(intent);
                } catch (Exception e) {
                    // do nothing
                }
            }
            @Override
            public void onShare(App app) {
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, app.getWebsite());
                activity.startActivity(Intent.createChooser(sharingIntent, "Share App"));
            }
            @Override
            public void onPrivacyPolicy(App app) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(app.getPrivacyPolicyUrl()));
                    activity.startActivity(intent);
                } catch (Exception e) {
                    // do nothing
                }
            }
            @Override
            public void onTermsAndConditions(App app) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(app.getTermsAndConditionsUrl()));
                    activity.startActivity(intent);
                } catch (Exception e) {
                    // do nothing
                }
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);

        // Renders the argument copy right away so the screen is filled before the network answers.
        // Because rows already exist afterwards, the progress bar stays hidden during the refresh
        // that follows.
        showLoading(true);
        showApp(app, null);
        showLoading(false);

        onRefresh();
        return view;
    }

    @Override
    public void onRefresh() {
        // The installed version code, or null when the package is absent, is sent with the
        // request; the response's missed versions become the previous-changes row.
        showLoading(true);
        AppsApiClient.createService(activity)
                .getAppByPackage(app.getPackageName(), PackageUtils.getInstalledVersionCode(activity, app.getPackageName()))
                .enqueue(new Callback<AppPackageResponse>() {
                    @Override
                    public void onResponse(Call<AppPackageResponse> call, Response<AppPackageResponse> response) {
                        // A non-2xx status, a body whose isOk is false, and a missing app all go
                        // through onFailure, so the user gets a toast and the current rows stay as
                        // they are.
                        if(!response.isSuccessful()) {
                            onFailure(call, new Exception(response.raw().toString()));
                            return;
                        }
                        AppPackageResponse appPackageResponse = response.body();
                        if(!appPackageResponse.isOk()) {
                            onFailure(call, new Exception(appPackageResponse.getMessage()));
                            return;
                        }
                        App app = appPackageResponse.getAndroidApp();
                        List<AppVersion> missedAppVersions = appPackageResponse.getMissedAndroidAppVersions();

                        if(app == null) {
                            onFailure(call, new Exception("AndroidApp in Response is Null"));
                            return;
                        }

                        // show missed app versions if any
                        showLoading(false);
                        showApp(app, missedAppVersions);
                    }
                    @Override
                    public void onFailure(Call<AppPackageResponse> call, Throwable t) {
                        showLoading(false);
                        activity.showToast(t.getMessage());
                    }
                });
    }

    /**
     * Clears the adapter first, so each call replaces the rows rather than appending. Rows are
     * added in a fixed order: the App, header, screenshots if any, latest changelog if non-empty,
     * previous changes if any missed versions, description if non-empty, then actions and footer.
     */
    private void showApp(App app, List<AppVersion> missedAppVersions) {
        // Kept in the field so the download and other callbacks use the newest copy.
        this.app = app;
        adapter.clear();
        adapter.addItem(this.app);
        adapter.addItem(new AppDetailAdapter.AppHeaderItem(this.app));

        List<Screenshot> screenshots = app.getScreenshots();
        if(screenshots != null && !screenshots.isEmpty()) {
            adapter.addItem(new AppDetailAdapter.ScreenshotsItem(this.app));
        }

        AppVersion latestVersion = this.app.getLatestVersion();
        if(latestVersion != null) {
            String changelog = latestVersion.getChangelog();
            if(!TextUtils.isEmpty(changelog)) {
                String changelogTitle = activity.getString(R.string.apps_sdk_title_latest_changes, latestVersion.getVersionName());
                adapter.addItem(new AppDetailAdapter.TextItem(changelogTitle, changelog));
            }
        }

        // Each missed version becomes "<b>vNAME</b><br/>changelog" and entries are joined with a
        // blank line; versions 1.2 and 1.3 with changelogs A and B give
        // "<b>v1.2</b><br/>A<br/><br/><b>v1.3</b><br/>B".
        if(missedAppVersions != null && missedAppVersions.size() > 0) {
            List<String> changes = new ArrayList<>();
            for(AppVersion appVersion : missedAppVersions) {
                String title = String.format("<b>v%s</b>", appVersion.getVersionName());
                String description = appVersion.getChangelog();
                String formattedChangelog = title + "<br/>" + description;
                changes.add(formattedChangelog);
            }
            String changelog = org.apache.commons.lang3.StringUtils.join(changes, "<br/><br/>");
            adapter.addItem(new AppDetailAdapter.TextItem(activity.getString(R.string.apps_sdk_title_previous_changes), changelog));
        }

        String description = app.getDescription();
        if(!TextUtils.isEmpty(description)) {
            adapter.addItem(new AppDetailAdapter.TextItem(activity.getString(R.string.apps_sdk_title_description), description));
        }
        adapter.addItem(new AppDetailAdapter.ActionsItem(this.app));
        adapter.addItem(new AppDetailAdapter.FooterItem(this.app));


    }

    /**
     * The progress bar shows only while loading with no rows, which means the very first load.
     * Stopping also ends the swipe spinner; starting does not set it, because a swipe gesture
     * already turns it on.
     */
    private void showLoading(boolean show) {
        progressBar.setVisibility(show && adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        if(!show) {
            refreshLayout.setRefreshing(false);
        }
    }

}
