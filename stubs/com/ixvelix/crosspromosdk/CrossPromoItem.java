// Stand-in for the maker's cross-promotion SDK: one promoted app (name, package, icon, badge).
package com.ixvelix.crosspromosdk;

import android.net.Uri;

public class CrossPromoItem {

    private final String name;
    private final String packageName;
    private final Uri iconUri;
    private final int badgeValue;

    /** A null icon becomes Uri.EMPTY, so getIconUri never returns null. */
    public CrossPromoItem(String name, String packageName, Uri iconUri, int badgeValue) {
        this.name = name;
        this.packageName = packageName;
        this.iconUri = iconUri != null ? iconUri : Uri.EMPTY;
        this.badgeValue = badgeValue;
    }

    public String getName() {
        return name;
    }

    public String getPackage() {
        return packageName;
    }

    public Uri getIconUri() {
        return iconUri;
    }

    public int getBadgeValue() {
        return badgeValue;
    }
}
