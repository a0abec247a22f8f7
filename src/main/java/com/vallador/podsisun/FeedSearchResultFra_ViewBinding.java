/*
 * Fills FeedSearchResultFra's list field from the inflated view when ButterKnife.bind builds this
 * object, and sets it back to null on unbind. After unbind, the fragment's list field is null.
 */
package com.vallador.podsisun;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class FeedSearchResultFra_ViewBinding implements Unbinder {
  private FeedSearchResultFra target;

  @UiThread
  public FeedSearchResultFra_ViewBinding(FeedSearchResultFra target, View source) {
    this.target = target;

    // Throws if no view with this id and type exists in the layout.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'mListView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedSearchResultFra target = this.target;
    // Only the first unbind succeeds; any later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
  }
}
