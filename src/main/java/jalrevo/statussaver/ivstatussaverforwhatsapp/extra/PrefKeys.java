/*
 * Shared constants: a list of Android permission names, and the preference keys and default
 * language code that other classes read and write.
 */
package jalrevo.statussaver.ivstatussaverforwhatsapp.extra;

public class PrefKeys {
    /**
     * Four permission names, kept in this order.
     */
    public static final String[] permissions = new String[]{"android.permission.INTERNET", "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.RECEIVE_BOOT_COMPLETED", "android.permission.ACCESS_NETWORK_STATE"};

    public static String mainActivityRunningKey = "isMainActivityRunning";
    public static String firstRunKey = "isFirstRun";
    public static String privacyPolicyApprovedKey = "isPrivacyPolicyApproved";
    public static String selectedLanguageKey = "selectedLanguageCode";
    public static String defaultLanguageCode = "en";
    public static String languageSelectedKey = "isLanguageSelected";
}
