package jalrevo.statussaver.ivstatussaverforwhatsapp.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import jalrevo.statussaver.ivstatussaverforwhatsapp.AppMain;
import jalrevo.statussaver.ivstatussaverforwhatsapp.R;
import jalrevo.statussaver.ivstatussaverforwhatsapp.StatusSaverActivity;
import jalrevo.statussaver.ivstatussaverforwhatsapp.extra.AppUtils;
import jalrevo.statussaver.ivstatussaverforwhatsapp.view.ProUnlockView;

public class ProUnlockSheetFragment extends BottomSheetDialogFragment {

    private static final String TAG = "i";
    private View rootView;
    private ProUnlockView watchAdUnlockView;
    private ProUnlockView shareUnlockView;
    private ProUnlockView appUnlockView;
    private ProUnlockView purchaseUnlockView;

    public static ProUnlockSheetFragment newInstance() {
        return new ProUnlockSheetFragment();
    }


    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Unlike the other fragments, the view is inflated fresh on every call.
        rootView = inflater.inflate(R.layout.fragment_pro_version_fragment_sheet, container, false);
        appUnlockView = rootView.findViewById(R.id.proUnlockAppView);
        appUnlockView.setProApp(AppMain.getInstance().getProApp());
        appUnlockView.setOnProUnlockClick(new ProUnlockView.ProUnlockListener() {
            @Override
            public void onMainViewClick() {

            }

            @Override
            public void onUnlockProClick(String packageName) {
                // An empty package name skips the store listing, but a() below still runs.
                if (!AppUtils.isEmpty(packageName)) {
                    // Every handler checks the host before use, because a click can arrive after
                    // the activity has started finishing. Each cast requires a StatusSaverActivity
                    // host.
                    if (q() != null && !q().isFinishing()) {
                        AppUtils.openStoreListing(q(), packageName);
                        com.crashlytics.android.a.b_2.c().a(new com.crashlytics.android.a.m("App Install - " + packageName));
                    }
                }
                a();
            }
        });

        watchAdUnlockView = rootView.findViewById(R.id.proUnlockWatchVideoAd);
        watchAdUnlockView.setOnProUnlockClick(new ProUnlockView.ProUnlockListener() {
            @Override
            public void onMainViewClick() {
                if (q() != null && !q().isFinishing()) {

                    ((StatusSaverActivity) q()).showRewardedAd();
                    com.crashlytics.android.a.b_2.c().a(new com.crashlytics.android.a.m("Show Video Ad event"));
                    // a() runs only when the host check passed.
                    a();
                }
            }

            @Override
            public void onUnlockProClick(String packageName) {

            }
        });

        shareUnlockView = rootView.findViewById(R.id.proUnlockShareApp);
        shareUnlockView.setOnProUnlockClick(new ProUnlockView.ProUnlockListener() {
            @Override
            public void onMainViewClick() {
                if (q() != null && !q().isFinishing()) {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    String body = q().getResources().getString(R.string.share_app_message);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, body);
                    shareIntent.setType("text/plain");
                    q().startActivity(Intent.createChooser(shareIntent, q().getString(R.string.share_via)));
                    ((StatusSaverActivity) q()).scheduleAdDelay();
                    com.crashlytics.android.a.b_2.c().a(new com.crashlytics.android.a.m("App Share event"));
                    a();

                }
            }

            @Override
            public void onUnlockProClick(String packageName) {

            }
        });

        purchaseUnlockView = rootView.findViewById(R.id.proUnlockPurchase);
        purchaseUnlockView.setOnProUnlockClick(new ProUnlockView.ProUnlockListener() {
            @Override
            public void onMainViewClick() {
                // Unlike the other handlers, no a() call follows here.
                if (q() != null && !q().isFinishing()) {
                    ((StatusSaverActivity) q()).showUpdateToProDialog();
                }
            }

            @Override
            public void onUnlockProClick(String packageName) {

            }
        });


        return rootView;
    }
}
