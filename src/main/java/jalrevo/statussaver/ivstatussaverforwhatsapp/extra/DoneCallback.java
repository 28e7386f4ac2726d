/*
 * Callback with one method, called once some piece of work has finished.
 */
package jalrevo.statussaver.ivstatussaverforwhatsapp.extra;

public interface DoneCallback {
    void onDone();
}
