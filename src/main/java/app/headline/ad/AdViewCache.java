/*
 * A class with no fields whose constructor creates three SparseArray instances without storing any
 * of them.
 */
package app.headline.ad;

import android.util.SparseArray;

public class AdViewCache {

    public AdViewCache() {
        new SparseArray<>();
        new SparseArray<>();
        new SparseArray<>();
    }
}
