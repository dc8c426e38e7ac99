/*
 * Lists apps one page at a time on top of PaginatedFragment. loadPage fetches one page from the
 * API. Its callback checks the response, records the page numbers, clears the list when page 1
 * arrives, appends that page's apps and updates the empty view. Tapping an app opens
 * AppDetailFragment for it.
 */
package unnamed;

import android.os.Bundle;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AppListFragment extends PaginatedFragment implements AppAdapter.OnAppClickListener {

    private AppAdapter adapter;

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
        // Built in onCreate, which runs before PaginatedFragment.onCreateView calls createAdapter,
        // so a recreated view reuses this same adapter and its rows.
        adapter = new AppAdapter(activity) {
            @Override
            public boolean isInstalled(App app) {
                return PackageUtils.isPackageInstalled(activity, app.getPackageName());
            }
            @Override
            public boolean isUpdateAvailable(App app) {
                return PackageUtils.hasUpdate(activity, app);
            }
        };
        adapter.setListener(this);
    }

    @Override
    public LoadingAdapter createAdapter() {
        return adapter;
    }

    @Override
    public void loadPage(long page) {
        AppsApiClient.createService(activity)
                .getApps(page)
                .enqueue(new Callback<AppsResponse>() {
                    @Override
                    public void onResponse(Call<AppsResponse> call, Response<AppsResponse> response) {
                        // Loading is cleared before validation so the spinner and footer go away
                        // on both outcomes; a failed validation reaches handleError, which clears
                        // it again.
                        setLoading(false);

                        AppsResponse appsResponse = response.body();
                        if(!validateResponse(call, response, appsResponse, this)) {
                            return;
                        }

                        // Must run before resetList, because resetList only clears when
                        // currentPage is 1, and currentPage now holds the page the server
                        // returned.
                        setPageInfo(appsResponse.getAndroidApps());
                        resetList();

                        Page<App> data = appsResponse.getAndroidApps();

                        if(data != null) {
                            List<App> apps = data.getData();
                            if(apps != null) {
                                for(App app : apps) {
                                    addItem(app);
                                }
                            }
                        }
                        updateEmptyView();
                    }
                    @Override
                    public void onFailure(Call<AppsResponse> call, Throwable t) {
                        // This callback is passed along so a retry re-enqueues a clone of the same
                        // call into this same handler.
                        handleError(call, t, this);
                    }
                });
    }

    @Override
    public void onAppClick(App app) {
        activity.showFragment(AppDetailFragment.newInstance(app));
    }
}
