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
     * The platform FragmentManager is used because SettingsFragment extends the platform
     * PreferenceFragment.
     */
    private FragmentManager fragmentManager;


    public OptionsFragment() {
        // Required empty public constructor
    }

    @Override
    public void G() {
        // The host must be a StatusSaverActivity, or this cast throws.
        super.G();
        ((StatusSaverActivity)q()).showNativeAd();
    }

    @Override
    public void I() {

        super.I();
    }


    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView != null)
            return rootView;

        rootView = inflater.inflate(R.layout.fragment_options, container, false);
        adCardView = rootView.findViewById(R.id.native_ad_container);
        // fragmentManager is assigned in b(Bundle), which must run before this. Because of the
        // rootView cache, the settings screen is committed once per instance.
        fragmentManager.beginTransaction().replace(R.id.prefrenceContainer, new SettingsFragment()).commit();
        return rootView;
    }

    @Override
    public void a(Context context) {
        super.a(context);

    }


    @Override
    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);
        fragmentManager = q().getFragmentManager();
    }


    @Override
    public void d(Bundle outState) {
        super.d(outState);
    }

    @Override
    public void setTitleRes(int titleRes) {

    }

    @Override
    public void refreshList() {

    }


    @Override
    public void f() {

        super.f();
    }

    @Override
    public void h() {

        super.h();
    }

}
