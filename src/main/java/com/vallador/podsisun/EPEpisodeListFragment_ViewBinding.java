/*
 * Sets the fragment's swipe container and list fields to the views with matching ids in the
 * inflated layout, failing if either is missing, and clears both on unbind.
 */
package com.vallador.podsisun;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;

public class EPEpisodeListFragment_ViewBinding implements Unbinder {
  private EPEpisodeListFragment target;

  @UiThread
  public EPEpisodeListFragment_ViewBinding(EPEpisodeListFragment target, View source) {
    this.target = target;

    target.mSwipeContainer = Utils.findRequiredViewAsType(source, R.id.swipe_container, "field 'mSwipeContainer'", SwipyRefreshLayout.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'mListView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EPEpisodeListFragment target = this.target;
    // The target is cleared on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeContainer = null;
    target.mListView = null;
  }
}
