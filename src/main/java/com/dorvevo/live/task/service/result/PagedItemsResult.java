/*
 * Parses the data array into LiveRoomItem channels exactly as CategoryItemsResult does, and
 * getResult wraps them with the page info in a PageableResult.
 */
package com.dorvevo.live.task.service.result;

import com.dorvevo.live.model.LiveRoomItem;
import com.dorvevo.live.mob.model.PageableResult;
import com.dorvevo.live.mob.service.impl.ResultParser;
import com.dorvevo.live.parse.LiveJsonParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PagedItemsResult
  extends ResultParser
{
  /**
   * Empty until parsed, so calling getResult before parseData wraps an empty list.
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
