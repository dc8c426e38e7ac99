/*
 * Gson binds the analytics section, which holds a single Google block with two tracking flags and
 * a property id string. Both flags read false and the id null when their keys are absent.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class AnalyticsConfig {

    @SerializedName("google")
    private GoogleAnalyticsConfig google;


    public GoogleAnalyticsConfig getGoogle() {
        return google;
    }

    public static class GoogleAnalyticsConfig {

        @SerializedName("advertising_id_collection_enabled")
        private boolean advertisingIdCollectionEnabled;

        @SerializedName("auto_activity_tracking_enabled")
        private boolean autoActivityTrackingEnabled;

        /**
         * Kept as a string and returned unchanged.
         */
        @SerializedName("property_id")
        private String propertyId;


        public boolean isAdvertisingIdCollectionEnabled() {
            return advertisingIdCollectionEnabled;
        }

        public boolean isAutoActivityTrackingEnabled() {
            return autoActivityTrackingEnabled;
        }

        public String getPropertyId() {
            return propertyId;
        }
    }
}
