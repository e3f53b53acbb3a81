/*
 * Parses the data array into TopicInfo entries with LiveJsonParser.parseTopics. The initial empty
 * list is replaced by whatever the parser returns.
 */
package com.dorvevo.live.task.service.result;

import com.dorvevo.live.model.TopicInfo;
import com.dorvevo.live.mob.service.impl.JsonResponseParser;
import com.dorvevo.live.parse.LiveJsonParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TopicListResult
  extends JsonResponseParser
{
  private List<TopicInfo> items = new ArrayList();
  
  public List<TopicInfo> getItems()
  {
    return items;
  }
  
  @Override
  protected void parseData(JSONObject jsonResponse)
  {
    items = LiveJsonParser.parseTopics(jsonResponse.optJSONArray("data"));
  }
}
