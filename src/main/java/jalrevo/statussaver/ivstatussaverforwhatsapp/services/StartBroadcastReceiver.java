/*
 * Starts StatusWatcherService after the device finishes booting, but only when the new-status
 * notification setting is on. The setting is read from the same preferences file the services use,
 * with a boolean resource as the default. On Android O and newer it uses startForegroundService,
 * which depends on the service's onCreate calling startForeground promptly.
 */
package jalrevo.statussaver.ivstatussaverforwhatsapp.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import androidx.core.content.ContextCompat;

import jalrevo.statussaver.ivstatussaverforwhatsapp.R;

public class StartBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("StartBroadcastReceiver", "onReceive: ");
        final SharedPreferences prefs = context.getSharedPreferences("IVStatusSaverPrefrences", Context.MODE_PRIVATE);
        final String action = intent.getAction();
        // Any other action, or the setting being off, leaves the service unstarted.
        if (Intent.ACTION_BOOT_COMPLETED.equals(action)
                && prefs.getBoolean("notify_when_new_status", context.getResources().getBoolean(R.bool.default_notification_new_status))) {
            final Intent i = new Intent(context, StatusWatcherService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ContextCompat.startForegroundService(context, i);
            } else {
                context.startService(i);
            }
        }
    }
}
