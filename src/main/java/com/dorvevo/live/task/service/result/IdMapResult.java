/*
 * Builds an Integer-keyed map of SearchAnchorListInfo from the data array through
 * LiveJsonParser.parseCategoryMap.
 */
package com.dorvevo.live.task.service.result;

import com.dorvevo.live.model.SearchAnchorListInfo;
import com.dorvevo.live.mob.service.impl.JsonResponseParser;
import com.dorvevo.live.parse.LiveJsonParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class IdMapResult
  extends JsonResponseParser
{
  /**
   * Starts empty, but parseData replaces it wholesale with whatever the parser returns.
   */
  private Map<Integer, SearchAnchorListInfo> map = new HashMap();
  
  public Map<Integer, SearchAnchorListInfo> getMap()
  {
    return map;
  }
  
  @Override
  protected void parseData(JSONObject jsonResponse)
  {
    map = LiveJsonParser.parseCategoryMap(jsonResponse.optJSONArray("data"));
  }
}
