/*
 * Collects the icon images from each entry of the data array into the ItemQueue's item list. Each
 * icon object's levels are parsed under the media_icon key. Entries that are null or have no icon
 * object add nothing, so the queue can hold fewer images than the array has entries.
 */
package com.dorvevo.live.task.service.result;

import com.dorvevo.live.model.ItemQueue;
import com.dorvevo.live.mob.model.MediaInfoCache;
import com.dorvevo.live.mob.service.impl.JsonResponseParser;
import com.dorvevo.live.mob.service.impl.LevelParser;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelInfoResult
  extends JsonResponseParser
{
  /**
   * Created up front, so getInfo never returns null, even when data is missing.
   */
  private ItemQueue info = new ItemQueue();
  
  public ItemQueue getInfo()
  {
    return info;
  }
  
  @Override
  protected void parseData(JSONObject jsonResponse)
  {
    JSONArray jsonArray = jsonResponse.optJSONArray("data");
    if ((jsonArray != null) && (jsonArray.length() > 0)) {
      for (int i = 0; i < jsonArray.length(); i++) {
        addIcon(jsonArray.optJSONObject(i), info.getItems());
      }
    }
  }
  
  private void addIcon(JSONObject jsonItem, List<MediaInfoCache> items)
  {
    if (jsonItem != null)
    {
      JSONObject jsonIcon = jsonItem.optJSONObject("icon");
      if (jsonIcon != null)
      {
        MediaInfoCache image = new MediaInfoCache();
        LevelParser.parseLevels(image, "media_icon", jsonIcon);
        items.add(image);
      }
    }
  }
}
