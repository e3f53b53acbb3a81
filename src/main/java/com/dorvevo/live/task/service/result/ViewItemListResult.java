/*
 * Turns the data array into a list of TypedItem sections, sending each entry to a LiveJsonParser
 * method chosen by its viewtype. Entries are dropped when they are null, carry a viewtype with no
 * case, or make their parser throw. The output can therefore be shorter than the input, but the
 * surviving entries keep their order.
 */
package com.dorvevo.live.task.service.result;

import com.dorvevo.live.model.TypedItem;
import com.dorvevo.live.mob.service.impl.JsonResponseParser;
import com.dorvevo.live.parse.LiveJsonParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ViewItemListResult
  extends JsonResponseParser
{
  /**
   * Appended to, never replaced, so a second parseData call on the same instance adds to the
   * earlier items.
   */
  private List<TypedItem> items = new ArrayList();
  
  public List<TypedItem> getItems()
  {
    return items;
  }
  
  @Override
  protected void parseData(JSONObject jsonResponse)
  {
    JSONArray jsonArray = jsonResponse.optJSONArray("data");
    if ((jsonArray != null) && (jsonArray.length() > 0)) {
      for (int i = 0; i < jsonArray.length(); i++)
      {
        TypedItem item = parseViewItem(jsonArray.optJSONObject(i));
        // Null means the entry was skipped. For example, entries with viewtypes 1, 7 and 4 yield
        // two items, because 7 has no case here.
        if (item != null) {
          items.add(item);
        }
      }
    }
  }
  
  // Picks the parser by the item's "viewtype"; unknown types yield null
  private TypedItem parseViewItem(JSONObject jsonItem)
  {
    TypedItem item = null;
    if (jsonItem != null) {
      try
      {
        // A missing viewtype reads as 0, which matches no case and leaves item null.
        switch (jsonItem.optInt("viewtype"))
        {
        case 1: 
          item = LiveJsonParser.parseSection(jsonItem);
          break;
        case 2: 
          item = LiveJsonParser.parsePlatformSection(jsonItem);
          break;
        case 3: 
          item = LiveJsonParser.parseTagSection(jsonItem);
          break;
        case 4: 
          item = LiveJsonParser.parseBannerGroup(jsonItem);
          break;
        case 5: 
          item = LiveJsonParser.parseChannelGroup(jsonItem);
          break;
        case 6: 
          item = LiveJsonParser.parseGroupSection(jsonItem);
          break;
        case 9: 
          item = LiveJsonParser.parseReplayGroup(jsonItem);
          break;
        case 10: 
          item = LiveJsonParser.parseChannelSet(jsonItem);
          break;
        case 21: 
          item = LiveJsonParser.parseItemGroup(jsonItem);
          break;
        case 25: 
          item = LiveJsonParser.parseChannelSection(jsonItem);
          break;
        case 26: 
          item = LiveJsonParser.parseIconSection(jsonItem);
          break;
        case 27: 
          // The last case has no break, but it is the final label, so nothing falls through.
          item = LiveJsonParser.parseRoomList(jsonItem);
        }
      }
      catch (Exception e)
      {
        // Any exception a section parser throws is printed and swallowed, so one malformed entry
        // loses only that entry, not the whole list.
        e.printStackTrace();
      }
    }
    return item;
  }
}
