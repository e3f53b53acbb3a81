/*
 * Shows keyword labels in a cross view of at most 6 columns and 3 lines, and keeps fading and
 * reshuffling them while the window is visible. updateKeyWords swaps in a new list. On its first
 * call it inflates the layout, configures the cross view with a KeyWordAdapter that reads the
 * shared keyWords list, and schedules a first layout 50 ms later. Every update and every return to
 * visibility restarts a 10 s timer. When it fires, message 1 runs a 2 s fade, message 2 shuffles
 * the list at the faded midpoint, and ShuffleRunnable arms the next cycle.
 */
package com.dorvevo.live.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvevo.live.R;
import com.dorvevo.live.model.KeyWordGroup;
import com.dorvevo.live.model.KeyWordInfo;
import com.dorvevo.live.ui.view.CommonInfoView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class KeyWordView extends CommonInfoView
{
  private boolean inflated = false;
  /**
   * Read by the adapter by index and reordered in place by shuffleKeyWords, so the on-screen order
   * follows the list order after each layout refresh.
   */
  List keyWords;
  CrossView crossView;
  private KeyWordHandler handler;

  /**
   * Called by the adapter for each cell, with a view from createItemView and the keyword at that
   * index. It returns the same view so the adapter can hand it on.
   */
  final TextView bindKeyWordItem(TextView item, KeyWordInfo keyWord)
  {
    item.setText(keyWord.getText());
    // A size of zero or less falls back to 14. Both branches set the size in sp.
    if (keyWord.getTextSize() > 0)
      item.setTextSize(TypedValue.COMPLEX_UNIT_SP, keyWord.getTextSize());
    else
      item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
    // Color.parseColor throws on a string it cannot parse, and any exception here falls back to
    // the common black font colour instead of failing the bind.
    try
    {
      item.setTextColor(Color.parseColor(keyWord.getTextColor()));
    }
    catch (Exception e)
    {
      item.setTextColor(getResources().getColor(R.color.common_font_black));
    }
    return item;
  }

  private void initView()
  {
    // The handler is created only once, so pending messages stay on one handler.
    if (this.handler == null)
      this.handler = new KeyWordHandler(this);
    // Starts empty so getCount returns 0 until the first updateKeyWords.
    this.keyWords = new ArrayList();
    setBackgroundResource(R.color.feature_card_bg_color);
  }

  private void scheduleRefresh()
  {
    postDelayed(new ScrollRunnable(this), 50L);
  }

  final TextView createItemView()
  {
    TextView item = new TextView(getContext());
    item.setGravity(Gravity.CENTER);
    item.setSingleLine();
    item.setBackgroundResource(R.drawable.common_item_mask);
    item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    return item;
  }

  final void startAlphaAnimation()
  {
    // The alpha goes 1 to 0 to 1 over 2000 ms, so the view is fully faded at about 1000 ms, which
    // is when message 2 arrives to swap the order unseen.
    android.animation.ObjectAnimator.ofFloat(this.crossView, "alpha", new float[] { 1.0F, 0.0F, 1.0F }).setDuration(2000L).start();
    this.handler.sendEmptyMessageDelayed(2, 1000L);
  }

  final void shuffleKeyWords()
  {
    // If the view is hidden or not yet inflated, nothing is shuffled and nothing is rearmed. The
    // cycle then waits for the next updateKeyWords or a change to VISIBLE.
    if (isShown() && this.crossView != null)
    {
      Collections.shuffle(this.keyWords);
      this.crossView.refreshLayout();
      post(new ShuffleRunnable(this));
    }
  }

  private void setKeyWordData(List keyWords)
  {
    // Only the reference is stored, so later shuffles reorder this same list object.
    this.keyWords = keyWords;
  }

  public void updateKeyWords(KeyWordGroup keyWordGroup)
  {
    setKeyWordData(keyWordGroup.getKeyWords());
    // The layout is inflated and the cross view set up only once. Later updates just replace the
    // list and restart the timer.
    if (!this.inflated)
    {
      this.inflated = true;
      View view = LayoutInflater.from(getContext()).inflate(R.layout.key_word_view, this, true);
      int spaceOfItems = getResources().getDimensionPixelOffset(R.dimen.key_word_view_space);
      this.crossView = ((CrossView)view.findViewById(R.id.key_word_view));
      this.crossView.setLayoutHeight(getResources().getDimensionPixelOffset(R.dimen.key_word_view_height), 1);
      this.crossView.setHorizontalSpace(spaceOfItems);
      this.crossView.setVerticalSpace(spaceOfItems);
      this.crossView.setLimitColumn(6);
      this.crossView.setLimitLine(3);
      this.crossView.setCrossViewAdapter(new KeyWordAdapter(this));
      scheduleRefresh();
    }
    // Dropping both pending messages cancels a cycle in progress, so the next fade comes a full 10
    // s after the latest update.
    this.handler.removeMessages(2);
    this.handler.removeMessages(1);
    this.handler.sendEmptyMessageDelayed(1, 10000L);
  }

  public KeyWordView(Context context)
  {
    super(context);
    initView();
  }

  public KeyWordView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  @Override
  protected void onWindowVisibilityChanged(int visibility)
  {
    super.onWindowVisibilityChanged(visibility);
    // Cancelled here first so that a change to VISIBLE never leaves two timers pending.
    this.handler.removeMessages(2);
    this.handler.removeMessages(1);
    // The timer is cancelled on any other visibility and restarts only when the
    // window becomes visible.
    if (visibility == View.VISIBLE)
      this.handler.sendEmptyMessageDelayed(1, 10000L);
  }

  /**
   * Fills the cross view with the keyword list.
   */
  static class KeyWordAdapter extends CrossView.CrossViewAdapter
  {
    private final KeyWordView view;

    KeyWordAdapter(KeyWordView view)
    {
      this.view = view;
    }

    @Override
    public View createView()
    {
      return this.view.createItemView();
    }

    @Override
    public View bindView(View item, int index)
    {
      // Every element of keyWords must be a KeyWordInfo, or this cast fails.
      return this.view.bindKeyWordItem((TextView)item, (KeyWordInfo)this.view.keyWords.get(index));
    }

    @Override
    public int getCount()
    {
      return this.view.keyWords.size();
    }
  }

  /**
   * Message 1 fades the keywords out and in, message 2 (sent at the faded point) shuffles them.
   * The view is held weakly, so pending messages do not keep it alive.
   */
  static class KeyWordHandler extends Handler
  {
    private final WeakReference<KeyWordView> viewRef;

    KeyWordHandler(KeyWordView view)
    {
      this.viewRef = new WeakReference<KeyWordView>(view);
    }

    @Override
    public void handleMessage(Message msg)
    {
      KeyWordView view = this.viewRef.get();
      if (view == null)
        return;
      if (msg.what == 1)
        view.startAlphaAnimation();
      else if (msg.what == 2)
        view.shuffleKeyWords();
    }
  }

  /**
   * Builds the cross view's rows once the new view has its size.
   */
  static class ScrollRunnable implements Runnable
  {
    private final KeyWordView view;

    ScrollRunnable(KeyWordView view)
    {
      this.view = view;
    }

    @Override
    public void run()
    {
      // crossView is already assigned when this is posted from updateKeyWords, so it is not null
      // here.
      this.view.crossView.refreshLayout();
    }
  }

  /**
   * Runs after a shuffle and sets the next fade and shuffle 10 s later.
   */
  static class ShuffleRunnable implements Runnable
  {
    private final KeyWordView view;

    ShuffleRunnable(KeyWordView view)
    {
      this.view = view;
    }

    @Override
    public void run()
    {
      // Removing first keeps at most one pending fade message.
      this.view.handler.removeMessages(1);
      this.view.handler.sendEmptyMessageDelayed(1, 10000L);
    }
  }
}
