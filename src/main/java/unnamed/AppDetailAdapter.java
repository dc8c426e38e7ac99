/*
 * Builds an app's detail page as a RecyclerView of mixed rows. The caller fills the list with
 * header, screenshots, text, actions and footer items, and each item's class picks the view type
 * and layout. Rows of any other class go to the parent adapter. Every click goes to one
 * AppDetailListener, which is read at click time, so a listener set after binding still receives
 * it and a null one drops the click.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.jalravan.android.R;
import io.jalravan.android.JalraVanApplication;

import java.util.Collections;
import java.util.List;

/**
 * The rows of one app's page: the app row (as in the list), its buttons (open, download or update,
 * store), its screenshots, texts (changes, description), its links (website, share) and a footer
 * (privacy policy, terms). Subclasses decide whether the app counts as installed or has an update.
 */
public abstract class AppDetailAdapter extends AppAdapter {

    /**
     * These ids must differ from every type the parent adapter returns; otherwise
     * onCreateViewHolder and onBindViewHolder would treat such a row as one of these.
     */
    private static final int TYPE_HEADER = 101;
    private static final int TYPE_SCREENSHOTS = 102;
    private static final int TYPE_TEXT = 103;
    private static final int TYPE_ACTIONS = 104;
    private static final int TYPE_FOOTER = 105;

    /**
     * May stay null; each click handler checks it before calling.
     */
    private AppDetailListener listener;

    public AppDetailAdapter(Context context) {
        super(context);
    }

