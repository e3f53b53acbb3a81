/*
 * Vertical LinearLayout base for info views that pass messages up to their containers.
 * dispatchMessage hands a message synchronously to each ancestor CommonInfoView, nearest first,
 * and then to the hosting AActivity. postEmptyMessage instead queues a message that comes back
 * later to this view's own onMessage.
 */
package com.dorvevo.live.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.dorvevo.live.mob.AMApplication;
import com.dorvevo.live.ui.AActivity;

import java.lang.ref.WeakReference;

/**
 * 通用的信息展示View;
 * */
public  abstract class CommonInfoView<A extends AMApplication> extends LinearLayout {
  public static final String TAG = CommonInfoView.class.getSimpleName();
  private WeakHandler handler;
  protected A app;

  public CommonInfoView(Context context) {
    super(context);
    init();
  }

  public CommonInfoView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  private void init() {
    setOrientation(LinearLayout.VERTICAL);
    // The cast is unchecked, so an application of another type fails only where app is used as A.
    this.app = (A) AMApplication.getInstance();
  }

  public void inflateLayout(int layoutId) {
    LayoutInflater.from(getContext()).inflate(layoutId, this);
  }

  public void onStateChanged(int state) {}

  public void onMessage(Message msg) {}

  protected void dispatchMessage(Message msg) {
    ViewParent parent = getParent();
    while (parent instanceof View) {
      if (parent instanceof CommonInfoView) {
        ((CommonInfoView) (parent)).onMessage(msg);
      }
      parent = parent.getParent();
    }
    if (getContext() instanceof AActivity) {
      ((AActivity) getContext()).handleMessage(msg);
    }
  }

  protected void postEmptyMessage(int what) {
    // Created lazily with Handler's no-argument constructor, which binds to the calling thread's
    // Looper, so the first call must come from a thread that has one.
    if (handler == null) {
      handler = new WeakHandler(this);
    }
    handler.sendEmptyMessage(what);
  }

  private static class WeakHandler extends Handler {
    private final WeakReference<CommonInfoView> viewRef;

    public WeakHandler(CommonInfoView view) {
      this.viewRef = new WeakReference<>(view);
    }

    @Override public void handleMessage(Message msg) {
      // A queued message does not keep the view alive; if the view was collected, the message is
      // dropped.
      CommonInfoView view = viewRef.get();
      if (view != null) {
        view.onMessage(msg);
      }
    }
  }
}
