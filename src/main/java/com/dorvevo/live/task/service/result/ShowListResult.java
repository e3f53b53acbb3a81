/*
 * Parses the data array into SearchTopicItem shows through LiveJsonParser.parseShows. items stays
 * null until parseData runs, and getItems then returns the parser's list as is.
 */
package com.dorvevo.live.task.service.result;

import com.dorvevo.live.model.SearchTopicItem;
import com.dorvevo.live.mob.service.impl.JsonResponseParser;
import com.dorvevo.live.parse.LiveJsonParser;

import java.util.List;

import org.json.JSONObject;

public class ShowListResult
  extends JsonResponseParser
{
  private List<SearchTopicItem> items;
  
  public List<SearchTopicItem> getItems()
  {
    return items;
  }
  
  @Override
  protected void parseData(JSONObject jsonResponse)
  {
    items = LiveJsonParser.parseShows(jsonResponse.optJSONArray("data"));
  }
}
