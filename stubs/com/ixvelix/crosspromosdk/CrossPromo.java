// Stand-in for the maker's cross-promotion SDK: there is no promotion server, so requestData
// reports the promotions a run or a test set with setPromotions (none by default); launching an
// item opens its market page.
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
    /** State reported with a list of promotions. */
    static final int STATE_DATA = 1;

    private static IOnCrossPromoStateChangeListener listener;
    private static ArrayList<CrossPromoItem> promotions = new ArrayList<CrossPromoItem>();

    private CrossPromo() {
    }

    public static void initialize(Environment env, String packageName, boolean debugMode) {
    }

    public static synchronized void setOnCrossPromoStateChangeListener(IOnCrossPromoStateChangeListener l) {
        listener = l;
    }

    /** What the promotion server offers from now on. */
    public static synchronized void setPromotions(ArrayList<CrossPromoItem> items) {
        promotions = new ArrayList<CrossPromoItem>(items);
    }

    /**
     * Posts the result to the main thread, so a listener set right after this call still
     * receives it.
     */
    public static void requestData(Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                IOnCrossPromoStateChangeListener l;
                ArrayList<CrossPromoItem> items;
                synchronized (CrossPromo.class) {
                    l = listener;
                    items = new ArrayList<CrossPromoItem>(promotions);
                }
                if (l != null) {
                    l.onChange(items, items.isEmpty() ? STATE_NO_DATA : STATE_DATA);
                }
            }
        });
    }

    public static void trackVisit(Context context, String packageName) {
    }

    public static void launchTargetApp(Context context, CrossPromoItem item) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + item.getPackage()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
