// Stand-in for the maker's cross-promotion SDK: listener told of the promoted apps and the state.
package com.ixvelix.crosspromosdk;

import java.util.ArrayList;

public interface IOnCrossPromoStateChangeListener {
    void onChange(ArrayList<CrossPromoItem> items, int state);
}
