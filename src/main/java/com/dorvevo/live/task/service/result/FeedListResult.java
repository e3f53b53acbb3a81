/*
 * Parses the data array into LiveRoomDetail replays through LiveJsonParser.parseReplays and keeps
 * them for getFeeds. feeds stays null until parseData runs.
 */
package com.dorvevo.live.task.service.result;

import com.dorvevo.live.model.LiveRoomDetail;
import com.dorvevo.live.mob.service.impl.JsonResponseParser;
import com.dorvevo.live.parse.LiveJsonParser;

import java.util.List;

import org.json.JSONObject;

public class FeedListResult
  extends JsonResponseParser
{
  private List<LiveRoomDetail> feeds;
  
  public List<LiveRoomDetail> getFeeds()
  {
    return feeds;
  }
  
  @Override
  protected void parseData(JSONObject jsonResponse)
  {
    feeds = LiveJsonParser.parseReplays(jsonResponse.optJSONArray("data"));
  }
}
