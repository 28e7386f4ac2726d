// Stand-in for Google Mobile Ads (not served here): there is no ad service behind it. Initialization
// completes on the main looper and nothing else happens.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationComplete(new InitializationStatus());
            }
        });
    }

    public static void initialize(Context context, String applicationId) {
    }

    /**
     * Every load ends here: failed, with the no-fill code, posted on the main looper.
     */
    public static void failLater(final Runnable failure) {
        // The real MobileAds has no such method; only these stubs call it.
        new Handler(Looper.getMainLooper()).post(failure);
    }
}
