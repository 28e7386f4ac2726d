/*
 * Grid adapter that reuses MediaGridAdapter's binding and multi-select, showing the list returned
 * by AppMain's getPhotoStatuses.
 */
package jalrevo.statussaver.ivstatussaverforwhatsapp.adapter;

import com.bumptech.glide.RequestManager;

import jalrevo.statussaver.ivstatussaverforwhatsapp.AppMain;

public class SavedGridAdapter extends MediaGridAdapter {

    public SavedGridAdapter(RequestManager iRequestManager) {
        super(iRequestManager);
        items = AppMain.getInstance().getPhotoStatuses();
    }
}
