/*
 * Each constant names one setting and carries its default, whose type decides which getter and
 * setter apply: Boolean, Integer, Long, String, a list of strings or a set of strings. Reads and
 * writes go through the default SharedPreferences of the application instance, and writes use
 * apply, so they reach memory at once and disk later. Some string constants have a generator
 * instead of a default, so a value such as a device id is created on first read and then stays the
 * same until it is removed.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;

import io.jalravan.android.JalraVanApplication;

/**
 * The app's settings and state, kept in the default SharedPreferences under the lower-case name of
 * each constant and stored by the type of the constant's default value. The settings screens edit
 * the same keys.
 */
public enum AppPreference {

    ADDONS_IDENTIFIERS_ENABLED(Collections.<String>emptySet()),
    ADDONS_USE_GOOGLE_IAB(false),

    ADS_ADMOB_BANNER_ENABLED(false),
    ADS_ADMOB_INTERSTITIAL_ENABLED(false),
    ADS_ADMOB_ADUNTIIDS_BANNER(""),
    ADS_ADMOB_ADUNTIIDS_INTERSTITIAL(""),
    ADS_MOBFOX_BANNER_ENABLED(false),
    ADS_MOBFOX_INTERSTITIAL_ENABLED(false),
    ADS_MOBFOX_BANNER_SIZE_WIDTH(320),
    ADS_MOBFOX_BANNER_SIZE_HEIGHT(50),
    ADS_MOBFOX_INVENTORYHASHES_BANNER(""),
    ADS_MOBFOX_INVENTORYHASHES_INTERSTITIAL(""),
    ADS_LIAM_BANNER_ENABLED(false),
    /**
     * Lists are stored as a JSON array string rather than a native preference type, which keeps
     * their order; sets use the native string set.
     */
    ADS_NETWORK_ORDER_BANNER(Collections.<String>emptyList()),
    ADS_NETWORK_ORDER_INTERSTITIAL(Collections.<String>emptyList()),
    /**
     * An Integer default like this one makes setValue(long) store an int, so getInt can read it
     * back.
     */
    ADS_INTERSTITIAL_FREQUENCY(0),
    ADS_INTERSTITIAL_FREQUENCY_COUNTER(0),

    ANALYTICS_GOOGLE_ADVERTISING_ID_COLLECTION_ENABLED(false),
    ANALYTICS_GOOGLE_AUTO_ACTIVITY_TRACKING_ENABLED(false),
    ANALYTICS_GOOGLE_PROPERTY_ID(""),

    DEV_TOOLS_LEAK_CANARY_ENABLED(false),
    FEED_FRAGMENT_GRID_MODE_ENABLED(false),
    FFMPEG_OLD_BINARY_DELETED(false),
    IAB_GOOGLE_LICENSE_PUBLIC_KEY(""),

    INSTAGRAM_API("https://i.instagram.com/api/"),
    INSTAGRAM_USE_NATIVE_FLOW_FOR_CHALLENGE(true),
    INSTAGRAM_DEVICE_ID(new Callable<String>() {
        @Override
        public String call() {
            // OR-ing in Long.MIN_VALUE sets the top bit, so the hex string always has exactly 16
            // digits with no leading zero dropped; the id is "android-" followed by those 16
            // digits.
            return "android-" + Long.toHexString(new Random().nextLong() | Long.MIN_VALUE);
        }
    }),
    /**
     * Each constant gets its own RandomUuid, so these ids are made independently on their first
     * reads and differ from each other.
     */
    INSTAGRAM_PHONE_ID(new RandomUuid()),
    INSTAGRAM_GUID(new RandomUuid()),
    INSTAGRAM_RANK_TOKEN(new RandomUuid()),
    INSTAGRAM_GOOGLE_AD_ID(new RandomUuid()),

    LAST_USED_USERNAME(""),

