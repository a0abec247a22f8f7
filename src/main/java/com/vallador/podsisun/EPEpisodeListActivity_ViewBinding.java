/*
 * Connects each `@BindView` field of `EPEpisodeListActivity` to its view under a root view. It
 * also attaches debounced click listeners that call the activity's subscribe and cancel handlers.
 * `unbind` undoes this: it nulls the fields, removes both listeners and drops the activity
 * reference, so a second call throws.
 */
package com.vallador.podsisun;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class EPEpisodeListActivity_ViewBinding implements Unbinder {
  private EPEpisodeListActivity target;

  private View viewSubscribe;

  private View viewCancelSubscribe;

  @UiThread
  public EPEpisodeListActivity_ViewBinding(EPEpisodeListActivity target) {
    // Uses the window's decor view as the root, so the activity's content must already be set when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EPEpisodeListActivity_ViewBinding(final EPEpisodeListActivity target, View source) {
    this.target = target;

    View view;
    // Fails if the id is missing or its view has another type. The quoted text names the field in
    // that error.
    target.mAdContainer = Utils.findRequiredViewAsType(source, R.id.adContainer, "field 'mAdContainer'", LinearLayout.class);
    target.mIv_logoImage = Utils.findRequiredViewAsType(source, R.id.iv_logoImage, "field 'mIv_logoImage'", ImageView.class);
    target.mToolbarLayout = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'mToolbarLayout'", CollapsingToolbarLayout.class);
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'mAppBarLayout'", AppBarLayout.class);
    target.mEpInfoView = Utils.findRequiredViewAsType(source, R.id.ep_info_view, "field 'mEpInfoView'", LinearLayout.class);
    target.mTv_feedTitle = Utils.findRequiredViewAsType(source, R.id.tv_feed_title, "field 'mTv_feedTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_subscribe, "field 'mBtn_subscribe' and method 'onClickSubscribe'");
    target.mBtn_subscribe = Utils.castView(view, R.id.btn_subscribe, "field 'mBtn_subscribe'", Button.class);
    // Kept so that `unbind` can remove this button's click listener.
    viewSubscribe = view;
    // A debounced listener ignores a click that arrives while an earlier debounced click is still
    // being handled, so a quick double tap sends only one request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickSubscribe();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel_subscribe, "field 'mBtn_cancelSubscribe' and method 'onClickCancelSubscribe'");
    target.mBtn_cancelSubscribe = Utils.castView(view, R.id.btn_cancel_subscribe, "field 'mBtn_cancelSubscribe'", Button.class);
    viewCancelSubscribe = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickCancelSubscribe();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EPEpisodeListActivity target = this.target;
    // The binding can be cleared only once. A null target means `unbind` already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAdContainer = null;
    target.mIv_logoImage = null;
    target.mToolbarLayout = null;
    target.mAppBarLayout = null;
    target.mEpInfoView = null;
    target.mTv_feedTitle = null;
    target.mBtn_subscribe = null;
    target.mBtn_cancelSubscribe = null;

    // Removes the listener, because it holds a reference to the activity.
    viewSubscribe.setOnClickListener(null);
    viewSubscribe = null;
    viewCancelSubscribe.setOnClickListener(null);
    viewCancelSubscribe = null;
  }
}
