/*
 * Presents a bottom sheet with four ProUnlockView entries, each wired to one unlock route:
 * installing a listed app from the Play Store, watching a video ad, sharing this app, or buying
 * the upgrade. Each ProUnlockView listener has two callbacks, and only one is filled per entry.
 * The app entry uses onUnlockProClick with a package name, and the other three use
 * onMainViewClick. Each filled handler first checks that the host activity exists and is not
 * finishing, then acts through AppUtils or by casting the host to StatusSaverActivity. Most of
 * them log a custom Answers event.
 */
package jalrevo.statussaver.ivstatussaverforwhatsapp.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import jalrevo.statussaver.ivstatussaverforwhatsapp.AppMain;
import jalrevo.statussaver.ivstatussaverforwhatsapp.R;
import jalrevo.statussaver.ivstatussaverforwhatsapp.StatusSaverActivity;
import jalrevo.statussaver.ivstatussaverforwhatsapp.extra.AppUtils;
import jalrevo.statussaver.ivstatussaverforwhatsapp.view.ProUnlockView;

public class ProUnlockSheetFragment extends BottomSheetDialogFragment {

    private static final String TAG = "ProUnlockSheetFragment";
    private View rootView;
    private ProUnlockView watchAdUnlockView;
    private ProUnlockView shareUnlockView;
    private ProUnlockView appUnlockView;
    private ProUnlockView purchaseUnlockView;

    /**
     * Takes no arguments; the sheet builds all of its content in onCreateView.
     */
    public static ProUnlockSheetFragment newInstance() {
        return new ProUnlockSheetFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout is inflated on every call; nothing is cached between view creations.
        rootView = inflater.inflate(R.layout.fragment_pro_version_fragment_sheet, container, false);
        appUnlockView = rootView.findViewById(R.id.proUnlockAppView);
        // The app entry is filled from AppMain's stored app info before its click listener is set.
        appUnlockView.setProApp(AppMain.getInstance().getWhatsAppInfo());
        appUnlockView.setOnProUnlockClick(new ProUnlockView.ProUnlockListener() {
            @Override
            public void onMainViewClick() {

            }

            @Override
            public void onUnlockProClick(String packageName) {
                // An empty package name skips the store listing, but dismiss() below still runs.
                if (!AppUtils.isEmpty(packageName)) {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        AppUtils.openPlayStore(getActivity(), packageName);
                        // The event name carries the package name, so each listed app is counted
                        // separately.
                        Answers.getInstance().logCustom(new CustomEvent("App Install - " + packageName));
                    }
                }
                dismiss();
            }
        });

        // The video-ad entry uses only the main-view callback; its unlock callback is empty.
        watchAdUnlockView = rootView.findViewById(R.id.proUnlockWatchVideoAd);
        watchAdUnlockView.setOnProUnlockClick(new ProUnlockView.ProUnlockListener() {
            @Override
            public void onMainViewClick() {
                if (getActivity() != null && !getActivity().isFinishing()) {

                    ((StatusSaverActivity) getActivity()).displayVideoAds();
                    Answers.getInstance().logCustom(new CustomEvent("Show Video Ad event"));
                    // dismiss() runs only when the host check passed.
                    dismiss();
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
                if (getActivity() != null && !getActivity().isFinishing()) {
                    // Sends the share_app_message text as plain text through a chooser titled with
                    // share_via. It then asks the host to schedule its auto-load tab before
                    // logging and dismissing.
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    String body = getActivity().getResources().getString(R.string.share_app_message);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, body);
                    shareIntent.setType("text/plain");
                    getActivity().startActivity(Intent.createChooser(shareIntent, getActivity().getString(R.string.share_via)));
                    ((StatusSaverActivity) getActivity()).scheduleAutoLoadTab();
                    Answers.getInstance().logCustom(new CustomEvent("App Share event"));
                    dismiss();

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
                // Unlike the other handlers, no dismiss() call follows here.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    ((StatusSaverActivity) getActivity()).showProUpgradeDialog();
                }
            }

            @Override
            public void onUnlockProClick(String packageName) {

            }
        });


        return rootView;
    }
}
