/*
 * Gson binds the social section into two blocks. The Facebook block holds two link strings. The
 * Instagram block holds account identifiers and follow-related flags. Each nested class is filled
 * from the snake_case keys in its annotations, and getters return stored values unchanged, with
 * null strings and false flags where keys are absent.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class SocialConfig {

    @SerializedName("facebook")
    private FacebookSocialConfig facebook;

    @SerializedName("instagram")
    private InstagramSocialConfig instagram;


    public FacebookSocialConfig getFacebook() {
        return facebook;
    }

    public InstagramSocialConfig getInstagram() {
        return instagram;
    }

    public static class FacebookSocialConfig {

        @SerializedName("link_app")
        private String linkApp;

        @SerializedName("link_web")
        private String linkWeb;

        public String getLinkApp() {
            return linkApp;
        }

        public String getLinkWeb() {
            return linkWeb;
        }
    }

    public static class InstagramSocialConfig {

        /**
         * Read as a string, so the identifier is kept as text rather than a number.
         */
        @SerializedName("pk")
        private String pk;

        @SerializedName("username")
        private String username;

        /**
         * This and the two flags below default to false when their keys are missing.
         */
        @SerializedName("follow_me_popup_enabled")
        private boolean followMePopupEnabled;

        @SerializedName("auto_follow_checkbox_enabled")
        private boolean autoFollowCheckboxEnabled;

        @SerializedName("auto_follow_use_private_api")
        private boolean autoFollowUsePrivateApi;

        public String getPk() {
            return pk;
        }

        public String getUsername() {
            return username;
        }

        public boolean isFollowMePopupEnabled() {
            return followMePopupEnabled;
        }

        public boolean isAutoFollowCheckboxEnabled() {
            return autoFollowCheckboxEnabled;
        }

        public boolean isAutoFollowUsePrivateApi() {
            return autoFollowUsePrivateApi;
        }
    }
}
