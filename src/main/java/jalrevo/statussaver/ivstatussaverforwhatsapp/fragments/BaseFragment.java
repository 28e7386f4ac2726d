/*
 * Defines what the navigator can ask of any screen: refresh its list, set its title, refresh its
 * ads (which does nothing unless overridden) and close an open selection mode.
 */
package jalrevo.statussaver.ivstatussaverforwhatsapp.fragments;

import androidx.fragment.app.Fragment;

/**
 * Common base of every screen that the navigator shows.
 */
public abstract class BaseFragment extends Fragment {

    public abstract void refreshList();

    public abstract void setTitleRes(int titleRes);

    public void refreshAds() {
    }

    /**
     * Ends the selection mode that a grid left open under this screen.
     */
    public void exitSelectionMode() {
        // Null before the fragment is attached or after it is removed, and then there is nothing
        // to search.
        if (getFragmentManager() == null) {
            return;
        }
        // Searches every fragment in the same manager, this one included, and finishes each open
        // action mode it finds.
        for (Fragment fragment : getFragmentManager().getFragments()) {
            if (fragment instanceof BaseMediaFragment && ((BaseMediaFragment) fragment).actionMode != null) {
                ((BaseMediaFragment) fragment).actionMode.finish();
            }
        }
    }
}
