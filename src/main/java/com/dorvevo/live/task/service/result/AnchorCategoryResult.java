/*
 * Parses a search-suggestion response into one flat list of SearchAssociateItem, merging four
 * arrays found under the data object. Each array gets its own type code: anchor 0, category 1,
 * liveplatform 2 and tag 3. Items are appended in a fixed order: all anchors, then categories,
 * then tags, then platforms. List order therefore follows the source arrays, not the type codes.
 */
package com.dorvevo.live.task.service.result;

import com.dorvevo.live.model.SearchAssociateItem;
import com.dorvevo.live.mob.service.impl.JsonResponseParser;
import com.dorvevo.live.mob.service.impl.LevelParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnchorCategoryResult
  extends JsonResponseParser
{
  /**
   * Stays null when the response has no data object. Otherwise it is a list, possibly empty, that
   * getItems returns as is.
   */
  private List<SearchAssociateItem> items;
  
  public List<SearchAssociateItem> getItems()
  {
    return items;
  }
  
  @Override
  protected void parseData(JSONObject jsonResponse)
  {
    JSONObject jsonData = jsonResponse.optJSONObject("data");
    if (jsonData != null)
    {
      // Created as soon as data exists, so a data object with none of the four arrays still gives
      // an empty list rather than null.
      items = new ArrayList();
      
      JSONArray jsonAnchors = jsonData.optJSONArray("anchor");
      if (jsonAnchors != null)
      {
        int len = jsonAnchors.length();
        for (int i = 0; i < len; i++)
        {
          JSONObject jsonAnchor = jsonAnchors.optJSONObject(i);
          // Null or non-object entries are skipped, so the list can be shorter than the source
          // array. For example, three anchor entries with one null give two items.
          if (jsonAnchor != null)
          {
            SearchAssociateItem anchorItem = new SearchAssociateItem();
            anchorItem.setId(jsonAnchor.optString("id"));
            anchorItem.setName(jsonAnchor.optString("name"));
            anchorItem.setRecordParams(jsonAnchor.optString("recordparams"));
            anchorItem.setType(0);
            items.add(anchorItem);
          }
        }
      }
      JSONArray jsonCategories = jsonData.optJSONArray("category");
      if (jsonCategories != null)
      {
        int len = jsonCategories.length();
        for (int i = 0; i < len; i++)
        {
          JSONObject jsonCategory = jsonCategories.optJSONObject(i);
          if (jsonCategory != null)
          {
            SearchAssociateItem categoryItem = new SearchAssociateItem();
            categoryItem.setId(jsonCategory.optString("id"));
            categoryItem.setName(jsonCategory.optString("name"));
            categoryItem.setRecordParams(jsonCategory.optString("recordparams"));
            categoryItem.setType(1);
            items.add(categoryItem);
          }
        }
      }
      JSONArray jsonTags = jsonData.optJSONArray("tag");
      if (jsonTags != null)
      {
        int len = jsonTags.length();
        for (int i = 0; i < len; i++)
        {
          JSONObject jsonTag = jsonTags.optJSONObject(i);
          if (jsonTag != null)
          {
            SearchAssociateItem tagItem = new SearchAssociateItem();
            tagItem.setId(jsonTag.optString("id"));
            // Tag entries take their display name from the tag field, not from name.
            tagItem.setName(jsonTag.optString("tag"));
            tagItem.setRecordParams(jsonTag.optString("recordparams"));
            tagItem.setType(3);
            items.add(tagItem);
          }
        }
      }
      JSONArray jsonPlatforms = jsonData.optJSONArray("liveplatform");
      if (jsonPlatforms != null)
      {
        int len = jsonPlatforms.length();
        for (int i = 0; i < len; i++)
        {
          JSONObject jsonPlatform = jsonPlatforms.optJSONObject(i);
          if (jsonPlatform != null)
          {
            SearchAssociateItem platformItem = new SearchAssociateItem();
            // Platform entries take their id from code rather than id.
            platformItem.setId(jsonPlatform.optString("code"));
            platformItem.setName(jsonPlatform.optString("name"));
            platformItem.setRecordParams(jsonPlatform.optString("recordparams"));
            // Parses banner media levels into the item's media wrapper under the media_banner key.
            LevelParser.parseLevels(platformItem.getMediaWrapper(), "media_banner", jsonData.optJSONObject("listimage"));
            platformItem.setType(2);
            items.add(platformItem);
          }
        }
      }
    }
  }
}