    LIVE_STREAMS_AUTO_DOWNLOAD_FROM_NOTIFICATION(false),
    LIVE_STREAMS_AUTO_DOWNLOAD_FROM_NOTIFICATION_VIA_MOBILE_DATA(false),
    LIVE_STREAMS_AUTO_DOWNLOAD_FROM_NOTIFICATION_LAST_REELS_TRAY_FETCH_TIMESTAMP(0L),
    LIVE_STREAMS_AUTO_DOWNLOAD_NON_CONFIGURED(false),
    LIVE_STREAMS_SORTED_BY(""),

    NOTIFICATIONS_LIGHTS_ENABLED(true),
    NOTIFICATIONS_SOUND_ENABLED(true),
    NOTIFICATIONS_VIBRATE_ENABLED(true),

    POSTS_AUTO_DOWNLOAD_FROM_NOTIFICATION(false),
    POSTS_AUTO_DOWNLOAD_NON_CONFIGURED(false),
    POSTS_SHOW_CAPTIONS(true),

    ROUTING_API("https://api.jalravan.io/"),
    ROUTING_WEB("https://jalravan.io/"),
    ROUTING_CHANGELOG("https://jalravan.io/changelog"),
    ROUTING_ADDONS("https://jalravan.io/addons"),
    ROUTING_FORUMS("https://jalravan.io/forums"),
    ROUTING_PRIVACY_POLICY("https://jalravan.io/privacy"),
    ROUTING_TERMS_AND_CONDITIONS("https://jalravan.io/terms"),
    APPS_API("https://apps.example/api/"),

    SAVED_MEIDA_ITEMS_SORTED_BY(""),
    SEARCH_HISTORY_INSTAGRAM_CHANNELS_ENABLED(true),
    SEARCH_HISTORY_INSTAGRAM_USERS_ENABLED(true),
    SEARCH_SUGGESTIONS_INSTAGRAM_CHANNELS(Collections.<String>emptyList()),
    SEARCH_SUGGESTIONS_INSTAGRAM_USERS(Collections.<String>emptyList()),

    SEEN_TUTORIAL_ADD_TO_FAVOURITES(false),
    SEEN_TUTORIAL_INSTAGRAM_NOTIFICATIONS(false),
    SEEN_TUTORIAL_MANAGE_AUTO_DOWNLOADS(false),
    SEEN_TUTORIAL_QUICK_ACCESS(false),
    SEEN_WELCOME_POPUP(false),

    /**
     * The default is a Long, so this value must be read with getLong.
     */
    SELECTED_INSTAGRAM_ACCOUNT_PK(-1L),

    SOCIAL_FACEBOOK_LINK_APP("fb://facewebmodal/f?href=https://www.facebook.com/jalravan"),
    SOCIAL_FACEBOOK_LINK_WEB("https://www.facebook.com/jalravan"),
    SOCIAL_TWITTER_LINK_APP("twitter://user?screen_name=jalravan"),
    SOCIAL_TWITTER_LINK_WEB("https://twitter.com/jalravan"),
    SOCIAL_INSTAGRAM_PK(""),
    SOCIAL_INSTAGRAM_USERNAME(""),
    SOCIAL_INSTAGRAM_FOLLOW_ME_POPUP_ENABLED(false),
    SOCIAL_INSTAGRAM_AUTO_FOLLOW_CHECKBOX_ENABLED(false),
    SOCIAL_INSTAGRAM_AUTO_FOLLOW_USE_PRIVATE_API(false),

    /**
     * The path is computed on the first read and then stored, so later reads return the stored
     * path even if the external storage root changes.
     */
    STORAGE_DIRECTORY(new Callable<String>() {
        @Override
        public String call() {
            return new File(Environment.getExternalStorageDirectory(), "JalraVan").getAbsolutePath();
        }
    }),
    STORE_LINK(""),
    STORE_REVIEW_ENABLED(false),

    STORIES_SHOW_NEW_BADGE_ON_UNSEEN_STORIES(true),
    STORIES_SHOW_UNSEEN_COUNT(true),
    STORIES_SORTED_BY(""),
    STORIES_VIEWER_SORT_ORDER("");

    /**
     * Its runtime type decides which getter works; a getter of another type fails its cast with a
     * ClassCastException.
     */
    private final Object defaultValue;
    /**
     * Null except for the constants built with a generator.
     */
    private final Callable<String> generator;

