/*
 * Binds app rows in a RecyclerView list that can also hold a loading-footer row. getItemViewType
 * maps each item to a type, onCreateViewHolder inflates a matching holder, and onBindViewHolder
 * fills app rows from App fields; other types fall through to LoadingAdapter and then
 * BaseListAdapter2. Subclasses supply isInstalled and isUpdateAvailable, which decide the status
 * label, and a tap on a row goes to the listener set with setListener.
 */
package unnamed;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import io.jalravan.android.R;
import io.jalravan.android.JalraVanApplication;

public abstract class AppAdapter extends LoadingAdapter {
    /**
     * Read when a row is tapped, not when it is bound, so a listener set after binding still gets
     * clicks; while it is null, taps do nothing.
     */
    private OnAppClickListener listener;
    private com.squareup.picasso.Picasso picasso;

    public AppAdapter(Context context) {
        super(context);
        picasso = JalraVanApplication.getPicasso();
    }

    public void setListener(OnAppClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Type 100 marks an App row; any other type, including 0 for LoadingItem, is passed to
        // LoadingAdapter.
        switch (viewType) {
            case 100:
                return new AppViewHolder(inflater.inflate(R.layout.apps_sdk_item_android_app, parent, false));
            default:
                return super.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // For items [App, App, LoadingItem] this returns 100, 100 and then 0 from LoadingAdapter;
        // an item of any other class ends at BaseListAdapter2's -1.
        Object item = getItem(position);
        if (item instanceof App) {
            return 100;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Object item = getItem(position);
        int itemViewType = getItemViewType(position);
        // Only App rows are bound here; the loading row needs no data, so other types stay as
        // inflated.
        if (itemViewType == 100) {
            App app = (App) item;
            AppViewHolder appViewHolder = (AppViewHolder) holder;
            String iconUrl = app.getIconUrl();
            String name = app.getName();
            String description = app.getDescription();
            boolean isInstalled = isInstalled(app);
            boolean isUpdateAvailable = isUpdateAvailable(app);

            // A recycled holder may still have an icon request pending for the app it showed
            // before; cancelling it stops that older image from landing on this row.
            picasso.cancelRequest(appViewHolder.icon);

            if (!TextUtils.isEmpty(name)) {
                appViewHolder.name.setText(name);
                appViewHolder.name.setVisibility(View.VISIBLE);
            } else {
                appViewHolder.name.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(description)) {
                appViewHolder.description.setText(description);
                appViewHolder.description.setVisibility(View.VISIBLE);
            } else {
                appViewHolder.description.setVisibility(View.GONE);
            }

            // The update check comes first, so an app for which both checks return true shows the
            // red update label and not the installed one.
            if (isUpdateAvailable) {
                appViewHolder.installed.setText(R.string.apps_sdk_title_update_available);
                appViewHolder.installed.setTextColor(ContextCompat.getColor(context, R.color.apps_sdk_red));
                appViewHolder.installed.setVisibility(View.VISIBLE);
            } else if (isInstalled) {
                appViewHolder.installed.setText(R.string.apps_sdk_title_installed);
                appViewHolder.installed.setTextColor(ContextCompat.getColor(context, R.color.apps_sdk_light_green_700));
                appViewHolder.installed.setVisibility(View.VISIBLE);
            } else {
                appViewHolder.installed.setVisibility(View.GONE);
            }

            picasso.load(iconUrl).fit().centerInside().into(appViewHolder.icon);

            // The click listener is replaced on every bind, so a recycled row reports the app at
            // its new position.
            appViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAppClick((App) item);
                    }
                }
            });
        }
    }

    /**
     * Checks if an app is currently installed.
     * @param app App to check if installed.
     * @return A boolean indicating if the App is currently installed.
     */
    public abstract boolean isInstalled(App app);

    /**
     * Checks if an app has an update available.
     * @param app App to check if update is available.
     * @return A boolean indicating if the App has an update available.
     */
    public abstract boolean isUpdateAvailable(App app);

    /**
     * Looks up the four views once per inflated row, so binding does not search the layout again.
     */
    public class AppViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView name;
        private TextView installed;
        private TextView description;

        public AppViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iconImageView);
            name = itemView.findViewById(R.id.nameTextView);
            installed = itemView.findViewById(R.id.installedTextView);
            description = itemView.findViewById(R.id.descriptionTextView);
        }
    }

    public interface OnAppClickListener {
        void onAppClick(App app);
    }
}
