// Stand-in for GravitySnapHelper (com.github.rubensousa:gravitysnaphelper) on support library 28, not the library.
package com.github.rubensousa.gravitysnaphelper;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;

/** Snaps the edge item to the start (START/LEFT/TOP) or end (END/RIGHT/BOTTOM) padding edge. */
public class GravitySnapHelper extends LinearSnapHelper {
    private final boolean start;

    public GravitySnapHelper(int gravity) {
        start = gravity == Gravity.START || gravity == Gravity.LEFT || gravity == Gravity.TOP;
    }

    private static OrientationHelper helper(RecyclerView.LayoutManager lm) {
        return lm.canScrollHorizontally() ? OrientationHelper.createHorizontalHelper(lm)
                : OrientationHelper.createVerticalHelper(lm);
    }

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager lm, @NonNull View target) {
        OrientationHelper h = helper(lm);
        int d = start ? h.getDecoratedStart(target) - h.getStartAfterPadding()
                : h.getDecoratedEnd(target) - h.getEndAfterPadding();
        return lm.canScrollHorizontally() ? new int[]{d, 0} : new int[]{0, d};
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager lm) {
        if (!(lm instanceof LinearLayoutManager)) return super.findSnapView(lm);
        LinearLayoutManager llm = (LinearLayoutManager) lm;
        int edge = start ? llm.findFirstVisibleItemPosition() : llm.findLastVisibleItemPosition();
        // Already at the far end: snapping would pull the last (first) item out of view.
        boolean atEnd = start ? llm.findLastCompletelyVisibleItemPosition() == lm.getItemCount() - 1
                : llm.findFirstCompletelyVisibleItemPosition() == 0;
        View v = edge == RecyclerView.NO_POSITION || atEnd ? null : lm.findViewByPosition(edge);
        if (v == null) return null;
        OrientationHelper h = helper(lm);
        int shown = start ? h.getDecoratedEnd(v) - h.getStartAfterPadding()
                : h.getEndAfterPadding() - h.getDecoratedStart(v);
        return shown * 2 >= h.getDecoratedMeasurement(v) ? v : lm.findViewByPosition(start ? edge + 1 : edge - 1);
    }
}