    AppPreference(Object defaultValue) {
        this.defaultValue = defaultValue;
        this.generator = null;
    }

    /**
     * A string whose default is made on the first read and then kept.
     */
    AppPreference(Callable<String> generator) {
        this.defaultValue = "";
        this.generator = generator;
    }

    public String getKey() {
        // Locale.US keeps the lower-casing the same whatever the device language, so INSTAGRAM_API
        // always maps to the key instagram_api.
        return name().toLowerCase(Locale.US);
    }

    private static SharedPreferences preferences() {
        // Looked up on every call instead of cached; the application instance must already exist.
        return PreferenceManager.getDefaultSharedPreferences(JalraVanApplication.getInstance());
    }

    public boolean getBoolean() {
        // The cast unboxes the default, so calling this on a constant whose default is not a
        // Boolean throws.
        return preferences().getBoolean(getKey(), (Boolean) defaultValue);
    }

    public int getInt() {
        return preferences().getInt(getKey(), (Integer) defaultValue);
    }

    public long getLong() {
        return preferences().getLong(getKey(), (Long) defaultValue);
    }

    public String getString() {
        SharedPreferences preferences = preferences();
        // A value is generated only when the key is absent, so after remove() the next read
        // produces a fresh one, such as a new UUID.
        if (generator != null && !preferences.contains(getKey())) {
            try {
                // setValue uses apply, which updates the in-memory preferences at once, so the
                // read below already sees the generated value.
                setValue(generator.call());
            } catch (Exception e) {
                // A generator that throws is rethrown unchecked, so the caller gets no value at
                // all instead of the default.
                throw new IllegalStateException(e);
            }
        }
        return preferences.getString(getKey(), (String) defaultValue);
    }

    @SuppressWarnings("unchecked")
    public List<String> getStringList() {
        // Null marks a missing key; stored text that does not parse as a JSON array also falls
        // back to the default below.
        String json = preferences().getString(getKey(), null);
        if (json == null) {
            // A fresh ArrayList on each call, so callers can change the list without touching the
            // shared default.
            return new ArrayList<>((List<String>) defaultValue);
        }
        List<String> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (JSONException e) {
            // Any partly filled list is discarded, so a parse error anywhere gives the whole
            // default.
            return new ArrayList<>((List<String>) defaultValue);
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    public Set<String> getStringSet() {
        // The copy lets callers edit the result without changing the set that SharedPreferences
        // hands out.
        return new HashSet<>(preferences().getStringSet(getKey(), (Set<String>) defaultValue));
    }

    public void setValue(boolean value) {
        preferences().edit().putBoolean(getKey(), value).apply();
    }

    /**
     * Numbers are stored as the constant's own type, whichever overload the caller takes.
     */
    public void setValue(long value) {
        // For example, setValue(3L) on ADS_INTERSTITIAL_FREQUENCY stores the int 3; the cast keeps
        // only the low 32 bits, so values outside the int range come back changed.
        if (defaultValue instanceof Integer) {
            preferences().edit().putInt(getKey(), (int) value).apply();
        } else {
            preferences().edit().putLong(getKey(), value).apply();
        }
    }

    public void setValue(String value) {
        preferences().edit().putString(getKey(), value).apply();
    }

    public void setValue(List<String> value) {
        // The JSON array keeps the list's items in order, and getStringList parses this string
        // back.
        preferences().edit().putString(getKey(), new JSONArray(value).toString()).apply();
    }

    public void setValue(Set<String> value) {
        // A copy is stored, so later changes to the caller's set are not saved.
        preferences().edit().putStringSet(getKey(), new HashSet<>(value)).apply();
    }

    /**
     * Back to the default value.
     */
    public void remove() {
        // After removal, the getters return the default, and generated strings are made again on
        // the next getString.
        preferences().edit().remove(getKey()).apply();
    }

    private static class RandomUuid implements Callable<String> {
        @Override
        public String call() {
            return UUID.randomUUID().toString();
        }
    }
}
