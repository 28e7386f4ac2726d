/*
 * Builds an unlock option from its layout and fills it from the XML attributes, or, once setProApp
 * is called, from a ProAppInfo instead. Taps go to a ProUnlockListener. A tap on the row calls
 * onMainViewClick, and a tap on the install button passes the promoted app's package to
 * onUnlockProClick.
 */
package jalrevo.statussaver.ivstatussaverforwhatsapp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jalrevo.statussaver.ivstatussaverforwhatsapp.R;
import jalrevo.statussaver.ivstatussaverforwhatsapp.extra.ProAppInfo;

/**
 * One option of the unlock sheet: an icon, a title and details from the layout's android:icon,
 * android:title and android:summary, or from the promoted app, which also gets an install button.
 */
public class ProUnlockView extends LinearLayout {

    private ImageView iconView;
    private TextView titleView;
    private TextView detailsView;
    private Button installButton;
    private ProAppInfo proApp;
    private ProUnlockListener listener;

    public ProUnlockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_pro_unlock, this);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        iconView = findViewById(R.id.imgProUnlockIcon);
        titleView = findViewById(R.id.txtProUnlockTitle);
        detailsView = findViewById(R.id.txtProUnlockDetails);
        installButton = findViewById(R.id.btnProUnlockInstall);

        TypedArray values = context.obtainStyledAttributes(attrs,
                new int[]{android.R.attr.icon, android.R.attr.title, android.R.attr.summary});
        iconView.setImageDrawable(values.getDrawable(0));
        titleView.setText(values.getText(1));
        detailsView.setText(values.getText(2));
        // Returns the array to the framework's pool; it must not be read after this.
        values.recycle();

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, taps do nothing.
                if (listener != null) {
                    listener.onMainViewClick();
                }
            }
        });
        installButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button acts only once setProApp has given an app, since it needs a package
                // to report.
                if (listener != null && proApp != null) {
                    listener.onUnlockProClick(proApp.getPackageName());
                }
            }
        });
    }

    public void setProApp(ProAppInfo proApp) {
        this.proApp = proApp;
        // A null app clears the stored one, so the button stops reporting, but the icon and texts
        // already shown stay as they were.
        if (proApp != null) {
            iconView.setImageResource(proApp.getIconRes());
            titleView.setText(proApp.getTitle());
            detailsView.setText(proApp.getDetails());
            installButton.setVisibility(VISIBLE);
        }
    }

    public void setOnProUnlockClick(ProUnlockListener listener) {
        this.listener = listener;
    }

    public interface ProUnlockListener {
        void onMainViewClick();

        void onUnlockProClick(String packageName);
    }
}
