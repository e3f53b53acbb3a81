/*
 * Parses a response whose data field is an array of anchors into a RoomInfo list through
 * LiveJsonParser.parseAnchors. getItems returns null until parseData has run.
 */
package com.dorvevo.live.task.service.result;

import com.dorvevo.live.model.RoomInfo;
import com.dorvevo.live.mob.service.impl.JsonResponseParser;
import com.dorvevo.live.parse.LiveJsonParser;

import java.util.List;

import org.json.JSONObject;

public class AnchorListResult
  extends JsonResponseParser
{
  private List<RoomInfo> items;
  
  public List<RoomInfo> getItems()
  {
    return items;
  }
  
  @Override
  protected void parseData(JSONObject jsonResponse)
  {
    items = LiveJsonParser.parseAnchors(jsonResponse.optJSONArray("data"));
  }
}
