/*
 * Builds the options screen once per instance. It inflates the layout, hands the native ad slot to
 * the inherited adCardView, and embeds a SettingsFragment through the activity's framework
 * FragmentManager. The framework manager is needed because SettingsFragment is a framework
 * PreferenceFragment. Each resume asks the host, which must be a StatusSaverActivity, to show its
 * banner ad.
 */
package jalrevo.statussaver.ivstatussaverforwhatsapp.fragments;

import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jalrevo.statussaver.ivstatussaverforwhatsapp.R;
import jalrevo.statussaver.ivstatussaverforwhatsapp.StatusSaverActivity;

/**
 * A simple {@link Fragment} subclass.
 */
public class OptionsFragment extends NativeAdFragment {

    private View rootView;
    /**
     * The android.app manager, not the androidx one, so that it can hold the framework
     * SettingsFragment.
     */
    private FragmentManager fragmentManager;


    public OptionsFragment() {
        // Required empty public constructor
    }

    /**
     * The cast in the next statement throws if the host is not a StatusSaverActivity.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((StatusSaverActivity)getActivity()).showBannerAd();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView != null)
            return rootView;

        rootView = inflater.inflate(R.layout.fragment_options, container, false);
        // Points the inherited adCardView field at this layout's native ad slot.
        adCardView = rootView.findViewById(R.id.native_ad_container);
        // fragmentManager is assigned in onCreate(Bundle), which must run before this. Because of the
        // rootView cache, the settings screen is committed once per instance.
        fragmentManager.beginTransaction().replace(R.id.prefrenceContainer, new SettingsFragment()).commit();
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentManager = getActivity().getFragmentManager();
    }


    @Override
    public void onActivityCreated(Bundle outState) {
        super.onActivityCreated(outState);
    }

    @Override
    public void setTitleRes(int titleRes) {

    }

    @Override
    public void refreshList() {

    }


    @Override
    public void onStop() {

        super.onStop();
    }

    @Override
    public void onStart() {

        super.onStart();
    }

}
