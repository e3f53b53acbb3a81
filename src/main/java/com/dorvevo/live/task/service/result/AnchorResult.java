/*
 * Parses one anchor into a RoomInfo from the data object. Unlike the opt-based parsers,
 * getJSONObject throws JSONException when data is missing or is not an object, so the failure
 * leaves parseData instead of leaving item null.
 */
package com.dorvevo.live.task.service.result;

import com.dorvevo.live.model.RoomInfo;
import com.dorvevo.live.mob.service.impl.JsonResponseParser;
import com.dorvevo.live.parse.LiveJsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public class AnchorResult
  extends JsonResponseParser
{
  private RoomInfo item;
  
  public RoomInfo getItem()
  {
    return item;
  }
  
  @Override
  protected void parseData(JSONObject jsonResponse)
    throws JSONException
  {
    item = LiveJsonParser.parseAnchor(jsonResponse.getJSONObject("data"));
  }
}
