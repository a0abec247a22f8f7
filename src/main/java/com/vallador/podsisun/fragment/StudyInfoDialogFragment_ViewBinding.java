/*
 * Connects the fragment's annotated fields and close handler to views in the inflated layout, and
 * later undoes that connection. The constructor looks up four required views by id, each lookup
 * naming its field for the error if the view is missing. It then attaches a debouncing click
 * listener on the close icon that calls closeDialog. unbind clears the target, nulls the fields
 * and removes the listener.
 */
package com.vallador.podsisun.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vallador.podsisun.R;

public class StudyInfoDialogFragment_ViewBinding implements Unbinder {
  private StudyInfoDialogFragment target;

  /**
   * The close view is kept so unbind can detach its listener.
   */
  private View view2131296499;

  @UiThread
  public StudyInfoDialogFragment_ViewBinding(final StudyInfoDialogFragment target, View source) {
    this.target = target;

    View view;
    target.mTv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTv_title'", TextView.class);
    target.mTv_pgname = Utils.findRequiredViewAsType(source, R.id.tv_pgname, "field 'mTv_pgname'", TextView.class);
    target.mIv_albumart = Utils.findRequiredViewAsType(source, R.id.iv_albumArt, "field 'mIv_albumart'", ImageView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'mListView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'closeDialog'");
    view2131296499 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeDialog();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    StudyInfoDialogFragment target = this.target;
    // unbind works once; a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTv_title = null;
    target.mTv_pgname = null;
    target.mIv_albumart = null;
    target.mListView = null;

    view2131296499.setOnClickListener(null);
    view2131296499 = null;
  }
}
