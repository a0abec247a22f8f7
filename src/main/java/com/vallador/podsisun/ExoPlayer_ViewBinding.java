/*
 * Binds ExoPlayer's views and click handlers with ButterKnife. The constructor looks up each
 * required view under a root view, assigns the activity's annotated fields and wires five click
 * targets to their handler methods through debouncing listeners. unbind reverses this: it nulls
 * the fields and detaches the listeners, and a second call throws. Binding must therefore happen
 * before the activity touches any bound field.
 */
package com.vallador.podsisun;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.exoplayer2.ui.PlayerControlView;
import com.vallador.podsisun.view.SpeedButton;

public class ExoPlayer_ViewBinding implements Unbinder {
  private ExoPlayer target;

  /**
   * The click-target views are kept so that unbind can detach their listeners.
   */
  private View btnSpeedView;

  private View ivMoreView;

  private View ivShareView;

  private View ivLikeView;

  private View ivStarView;

  @UiThread
  public ExoPlayer_ViewBinding(ExoPlayer target) {
    // The window's decor view is used as the root, so every view in the activity's content can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ExoPlayer_ViewBinding(final ExoPlayer target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view has the wrong type; the
    // quoted field name goes into that error message.
    target.playerControlView = Utils.findRequiredViewAsType(source, R.id.player_control, "field 'playerControlView'", PlayerControlView.class);
    target.mToolbarContainer = Utils.findRequiredViewAsType(source, R.id.toolbarContainer, "field 'mToolbarContainer'", LinearLayout.class);
    target.mAlbumArt = Utils.findRequiredViewAsType(source, R.id.iv_albumArt, "field 'mAlbumArt'", ImageView.class);
    target.mTv_epTitle = Utils.findRequiredViewAsType(source, R.id.tv_epTitle, "field 'mTv_epTitle'", TextView.class);
    target.mTv_feedTitle = Utils.findRequiredViewAsType(source, R.id.tv_feedTitle, "field 'mTv_feedTitle'", TextView.class);
    target.mTv_playType = Utils.findRequiredViewAsType(source, R.id.tv_playType, "field 'mTv_playType'", TextView.class);
    // btn_speed is looked up once and serves both as the mBtn_speed field and as the click target
    // for increasSpeed.
    view = Utils.findRequiredView(source, R.id.btn_speed, "field 'mBtn_speed' and method 'increasSpeed'");
    target.mBtn_speed = Utils.castView(view, R.id.btn_speed, "field 'mBtn_speed'", SpeedButton.class);
    btnSpeedView = view;
    // DebouncingOnClickListener drops rapid repeated clicks, so a double tap calls the handler
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.increasSpeed();
      }
    });
    // These four ids are only click targets, so no activity field is assigned for them.
    view = Utils.findRequiredView(source, R.id.iv_more, "method 'showStudyInfoDialog'");
    ivMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showStudyInfoDialog();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_share, "method 'shareEp'");
    ivShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareEp();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_like, "method 'addLike'");
    ivLikeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addLike();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_star, "method 'addFavorite'");
    ivStarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addFavorite();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ExoPlayer target = this.target;
    // A null target means unbind already ran, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.playerControlView = null;
    target.mToolbarContainer = null;
    target.mAlbumArt = null;
    target.mTv_epTitle = null;
    target.mTv_feedTitle = null;
    target.mTv_playType = null;
    target.mBtn_speed = null;

    // Clearing the listeners drops the anonymous classes' references to the former target.
    btnSpeedView.setOnClickListener(null);
    btnSpeedView = null;
    ivMoreView.setOnClickListener(null);
    ivMoreView = null;
    ivShareView.setOnClickListener(null);
    ivShareView = null;
    ivLikeView.setOnClickListener(null);
    ivLikeView = null;
    ivStarView.setOnClickListener(null);
    ivStarView = null;
  }
}
