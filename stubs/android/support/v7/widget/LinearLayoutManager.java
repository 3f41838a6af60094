/*
 * Stand-in for the support library's LinearLayoutManager, which is not served here. The
 * RecyclerView stand-in always lays its rows in a vertical column.
 */
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public static final int VERTICAL = 1;

    public LinearLayoutManager(Context context) {
    }

    /**
     * Ignored, unlike the library.
     */
    public void setOrientation(int orientation) {
    }
}
