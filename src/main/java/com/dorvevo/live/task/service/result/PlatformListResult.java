/*
 * Parses the data array into LivePlatformInfo entries with LiveJsonParser.parsePlatforms. The list
 * starts empty, and parseData replaces it with the parser's result.
 */
package com.dorvevo.live.task.service.result;

import com.dorvevo.live.model.LivePlatformInfo;
import com.dorvevo.live.mob.service.impl.JsonResponseParser;
import com.dorvevo.live.parse.LiveJsonParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PlatformListResult
  extends JsonResponseParser
{
  private List<LivePlatformInfo> items = new ArrayList();
  
  public List<LivePlatformInfo> getItems()
  {
    return items;
  }
  
  @Override
  protected void parseData(JSONObject jsonResponse)
  {
    items = LiveJsonParser.parsePlatforms(jsonResponse.optJSONArray("data"));
  }
}
