/*
 * Serializable pair of a file path and its MediaType, where equality and hashing use the path
 * alone, so two entries for the same path with different types count as one in sets and maps.
 */
package jalrevo.statussaver.ivstatussaverforwhatsapp.model;

import java.io.Serializable;

public class MediaFile implements Serializable {

    private String path = "";
    private MediaType type = MediaType.UNKNOWN;

    public MediaFile(String path, MediaType type) {
        this.path = path;
        this.type = type;
    }

    public String getPath() {
        return this.path;
    }

    public MediaType getType() {
        return type;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof MediaFile)) {
            return false;
        }
        MediaFile other = (MediaFile) obj;
        return this.getPath().equals(other.getPath());
    }

    @Override
    public int hashCode() {
        return this.getPath().hashCode();
    }
}
