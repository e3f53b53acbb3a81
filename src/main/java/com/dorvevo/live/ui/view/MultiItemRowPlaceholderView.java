package com.dorvevo.live.ui.view;

import android.content.Context;
import android.view.View;

/**
 * Empty filler view inside a multi-item row; it is skipped when the data views are collected.
 * */
public class MultiItemRowPlaceholderView extends View {
  /**
   * Only a code constructor exists, so it cannot be inflated from XML.
   */
  public MultiItemRowPlaceholderView(Context context) {
    super(context);
  }
}
