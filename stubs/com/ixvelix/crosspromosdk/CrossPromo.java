// Stand-in for the maker's cross-promotion SDK: there is no promotion server, so requestData
// reports an empty list; launching an item opens its market page.
package com.ixvelix.crosspromosdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public final class CrossPromo {

    public enum Environment {
        PRODUCTION,
        DEVELOPMENT
    }

    /** State reported with an empty list: no promotions are available. */
    static final int STATE_NO_DATA = 0;

    private static Environment environment;
    private static String appPackage;
    private static boolean debug;
    private static IOnCrossPromoStateChangeListener listener;
    private static String lastVisitedPackage;

    private CrossPromo() {
    }

    public static synchronized void initialize(Environment env, String packageName, boolean debugMode) {
        environment = env;
        appPackage = packageName;
        debug = debugMode;
    }

    public static synchronized void setOnCrossPromoStateChangeListener(IOnCrossPromoStateChangeListener l) {
        listener = l;
    }

    /**
     * Posts the (empty) result to the main thread, so a listener set right after this call still
     * receives it.
     */
    public static void requestData(Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                IOnCrossPromoStateChangeListener l;
                synchronized (CrossPromo.class) {
                    l = listener;
                }
                if (l != null) {
                    l.onChange(new ArrayList<CrossPromoItem>(), STATE_NO_DATA);
                }
            }
        });
    }

    public static synchronized void trackVisit(Context context, String packageName) {
        lastVisitedPackage = packageName;
    }

    public static void launchTargetApp(Context context, CrossPromoItem item) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + item.getPackage()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
