/*
 * Builds one paged list that mixes tag-group holders and channel items from the data array,
 * choosing the parser for each entry by its viewtype. getResult wraps the list and the
 * ResultParser page info in a PageableResult, so callers must check each element's type.
 */
package com.dorvevo.live.task.service.result;

import com.dorvevo.live.model.LiveRoomItem;
import com.dorvevo.live.model.ResultListHolder;
import com.dorvevo.live.mob.model.PageableResult;
import com.dorvevo.live.mob.service.impl.ResultParser;
import com.dorvevo.live.parse.LiveJsonParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MixedItemsResult
  extends ResultParser
{
  /**
   * Entries are appended, never replaced, so repeated parseData calls on one instance keep adding
   * to the same list.
   */
  List<Object> items = new ArrayList();
  
  @Override
  public Object getResult()
  {
    PageableResult result = new PageableResult(items, getPageInfo());
    return result;
  }
  
  @Override
  protected void parseData(JSONObject jsonResponse)
  {
    JSONArray jsonItems = jsonResponse.optJSONArray("data");
    if (jsonItems != null) {
      for (int i = 0; i < jsonItems.length(); i++)
      {
        JSONObject jsonItem = jsonItems.optJSONObject(i);
        // viewtype 7 and 8 keep their payload under "itemdata"
        if (jsonItem.optInt("viewtype") == 7)
        {
          ResultListHolder holder = LiveJsonParser.parseTagGroupList(jsonItem.optJSONObject("itemdata"));
          items.add(holder);
        }
        else if (jsonItem.optInt("viewtype") == 8)
        {
          LiveRoomItem channelItem = LiveJsonParser.parseChannel(jsonItem.optJSONObject("itemdata"));
          items.add(channelItem);
        }
        else
        {
          // Any other viewtype, including a missing one read as 0, is parsed as a channel from the
          // whole entry. For example, viewtype 8 parses itemdata, while viewtype 3 parses the
          // entry itself.
          LiveRoomItem channelItem = LiveJsonParser.parseChannel(jsonItem);
          items.add(channelItem);
        }
      }
    }
  }
}
