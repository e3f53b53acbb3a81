/*
 * Toolbar that shows either a title or a rank tab strip, depending on the page index, and shows
 * two counters as rows of animated single-digit views. updateCounts clears both rows, builds each
 * number through buildDigitViews, and inserts the digits right to left with a separator block
 * after every third digit from the right. Each buildDigitViews call sets the visibility of
 * liveSiteLayout, so the second call, for anchorCount, decides its final state.
 */
package com.dorvevo.live.view;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvevo.live.LiveApplication;
import com.dorvevo.live.R;
import com.dorvevo.live.ui.view.custom.ScrollerAnimationTextView;

import java.util.ArrayList;
import java.util.Random;

public class MainToolbar extends Toolbar
{
  private TextView titleView;
  private TabLayout rankTabLayout;
  public LinearLayout anchorLayout;
  public LinearLayout liveLayout;
  private LiveApplication application = (LiveApplication)LiveApplication.getInstance();
  private static int randomNum = 1000;
  private static int countNum = 10;
  private RelativeLayout liveSiteLayout;

  /**
   * The shown value is count times 10 plus a random number from 0 to 999. With count 5 and a
   * random 373 it is 423, which gives three views "4", "2", "3". A count of 0 hides liveSiteLayout
   * but still builds digits for a value from 0 to 999.
   */
  private ArrayList buildDigitViews(int count)
  {
    if (count > 0)
      this.liveSiteLayout.setVisibility(View.VISIBLE);
    else {
      this.liveSiteLayout.setVisibility(View.GONE);
    }
    int c = count * countNum + new Random().nextInt(randomNum);
    char[] views = String.valueOf(c).toCharArray();
    ArrayList digitViews = new ArrayList();
    for (int i = 0; i < views.length; i++) {
      // Digit views are inflated from the application context, while separators use the toolbar's
      // context.
      View view = LayoutInflater.from(this.application).inflate(R.layout.animation_text, null);
      ScrollerAnimationTextView animationTextView = (ScrollerAnimationTextView)view.findViewById(R.id.animation_text);
      animationTextView.setText(Character.toString(views[i]), true);
      digitViews.add(view);
    }
    return digitViews;
  }

  private void initViews()
  {
    View view = LayoutInflater.from(getContext()).inflate(R.layout.main_toolbar, this);
    this.rankTabLayout = ((TabLayout)view.findViewById(R.id.rank_tab_layout));
    this.titleView = ((TextView)view.findViewById(R.id.main_toolbar_title));
    this.anchorLayout = ((LinearLayout)view.findViewById(R.id.toolbar_anchor_layout));

    this.liveLayout = ((LinearLayout)view.findViewById(R.id.toolbar_live_layout));

    this.liveSiteLayout = ((RelativeLayout)view.findViewById(R.id.liveSiteLayout));
  }

  /**
   * Indexes 0 and 2 show the title, each with its own string, and 1 shows the tabs. Any other
   * index leaves both views as they are.
   */
  public void switchMode(int index)
  {
    switch (index)
    {
    case 0:
    case 2:
      this.rankTabLayout.setVisibility(View.GONE);
      this.titleView.setVisibility(View.VISIBLE);
      int titleId = index == 0 ? R.string.main_frame_tag_feature : R.string.main_frame_tag_usercenter;
      this.titleView.setText(titleId);
      break;
    case 1:
      this.rankTabLayout.setVisibility(View.VISIBLE);
      this.titleView.setVisibility(View.GONE);
    }
  }

  public TabLayout getToolbarTabLayout()
  {
    return this.rankTabLayout;
  }

  public void updateCounts(int liveCount, int anchorCount)
  {
    this.anchorLayout.removeAllViews();

    this.liveLayout.removeAllViews();

    ArrayList liveViews = buildDigitViews(liveCount);

    // digits are added from the right; a separator block goes in after every third digit
    int lcount = 0;
    // Trace for "12345": 5, 4 and 3 go in, then a separator goes before 3 (lcount 2). Then 2 and 1
    // go in, giving "12", separator, "345". The i != 0 test stops a leading separator, so "123"
    // gets none.
    for (int i = liveViews.size() - 1; i >= 0; i--) {
      this.liveLayout.addView((View)liveViews.get(i), 0);

      if ((i != 0) && ((lcount + 1) % 3 == 0)) {
        View textBlockView = LayoutInflater.from(getContext()).inflate(R.layout.animation_text_block_view, null);
        this.liveLayout.addView(textBlockView, 0);
      }

      lcount++;

    }

    ArrayList anchorViews = buildDigitViews(anchorCount);

    lcount = 0;
    for (int i = anchorViews.size() - 1; i >= 0; i--) {
      this.anchorLayout.addView((View)anchorViews.get(i), 0);
      if ((i != 0) && ((lcount + 1) % 3 == 0)) {
        View textBlockView = LayoutInflater.from(getContext()).inflate(R.layout.animation_text_block_view, null);
        this.anchorLayout.addView(textBlockView, 0);
      }

      lcount++;

    }

  }

  public MainToolbar(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    initViews();
  }
}
