/*
 * Playback panel that inflates its own layout and, as a NavController, shows itself full screen in
 * a PopupWindow placed under the anchor view. setAnchorView must run before show, since show reads
 * the anchor and the popup's content is set there. show positions the popup and arms a 3 s
 * auto-hide through HideHandler. hide dismisses the popup and cancels any pending hide.
 */
package com.dorvevo.live.view.detail;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.dorvevo.live.R;

import java.lang.ref.WeakReference;

public class VideoNavigationView extends RelativeLayout
  implements NavController
{
  PopupWindow popupWindow;
  Handler hideHandler = new HideHandler(this);
  private View anchorView;
  private Context context;

  @Override
  public void show()
  {
    // Calling show while the popup is showing does nothing and does not extend the 3 s timer.
    if (!this.popupWindow.isShowing()) {
      int[] location = new int[2];
      this.anchorView.getLocationOnScreen(location);
      Rect anchor = new Rect(location[0], location[1], location[0] + this.anchorView.getWidth(), location[1] + this.anchorView.getHeight());
      setWindowLayoutType();
      // Gravity 0 makes the coordinates absolute on screen. An anchor at (0, 200) that is 600 px
      // tall puts the popup's top-left at (0, 800).
      this.popupWindow.showAtLocation(this.anchorView, 0, anchor.left, anchor.bottom);
      // Removing first keeps at most one pending hide.
      this.hideHandler.removeMessages(1);
      this.hideHandler.sendEmptyMessageDelayed(1, 3000L);
    }
  }

  @Override
  public void hide()
  {
    if (this.popupWindow.isShowing()) {
      this.popupWindow.dismiss();
      this.hideHandler.removeMessages(1);
    }
  }

  @Override
  public boolean isShowing()
  {
    return this.popupWindow.isShowing();
  }

  @Override
  public void setAnchorView(View view)
  {
    this.anchorView = view;
    this.popupWindow.setContentView(this);
    // A width and height of -1 are MATCH_PARENT.
    this.popupWindow.setWidth(-1);
    this.popupWindow.setHeight(-1);
  }

  @TargetApi(16)
  public void setWindowLayoutType()
  {
    // Both the flag and the reflective call are tried only from API level 14 upward.
    if (Build.VERSION.SDK_INT >= 14)
      try {
        this.anchorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        // setWindowLayoutType is called by reflection because it is not public API on older
        // releases. On failure the error is only logged
        // and the popup keeps its default type.
        PopupWindow.class.getMethod("setWindowLayoutType", new Class[] { Integer.TYPE }).invoke(this.popupWindow, new Object[] { Integer.valueOf(WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG) });
      }
      catch (Exception e)
      {
        io.vov.vitamio.utils.Log.e("setWindowLayoutType", e);
      }
  }

  private void initPopup()
  {
    this.popupWindow = new PopupWindow(this.context);
    // Not focusable, so the popup does not take key focus from the window under it.
    this.popupWindow.setFocusable(false);
    this.popupWindow.setBackgroundDrawable(null);
    this.popupWindow.setOutsideTouchable(true);
  }

  public VideoNavigationView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    // Kept so that initPopup can build the popup with it.
    this.context = context;
    LayoutInflater.from(context).inflate(R.layout.video_navigation_view, this);
    initPopup();
  }

  public VideoNavigationView(Context context)
  {
    this(context, null);
  }

  /**
   * Message 1 hides the panel. The panel is held weakly, so a pending hide does not keep it alive.
   */
  static class HideHandler extends Handler
  {
    private final WeakReference<VideoNavigationView> viewRef;

    HideHandler(VideoNavigationView view)
    {
      this.viewRef = new WeakReference<VideoNavigationView>(view);
    }

    @Override
    public void handleMessage(Message msg)
    {
      VideoNavigationView view = this.viewRef.get();
      if (view != null && msg.what == 1) {
        view.hide();
      }
    }
  }
}
