package jalrevo.statussaver.ivstatussaverforwhatsapp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import jalrevo.statussaver.ivstatussaverforwhatsapp.AppMain;
import jalrevo.statussaver.ivstatussaverforwhatsapp.R;
import jalrevo.statussaver.ivstatussaverforwhatsapp.StatusSaverActivity;
import jalrevo.statussaver.ivstatussaverforwhatsapp.adapter.LanguageAdapter;
import jalrevo.statussaver.ivstatussaverforwhatsapp.extra.PrefKeys;

public class LanguageFragment extends BaseFragment {

    private View rootView;
    private RecyclerView recyclerView;
    private LanguageAdapter adapter;

    /**
     * The superclass call is skipped until adapter is set, and that happens only when the view is
     * first built. Closing the screen brings back the tab bar that opening it hid.
     */
    @Override
    public void onDestroy() {
        if (getActivity() instanceof StatusSaverActivity) {
            ((StatusSaverActivity) getActivity()).showBottomNavigation();
        }
        if (adapter != null) {
            super.onDestroy();
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        exitSelectionMode();
        // The view is built once and then reused. setHasOptionsMenu(true) and exitSelectionMode run on every call,
        // but the list and button setup below run only the first time.
        if (rootView != null) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_language, container, false);

        DividerItemDecoration divider = new DividerItemDecoration(
                getActivity(), androidx.recyclerview.widget.LinearLayoutManager.VERTICAL);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView = (RecyclerView) rootView.findViewById(R.id.selection_list);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(divider);
        adapter = new LanguageAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.scrollToPosition(adapter.getSelectedPosition());

        FloatingActionButton actionButton = (FloatingActionButton) rootView.findViewById(R.id.fab);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These are two separate edits. apply updates the in-memory preferences at once,
                // so the rebuilt activity reads the new flag and code even before they reach disk.
                AppMain.getInstance().getPreferences().edit().putBoolean(PrefKeys.languageSelectedKey, true).apply();
                AppMain.getInstance().getPreferences().edit().putString(PrefKeys.selectedLanguageKey, adapter.getSelectedLanguage().getCode()).apply();

                // leave the screen and rebuild the activity so the chosen language applies
                getActivity().onBackPressed();
                getActivity().recreate();
            }
        });

        return rootView;
    }

    @Override
    public void refreshList() {

    }

    @Override
    public void refreshAds() {

    }

    @Override
    public void setTitleRes(int titleRes) {

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home goes back but still passes the item to the superclass, and that result is returned.
        if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
