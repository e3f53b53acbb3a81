/*
 * Parses the data array into LiveRoomItem channels, and getResult exposes them as a PageableResult
 * paired with the page info from ResultParser.
 */
package com.dorvevo.live.task.service.result;

import com.dorvevo.live.model.LiveRoomItem;
import com.dorvevo.live.mob.model.PageableResult;
import com.dorvevo.live.mob.service.impl.ResultParser;
import com.dorvevo.live.parse.LiveJsonParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CategoryItemsResult
  extends ResultParser
{
  /**
   * Starts as an empty list, so getResult has a list to wrap even before parseData replaces it.
   */
  private List<LiveRoomItem> items = new ArrayList();
  
  @Override
  public Object getResult()
  {
    PageableResult result = new PageableResult(items, getPageInfo());
    return result;
  }
  
  @Override
  protected void parseData(JSONObject jsonResponse)
  {
    items = LiveJsonParser.parseChannels(jsonResponse.optJSONArray("data"));
  }
}
