// Stand-in for GravitySnapHelper (com.github.rubensousa:gravitysnaphelper) on support library 28, not the library.
package com.github.rubensousa.gravitysnaphelper;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Snaps the first item to the start padding edge of a horizontal LinearLayoutManager (the app passes Gravity.START). */
public class GravitySnapHelper extends LinearSnapHelper {
    public GravitySnapHelper(int gravity) {
    }

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager lm, @NonNull View target) {
        OrientationHelper h = OrientationHelper.createHorizontalHelper(lm);
        return new int[]{h.getDecoratedStart(target) - h.getStartAfterPadding(), 0};
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager lm) {
        LinearLayoutManager llm = (LinearLayoutManager) lm;
        int first = llm.findFirstVisibleItemPosition();
        // Already at the far end: snapping would pull the last item out of view.
        boolean atEnd = llm.findLastCompletelyVisibleItemPosition() == lm.getItemCount() - 1;
        View v = first == RecyclerView.NO_POSITION || atEnd ? null : lm.findViewByPosition(first);
        if (v == null) return null;
        OrientationHelper h = OrientationHelper.createHorizontalHelper(lm);
        int shown = h.getDecoratedEnd(v) - h.getStartAfterPadding();
        return shown * 2 >= h.getDecoratedMeasurement(v) ? v : lm.findViewByPosition(first + 1);
    }
}
