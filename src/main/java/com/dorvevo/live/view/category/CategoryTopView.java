/*
 * Shows categories as a grid through GridCrossAdapter, with columnSize columns, above a footer
 * entry that opens the filter screen. updateCategories stores the list that the inner
 * CategoryClickListener adapter reads for its count, items and cell binding. Each cell opens its
 * category when tapped. The list is padded with a "no category" filler when the last row would
 * hold a single cell.
 */
package com.dorvevo.live.view.category;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvevo.live.LiveApplication;
import com.dorvevo.live.R;
import com.dorvevo.live.model.CategoryItem;
import com.dorvevo.live.model.CategoryList;
import com.dorvevo.live.frame.FrameNavigator;
import com.dorvevo.live.mob.stat.AnalyticManager;
import com.dorvevo.live.ui.browser.FixedHeightMockListBrowser;
import com.dorvevo.live.ui.view.FixedHeightMockListView;
import com.dorvevo.live.ui.widget.GridCrossAdapter;

import java.util.List;

public class CategoryTopView extends FixedHeightMockListBrowser
  implements View.OnClickListener
{
  /**
   * Read from resources when the object is built. The same value sets the grid's columns and the
   * padding rule in updateCategories.
   */
  private int columnSize = getResources().getInteger(R.integer.category_item_column_size);

  List categories;

  @Override
  protected FixedHeightMockListView.MockAdapter createAdapter()
  {
    int itemSpacing = getResources().getDimensionPixelOffset(R.dimen.category_item_margin);
    return new GridCrossAdapter(getContext(), new CategoryClickListener(this), this.columnSize, itemSpacing);
  }

  private View getFooterView()
  {
    View view = LayoutInflater.from(getContext()).inflate(R.layout.filtrate_entry, null);
    ((RelativeLayout)view.findViewById(R.id.filtrate_entry)).setOnClickListener(this);
    return view;
  }

  public void updateCategories(CategoryList categoryList)
  {
    this.categories = categoryList.getCategories();
    // With 4 columns, 9 categories give 9 % 4 == 1, so a filler makes 10. With 10 categories, 10 %
    // 4 == 2, so none is added. The filler is added to the list object that getCategories
    // returned.
    if (this.categories.size() % this.columnSize == 1) {
      CategoryItem ci = new CategoryItem();
      ci.setName(getResources().getString(R.string.no_category));
      this.categories.add(ci);
    }
  }

  @Override
  public void onClick(View v)
  {
    switch (v.getId())
    {
    case R.id.filtrate_entry:
      FrameNavigator.openFiltrate(getContext());
      // An analytics event with a fixed id and label is logged after the filter screen is opened.
      AnalyticManager.trackEvent(getContext(), "1002", "精选：精准筛选（点击进入）");
      break;
    }
  }

  public CategoryTopView(Context context)
  {
    this(context, null);
  }

  public CategoryTopView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void setListParams(FixedHeightMockListView listView)
  {
    super.setListParams(listView);
    int top = getResources().getDimensionPixelOffset(R.dimen.category_top_padding_top);
    // Only the top padding is set, and the left, right and bottom are reset to 0.
    listView.setPadding(0, top, 0, 0);
    listView.setBackgroundResource(R.color.feature_card_bg_color);
  }

  @Override
  protected void setListFooter(FixedHeightMockListView listView)
  {
    super.setListFooter(listView);
    listView.addFooterView(getFooterView());
  }

  /**
   * Cells of the category grid, one per entry of categories. A tap opens the tapped category;
   * the "no category" filler has no id and opens nothing.
   */
  static class CategoryClickListener extends FixedHeightMockListView.MockAdapter implements View.OnClickListener
  {
    private final CategoryTopView topView;

    CategoryClickListener(CategoryTopView topView)
    {
      this.topView = topView;
    }

    @Override
    public int getCount()
    {
      // categories stays null before the first updateCategories, so the grid shows no cells until
      // then.
      return this.topView.categories == null ? 0 : this.topView.categories.size();
    }

    @Override
    public Object getItem(int position)
    {
      return this.topView.categories.get(position);
    }

    @Override
    public View createView(ViewGroup parent, int position, int typeIndex)
    {
      TextView view = new TextView(parent.getContext());
      view.setGravity(Gravity.CENTER);
      int padding = parent.getResources().getDimensionPixelOffset(R.dimen.category_item_margin);
      view.setPadding(0, padding, 0, padding);
      // All cells share this one listener, and the tag set in bindView tells the clicks apart.
      view.setOnClickListener(this);
      return view;
    }

    @Override
    public void bindView(View view, int position, Object item)
    {
      CategoryItem category = (CategoryItem) item;
      ((TextView) view).setText(category.getName());
      // The tag is set again on each bind, so a reused cell reports the category it shows now.
      view.setTag(category);
    }

    @Override
    public void onClick(View v)
    {
      CategoryItem category = (CategoryItem) v.getTag();
      if (category.getId() != null) {
        FrameNavigator.openCategory(v.getContext(), category.getId(), category.getName());
      }
    }
  }
}
