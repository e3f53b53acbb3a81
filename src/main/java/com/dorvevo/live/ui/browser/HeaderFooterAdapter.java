/*
 * Presents a RecyclerView adapter as one list with header views before its items and footer views
 * after them. Position p maps to header p, to wrapped item p minus the header count, or to a
 * footer. Header and footer views are hosted in FrameLayout holders that this adapter creates
 * itself. Every other position is created and bound by the wrapped adapter with a shifted index.
 * The layout manager decides how headers and footers fill a row: grids give them the full span
 * count, and staggered grids give them a full-span layout param.
 */
package com.dorvevo.live.ui.browser;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class HeaderFooterAdapter extends RecyclerView.Adapter {
  /**
   * View types reserved for header and footer slots. getItemViewType rejects a wrapped adapter
   * that returns either value, since onCreateViewHolder could not tell them apart.
   */
  private static final int TYPE_HEADER = 1001;
  private static final int TYPE_FOOTER = 1002;
  private static final int UNKNOWN = 0;
  private static final int LINEAR = 1;
  private static final int GRID = 2;
  private static final int STAGGERED_GRID = 3;
  private RecyclerView.Adapter wrappedAdapter;
  private RecyclerView.LayoutManager layoutManager;
  private int layoutKind;

  private List<View> headers = new ArrayList<>();
  private List<View> footers = new ArrayList<>();

  public HeaderFooterAdapter(RecyclerView.LayoutManager layoutManager, RecyclerView.Adapter wrappedAdapter) {
    setLayoutManager(layoutManager);
    this.wrappedAdapter = wrappedAdapter;
  }

  public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
    configureLayoutManager(layoutManager);
  }

  private void configureLayoutManager(RecyclerView.LayoutManager layoutManager) {
    this.layoutManager = layoutManager;

    // GridLayoutManager is tested before LinearLayoutManager because it extends it. In the reverse
    // order a grid would be classed LINEAR and never get the span lookup.
    if (this.layoutManager instanceof GridLayoutManager) {
      layoutKind = GRID;
      GridLayoutManager gridLayoutManager = (GridLayoutManager) this.layoutManager;
      gridLayoutManager.setSpanSizeLookup(spanSizeLookup);
    } else if (this.layoutManager instanceof LinearLayoutManager) {
      layoutKind = LINEAR;
    } else if (this.layoutManager instanceof StaggeredGridLayoutManager) {
      layoutKind = STAGGERED_GRID;
      StaggeredGridLayoutManager staggeredGridLayoutManager =
          (StaggeredGridLayoutManager) this.layoutManager;
      staggeredGridLayoutManager.setGapStrategy(2);
    } else {
      layoutKind = UNKNOWN;
    }
  }

  /**
   * Headers and footers take a whole row, and items take one span. With 3 spans, 2 headers and 5
   * items, positions 0, 1 and 7 onward return 3, and positions 2 to 6 return 1.
   */
  public int getSpanSize(int position) {
    if (isHeaderPosition(position) || isFooterPosition(position)) {
      return getSpanCount();
    } else {
      return 1;
    }
  }

  private int getSpanCount() {
    if (layoutManager instanceof GridLayoutManager) {
      return ((GridLayoutManager) layoutManager).getSpanCount();
    } else if (layoutManager instanceof StaggeredGridLayoutManager) {
      return ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
    } else {
      return 1;
    }
  }

  /**
   * This is a field initializer, so it is already set when the constructor calls setLayoutManager.
   */
  private GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
    @Override public int getSpanSize(int position) {
      return HeaderFooterAdapter.this.getSpanSize(position);
    }
  };

  private boolean isHeaderPosition(int position) {
    return position < headers.size();
  }

  private boolean isFooterPosition(int position) {
    // Uses the wrapped adapter's current count, so with 2 headers and 5 items the first footer is
    // at position 7.
    return position >= headers.size() + wrappedAdapter.getItemCount();
  }

  @Override public int getItemViewType(int position) {
    if (isHeaderPosition(position)) {
      return TYPE_HEADER;
    } else if (isFooterPosition(position)) {
      return TYPE_FOOTER;
    } else {
      int index = position - headers.size();
      int type = wrappedAdapter.getItemViewType(index);
      if (type == TYPE_HEADER || type == TYPE_FOOTER) {
        throw new IllegalArgumentException("Item type cannot equal " + TYPE_HEADER + " or " + TYPE_FOOTER);
      }
      return type;
    }
  }

  public void addHeaderView(View header) {
    // Null or already-added views are ignored. A new header is appended last among the headers, so
    // its position is the old header count.
    if (header != null && !headers.contains(header)) {
      headers.add(header);
      notifyItemInserted(headers.size() - 1);
    }
  }

  public void addFooterView(View footer) {
    if (footer != null && !footers.contains(footer)) {
      footers.add(footer);
      notifyItemInserted(headers.size() + wrappedAdapter.getItemCount() + footers.size() - 1);
    }
  }

  public void removeFooterView(View footer) {
    if (footers.contains(footer)) {
      // The position is computed while the footer is still in the list, because indexOf returns -1
      // once it is removed.
      notifyItemRemoved(headers.size() + wrappedAdapter.getItemCount() + footers.indexOf(footer));
      footers.remove(footer);
    }
  }

  @Override public int getItemCount() {
    return headers.size() + wrappedAdapter.getItemCount() + footers.size();
  }

  public int getWrappedItemCount() {
    return wrappedAdapter.getItemCount();
  }

  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    if (isHeaderPosition(position)) {
      View view = headers.get(position);
      bindViewToHolder((WrapperHolder) holder, view);
    } else if (isFooterPosition(position)) {
      // Subtracts the items and headers to get the footer index; with 2 headers and 5 items,
      // position 7 yields footer 0.
      View view = footers.get(position - wrappedAdapter.getItemCount() - headers.size());
      bindViewToHolder((WrapperHolder) holder, view);
    } else {
      // Holders for item positions come from the wrapped adapter's own onCreateViewHolder, so they
      // are passed through uncast with the shifted index.
      wrappedAdapter.onBindViewHolder(holder, position - headers.size());
    }
  }

  private void bindViewToHolder(WrapperHolder holder, View view) {
    // Custom header and footer must fill screen width
    if (layoutKind == STAGGERED_GRID) {
      // Staggered grids ignore span lookups, so the holder's layout params are replaced with
      // full-span ones on every bind.
      StaggeredGridLayoutManager.LayoutParams params =
          new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
              ViewGroup.LayoutParams.WRAP_CONTENT);
      params.setFullSpan(true);
      holder.itemView.setLayoutParams(params);
    }

    // A View can have only one parent, and addView throws if it already has one, so the view is
    // detached from any holder that showed it before. Clearing the container keeps exactly one
    // view in it.
    if (view.getParent() != null) {
      ((ViewGroup) view.getParent()).removeView(view);
    }
    holder.container.removeAllViews();
    holder.container.addView(view);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
    RecyclerView.ViewHolder viewHolder;
    // Header and footer holders are empty full-width, wrap-height frames; the real view is put in
    // at bind time.
    if (type == TYPE_HEADER || type == TYPE_FOOTER) {
      FrameLayout frameLayout = new FrameLayout(viewGroup.getContext());
      frameLayout.setLayoutParams(
          new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
              ViewGroup.LayoutParams.WRAP_CONTENT));
      viewHolder = new WrapperHolder(frameLayout);
    } else {
      viewHolder = wrappedAdapter.onCreateViewHolder(viewGroup, type);
    }
    return viewHolder;
  }

  public static class WrapperHolder extends RecyclerView.ViewHolder {
    private FrameLayout container;

    public WrapperHolder(View view) {
      super(view);
      container = (FrameLayout) view;
    }
  }
}
