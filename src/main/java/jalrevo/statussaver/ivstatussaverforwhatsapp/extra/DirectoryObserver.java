/*
 * Wraps FileObserver on one directory for modify, move, create and delete events and tracks
 * whether watching is on; incoming events are ignored here.
 */
package jalrevo.statussaver.ivstatussaverforwhatsapp.extra;

import android.os.FileObserver;

import java.io.File;

public class DirectoryObserver extends FileObserver {
    static final String tag = "DirectoryObserver";
    String path;
    private boolean watching = false;

    public DirectoryObserver(String path) {
        // modify, move, create and delete events
        super(path, MODIFY | MOVED_FROM | MOVED_TO | CREATE | DELETE | DELETE_SELF | MOVE_SELF);
        // The stored path is made to end with the separator, while the super call above already
        // received the path as passed in.
        if (!path.endsWith(File.separator)) {
            path = path + File.separator;
        }
        this.path = path;
    }

    /**
     * Reflects only the calls to startWatching and stopWatching made on this object.
     */
    public boolean isWatching() {
        return this.watching;
    }

    @Override
    public void startWatching() {
        this.watching = true;
        super.startWatching();
    }

    @Override
    public void stopWatching() {
        this.watching = false;
        super.stopWatching();
    }

    @Override
    public void onEvent(int event, String fileName) {
    }
}
