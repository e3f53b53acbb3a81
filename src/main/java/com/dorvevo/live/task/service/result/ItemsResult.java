/*
 * Parses the data array into LiveRoomItem channels the same way PagedItemsResult and
 * CategoryItemsResult do. getItems returns them as a plain list with no page info.
 */
package com.dorvevo.live.task.service.result;

import com.dorvevo.live.model.LiveRoomItem;
import com.dorvevo.live.mob.service.impl.JsonResponseParser;
import com.dorvevo.live.parse.LiveJsonParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ItemsResult
  extends JsonResponseParser
{
  private List<LiveRoomItem> items = new ArrayList();
  
  public List<LiveRoomItem> getItems()
  {
    return items;
  }
  
  @Override
  protected void parseData(JSONObject jsonResponse)
  {
    items = LiveJsonParser.parseChannels(jsonResponse.optJSONArray("data"));
  }
}
