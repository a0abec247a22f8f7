/*
 * Binds Main's views to its fields: the surface, the bottom player layout and the play button. It
 * also wires the close-player button to Main.stopPlayerService through a debouncing click
 * listener. unbind reverses all of this, and a second unbind throws because target is already
 * null.
 */
package com.vallador.podsisun;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class Main_ViewBinding implements Unbinder {
  private Main target;

  private View btnClosePlayer;

  @UiThread
  public Main_ViewBinding(Main target) {
    // Uses the activity's decor view as the search root, so any view in the window can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Main_ViewBinding(final Main target, View source) {
    this.target = target;

    target.surface = Utils.findRequiredViewAsType(source, R.id.surface, "field 'surface'", SurfaceView.class);
    target.mBottomPlayer = Utils.findRequiredViewAsType(source, R.id.bottmPlayer, "field 'mBottomPlayer'", RelativeLayout.class);
    target.mBtn_player = Utils.findRequiredViewAsType(source, R.id.btn_play, "field 'mBtn_player'", ImageButton.class);
    // Kept in a field so unbind can detach the click listener afterwards.
    btnClosePlayer = Utils.findRequiredView(source, R.id.btn_close_player, "method 'stopPlayerService'");
    btnClosePlayer.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.stopPlayerService();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    Main target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes a repeated unbind fail at the null check above.
    this.target = null;

    target.surface = null;
    target.mBottomPlayer = null;
    target.mBtn_player = null;

    btnClosePlayer.setOnClickListener(null);
    btnClosePlayer = null;
  }
}
