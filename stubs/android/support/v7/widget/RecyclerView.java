/*
 * Stand-in for the support library's RecyclerView, which is not served here. setAdapter lays one
 * bound row per item in a scrolling column; it recycles nothing.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class RecyclerView extends ScrollView {

    private final LinearLayout column;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        addView(column);
    }

    /**
     * Creates and binds every row at once, unlike the library's RecyclerView, which binds only
     * rows its layout manager lays out and reuses holders.
     */
    public <VH extends ViewHolder> void setAdapter(Adapter<VH> adapter) {
        column.removeAllViews();
        for (int position = 0; position < adapter.getItemCount(); position++) {
            VH holder = adapter.onCreateViewHolder(column, 0);
            adapter.onBindViewHolder(holder, position);
            column.addView(holder.itemView);
        }
    }

    public void setHasFixedSize(boolean hasFixedSize) {
    }

    public void setLayoutManager(LayoutManager layoutManager) {
    }

    public void setItemAnimator(ItemAnimator itemAnimator) {
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();
    }

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public abstract static class LayoutManager {
    }

    public abstract static class ItemAnimator {
    }
}
