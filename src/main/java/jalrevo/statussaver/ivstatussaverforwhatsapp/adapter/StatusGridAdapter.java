/*
 * Grid adapter that reuses MediaGridAdapter's binding and multi-select, showing the list returned
 * by AppMain's getVideoStatuses.
 */
package jalrevo.statussaver.ivstatussaverforwhatsapp.adapter;

import com.bumptech.glide.RequestManager;

import jalrevo.statussaver.ivstatussaverforwhatsapp.AppMain;

public class StatusGridAdapter extends MediaGridAdapter {

    public StatusGridAdapter(RequestManager iRequestManager) {
        super(iRequestManager);
        items = AppMain.getInstance().getVideoStatuses();
    }
}
