/*
 * Parses the data array into ClientInfo replay videos with LiveJsonParser.parseReplayVideos, and
 * getResult wraps them with the page info in a PageableResult.
 */
package com.dorvevo.live.task.service.result;

import com.dorvevo.live.model.ClientInfo;
import com.dorvevo.live.mob.model.PageableResult;
import com.dorvevo.live.mob.service.impl.ResultParser;
import com.dorvevo.live.parse.LiveJsonParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ReplayVideoListResult
  extends ResultParser
{
  /**
   * An empty list by default, so a result requested before parsing still wraps a list.
   */
  private List<ClientInfo> items = new ArrayList();
  
  @Override
  public Object getResult()
  {
    PageableResult result = new PageableResult(items, getPageInfo());
    return result;
  }
  
  @Override
  protected void parseData(JSONObject jsonResponse)
  {
    items = LiveJsonParser.parseReplayVideos(jsonResponse.optJSONArray("data"));
  }
}