    public void setListener(AppDetailListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // The item's class decides the type, tested in this order; anything else, including the
        // app rows of the list, falls through to the parent.
        Object item = getItem(position);
        if (item instanceof AppHeaderItem) {
            return TYPE_HEADER;
        } else if (item instanceof ScreenshotsItem) {
            return TYPE_SCREENSHOTS;
        } else if (item instanceof TextItem) {
            return TYPE_TEXT;
        } else if (item instanceof ActionsItem) {
            return TYPE_ACTIONS;
        } else if (item instanceof FooterItem) {
            return TYPE_FOOTER;
        }
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // RecyclerView.ViewHolder is abstract, so each layout gets an empty anonymous subclass;
        // binding looks up the child views again each time instead of caching them.
        switch (viewType) {
            case TYPE_HEADER:
                return new RecyclerView.ViewHolder(inflater.inflate(R.layout.apps_sdk_item_android_app_header, parent, false)) { };
            case TYPE_SCREENSHOTS:
                return new RecyclerView.ViewHolder(inflater.inflate(R.layout.apps_sdk_item_android_app_screenshots, parent, false)) { };
            case TYPE_TEXT:
                return new RecyclerView.ViewHolder(inflater.inflate(R.layout.apps_sdk_item_text, parent, false)) { };
            case TYPE_ACTIONS:
                return new RecyclerView.ViewHolder(inflater.inflate(R.layout.apps_sdk_item_android_app_actions, parent, false)) { };
            case TYPE_FOOTER:
                return new RecyclerView.ViewHolder(inflater.inflate(R.layout.apps_sdk_item_android_app_footer, parent, false)) { };
            default:
                return super.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = getItem(position);
        View view = holder.itemView;
        switch (getItemViewType(position)) {
            case TYPE_HEADER:
                final App app = ((AppHeaderItem) item).app;
                // Both answers come from isInstalled and isUpdateAvailable, which the class
                // comment leaves to subclasses.
                boolean installed = isInstalled(app);
                boolean updateAvailable = isUpdateAvailable(app);
                Button openButton = view.findViewById(R.id.openButton);
                // The open button shows only for an installed app.
                openButton.setVisibility(installed ? View.VISIBLE : View.GONE);
                openButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onOpen(app);
                        }
                    }
                });
                Button downloadButton = view.findViewById(R.id.downloadButton);
                downloadButton.setText(updateAvailable ? R.string.apps_sdk_action_update : R.string.apps_sdk_action_download);
                // The download button shows when the app allows direct downloads and is either not
                // installed or has an update. For example, an installed app with no update hides
                // it, and one with an update shows it labelled as an update.
                downloadButton.setVisibility(app.isAllowDirectDownloads() && (!installed || updateAvailable) ? View.VISIBLE : View.GONE);
                downloadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onDownload(app);
                        }
                    }
                });
                Button storeButton = view.findViewById(R.id.storeButton);
                // Depends only on Google Play availability, not on whether the app is installed.
                storeButton.setVisibility(app.isAvailableOnGooglePlay() ? View.VISIBLE : View.GONE);
                storeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onOpenStore(app);
                        }
                    }
                });
                break;
            case TYPE_SCREENSHOTS:
                final App screenshotsApp = ((ScreenshotsItem) item).app;
                List<Screenshot> screenshots = screenshotsApp.getScreenshots();
                // sorted in place, so the positions match the list the listener reads
                Collections.sort(screenshots, new AppComparator());
                LinearLayout screenshotsLayout = view.findViewById(R.id.screenshotsLayout);
                // The holder may have been recycled from another app, so the old screenshot views
                // are cleared before the new ones are added.
                screenshotsLayout.removeAllViews();
                for (int i = 0; i < screenshots.size(); i++) {
                    final Screenshot screenshot = screenshots.get(i);
                    // Copied into a final local so each click handler keeps its own index; with
                    // three screenshots, the clicks report 0, 1 and 2 in sorted order.
                    final int screenshotPosition = i;
                    ImageView imageView = (ImageView) inflater.inflate(R.layout.apps_sdk_item_screenshot, screenshotsLayout, false);
                    // A failed load shows the error placeholder instead of leaving the view blank.
                    JalraVanApplication.getPicasso().load(screenshot.getImageUrl()).error(R.drawable.placeholder_image_error).into(imageView);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onScreenshotClick(screenshotsApp, screenshot, screenshotPosition);
                            }
                        }
                    });
                    screenshotsLayout.addView(imageView);
                }
                break;
            case TYPE_TEXT:
                TextItem textItem = (TextItem) item;
                ((TextView) view.findViewById(R.id.titleTextView)).setText(textItem.title);
                ((TextView) view.findViewById(R.id.bodyTextView)).setText(Html.fromHtml(textItem.html));
                // The body is parsed as HTML, so tags in it become styling, while the title is set
                // as plain text.
                break;
            case TYPE_ACTIONS:
                final App actionsApp = ((ActionsItem) item).app;
                // The website and share buttons only pass the app on; what they open is up to the
                // listener.
                view.findViewById(R.id.websiteButton).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onWebsite(actionsApp);
                        }
                    }
                });
                view.findViewById(R.id.shareButton).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onShare(actionsApp);
                        }
                    }
                });
                break;
            case TYPE_FOOTER:
                final App footerApp = ((FooterItem) item).app;
                // The footer links also only pass the app on, to the privacy and terms callbacks.
                view.findViewById(R.id.privacyPolicyTextView).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onPrivacyPolicy(footerApp);
                        }
                    }
                });
                view.findViewById(R.id.termsAndConditionsTextView).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onTermsAndConditions(footerApp);
                        }
                    }
                });
                break;
            default:
                // Types this class does not handle are bound by the parent, matching the fallbacks
                // in getItemViewType and onCreateViewHolder.
                super.onBindViewHolder(holder, position);
        }
    }

    /**
     * One callback per button or tap on the page. Each receives the app of the row that was bound,
     * not an adapter position; only onScreenshotClick adds a position, which is the index in the
     * sorted screenshot list.
     */
    public interface AppDetailListener {
        void onOpen(App app);
        void onDownload(App app);
        void onScreenshotClick(App app, Screenshot screenshot, int position);
        void onOpenStore(App app);
        void onWebsite(App app);
        void onShare(App app);
        void onPrivacyPolicy(App app);
        void onTermsAndConditions(App app);
    }

    /**
     * Shared base of the four app-bound items. They differ only in class, which is what
     * getItemViewType tests, so showing all those rows takes one item of each kind for the same
     * app.
     */
    private static class AppItem {
        final App app;

        AppItem(App app) {
            this.app = app;
        }
    }

    public static class AppHeaderItem extends AppItem {
        public AppHeaderItem(App app) {
            super(app);
        }
    }

    public static class ScreenshotsItem extends AppItem {
        public ScreenshotsItem(App app) {
            super(app);
        }
    }

    public static class ActionsItem extends AppItem {
        public ActionsItem(App app) {
            super(app);
        }
    }

    public static class FooterItem extends AppItem {
        public FooterItem(App app) {
            super(app);
        }
    }

    /**
     * Not tied to an app: the caller supplies the title and the HTML body.
     */
    public static class TextItem {
        final String title;
        final String html;

        public TextItem(String title, String html) {
            this.title = title;
            this.html = html;
        }
    }
}
