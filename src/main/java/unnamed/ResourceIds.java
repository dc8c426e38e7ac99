/*
 * Holds integer resource IDs grouped by kind: attributes, styleable attribute arrays with their
 * index constants, and styles. Each Styleable array lists attribute IDs, and each companion index
 * constant gives the position of one attribute within that array. Values read for an array are
 * looked up by those positions. The arrays reuse the Attr values plus platform attributes from
 * android.R.attr.
 */
package unnamed;

public final class ResourceIds {

    /**
     * IDs of individual attributes; several of them reappear as elements of the Styleable arrays.
     */
    public static final class Attr {

        public static final int coordinatorLayoutStyle = 0x7f0300b0;
        public static final int keylines = 0x7f030150;
        public static final int layout_anchor = 0x7f030153;
        public static final int layout_anchorGravity = 0x7f030154;
        public static final int layout_behavior = 0x7f030155;
        public static final int layout_dodgeInsetEdges = 0x7f030181;
        public static final int layout_insetEdge = 0x7f03018a;
        public static final int layout_keyline = 0x7f03018b;
        public static final int statusBarBackground = 0x7f03024a;
        public static final int font = 0x7f030119;
        public static final int fontProviderAuthority = 0x7f03011b;
        public static final int fontProviderCerts = 0x7f03011c;
        public static final int fontProviderFetchStrategy = 0x7f03011d;
        public static final int fontProviderFetchTimeout = 0x7f03011e;
        public static final int fontProviderPackage = 0x7f03011f;
        public static final int fontProviderQuery = 0x7f030120;
        public static final int fontStyle = 0x7f030121;
        public static final int fontWeight = 0x7f030122;
    }

    public static final class Styleable {

        /**
         * The elements equal Attr.keylines and Attr.statusBarBackground, matching indexes 0 and 1
         * below; reordering the array requires renumbering those constants.
         */
        public static final int[] CoordinatorLayout = {0x7f030150, 0x7f03024a};
        public static final int CoordinatorLayout_keylines = 0;
        public static final int CoordinatorLayout_statusBarBackground = 1;
        /**
         * Position 0 is the platform layout_gravity attribute, hence the android_ prefix on its
         * index name. Positions 1 to 6 hold the Attr layout values in the same order as the
         * constants that follow.
         */
        public static final int[] CoordinatorLayout_Layout = {
                android.R.attr.layout_gravity, 0x7f030153, 0x7f030154, 0x7f030155,
                0x7f030181, 0x7f03018a, 0x7f03018b
        };
        public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;
        public static final int CoordinatorLayout_Layout_layout_anchor = 1;
        public static final int CoordinatorLayout_Layout_layout_anchorGravity = 2;
        public static final int CoordinatorLayout_Layout_layout_behavior = 3;
        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
        public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static final int CoordinatorLayout_Layout_layout_keyline = 6;
        /**
         * The six elements are the Attr fontProvider values, in the order given by indexes 0 to 5
         * below.
         */
        public static final int[] FontFamily = {
                0x7f03011b, 0x7f03011c, 0x7f03011d, 0x7f03011e,
                0x7f03011f, 0x7f030120
        };
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        /**
         * The three platform attributes come first, in the order font, fontWeight, fontStyle. The
         * index constants below are declared out of that order, so fontStyle is 2 and fontWeight
         * is 1.
         */
        public static final int[] FontFamilyFont = {
                android.R.attr.font, android.R.attr.fontWeight, android.R.attr.fontStyle, 0x7f030119,
                0x7f030121, 0x7f030122
        };
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_font = 3;
        public static final int FontFamilyFont_fontStyle = 4;
        public static final int FontFamilyFont_fontWeight = 5;
    }

    /**
     * Style IDs; unlike the Styleable entries, they are not indexes into any array.
     */
    public static final class Style {

        public static final int TextAppearance_Compat_Notification = 0x7f0e01a2;
        public static final int TextAppearance_Compat_Notification_Info = 0x7f0e01a3;
        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f0e01a5;
        public static final int TextAppearance_Compat_Notification_Time = 0x7f0e01a8;
        public static final int TextAppearance_Compat_Notification_Title = 0x7f0e01aa;
        public static final int Widget_Compat_NotificationActionContainer = 0x7f0e0221;
        public static final int Widget_Compat_NotificationActionText = 0x7f0e0222;
        public static final int Widget_Support_CoordinatorLayout = 0x7f0e0237;
    }
}
