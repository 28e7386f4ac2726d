/*
 * Abstract MediaFilter base holding a shared, package-visible list of file extensions.
 */
package jalrevo.statussaver.ivstatussaverforwhatsapp.model;

public abstract class MediaFilter extends BaseModel {
    static final String[] extensions = new String[]{
            "gif", "png", "jpeg", "jpg", "mp4", ""};
    private static final String tag = MediaFilter.class.getSimpleName();
}
