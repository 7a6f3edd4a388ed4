/*
 * A ViewGroup that hosts ripple host views without taking space: it measures itself as 0 by 0,
 * lays out nothing and does not clip children. It starts with one RippleHostView added as a child
 * and recorded in both lists, and currentIndex set to 1 after it.
 */
package app.ripple;

import android.content.Context;
import android.view.ViewGroup;

import java.util.ArrayList;

import app.work.model.ViewPool;

public final class RecyclingViewGroup extends ViewGroup {
    public final int maxItems;
    public final ArrayList views;
    public final ArrayList shownViews;
    public final ViewPool pool;
    public int currentIndex;

    public RecyclingViewGroup(Context context) {
        super(context);
        this.maxItems = 5;
        this.views = new ArrayList();
        this.shownViews = new ArrayList();
        this.pool = new ViewPool(2);
        // With clipping off, children can draw outside this view's zero-size bounds.
        this.setClipChildren(false);
        RippleHostView hostView = new RippleHostView(context);
        this.addView(hostView);
        this.views.add(hostView);
        this.shownViews.add(hostView);
        this.currentIndex = 1;
        // Stores Boolean.TRUE under a fixed tag key.
        this.setTag(2131362213, Boolean.TRUE);
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        this.setMeasuredDimension(0, 0);
    }
}
