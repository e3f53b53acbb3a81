/*
 * Turns the data array into LiveLabel tags through LiveJsonParser.parseStyledTags.
 */
package com.dorvevo.live.task.service.result;

import com.dorvevo.live.model.LiveLabel;
import com.dorvevo.live.mob.service.impl.JsonResponseParser;
import com.dorvevo.live.parse.LiveJsonParser;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataListResult
  extends JsonResponseParser
{
  private List<LiveLabel> items;
  
  public List<LiveLabel> getItems()
  {
    return items;
  }
  
  @Override
  protected void parseData(JSONObject jsonResponse)
  {
    JSONArray jsonArray = jsonResponse.optJSONArray("data");
    // Only a non-empty array is parsed. A missing array and an empty one both leave items null,
    // not an empty list.
    if ((jsonArray != null) && (jsonArray.length() > 0)) {
      items = LiveJsonParser.parseStyledTags(jsonArray);
    }
  }
}
