/*
 * Maps a file name to a MediaType by its lowercased extension, caching each result in a static map
 * so the enum scan runs once per distinct extension; fromFile passes the file's name to
 * fromFileName.
 */
package jalrevo.statussaver.ivstatussaverforwhatsapp.model;

import android.graphics.drawable.Drawable;

import java.io.File;
import java.util.HashMap;

public enum MediaType {
    JPEG("jpeg"),
    JPG("jpg"),
    PNG("png"),
    GIF("gif"),
    MP4("mp4"),
    AVI("avi"),
    MKV("mkv"),
    UNKNOWN(null);
    private static final HashMap<String, MediaType> extensionTypes = new HashMap<>();
    private static final HashMap<Integer, Drawable> drawableCache = new HashMap<>();
    private final String extension;

    MediaType(String extension) {
        this.extension = extension;
    }

    public static MediaType fromFile(File file) {
        String fileName = file.getName();
        return fromFileName(fileName);
    }

    public static MediaType fromFileName(String fileName) {
        // Only the text after the last dot counts: "a.b.MP4" gives "mp4" and so MP4; a name with
        // no dot returns UNKNOWN without being cached.
        int index = fileName.lastIndexOf('.');

        if (index < 0) {
            return UNKNOWN;
        }

        final String extension = fileName.substring(index + 1).toLowerCase();
        if (!extensionTypes.containsKey(extension)) {
            MediaType detectedType = UNKNOWN;
            // UNKNOWN's null extension never matches, so extensions with no match, such as "txt",
            // are cached as UNKNOWN.
            for (MediaType fileType : values()) {
                if (extension.equals(fileType.extension)) {
                    detectedType = fileType;
                    break;
                }
            }
            extensionTypes.put(extension, detectedType);
        }

        return extensionTypes.get(extension);
    }

    public String getExtension() {
        return extension;
    }
}
