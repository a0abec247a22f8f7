/*
 * Fills FeedSearchFragment's list and keyword-box fields from the inflated view when
 * ButterKnife.bind builds this object, and sets those fields back to null on unbind.
 */
package com.vallador.podsisun;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vallador.podsisun.view.ClearEditText;

public class FeedSearchFragment_ViewBinding implements Unbinder {
  private FeedSearchFragment target;

  @UiThread
  public FeedSearchFragment_ViewBinding(FeedSearchFragment target, View source) {
    this.target = target;

    // Throws if the id is missing or the view has another type; the quoted field name is used in
    // that error's message.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'mListView'", RecyclerView.class);
    target.mEt_keyword = Utils.findRequiredViewAsType(source, R.id.et_keyword, "field 'mEt_keyword'", ClearEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedSearchFragment target = this.target;
    // A second unbind throws, because the target was dropped by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mEt_keyword = null;
  }
}
