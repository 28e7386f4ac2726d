/*
 * Holds what the unlock sheet shows for the promoted app: icon resource, title, details and
 * package name. All four are set once in the constructor and only read afterwards. ProUnlockView
 * shows the first three and hands the package to its install button.
 */
package jalrevo.statussaver.ivstatussaverforwhatsapp.extra;

/**
 * The promoted app whose install unlocks the saving actions.
 */
public class ProAppInfo {

    private int iconRes;
    private String title;
    private String details;
    private String packageName;

    public ProAppInfo(int iconRes, String title, String details, String packageName) {
        this.iconRes = iconRes;
        this.title = title;
        this.details = details;
        this.packageName = packageName;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getTitle() {
        return title;
    }

    public String getDetails() {
        return details;
    }

    public String getPackageName() {
        return packageName;
    }
}
