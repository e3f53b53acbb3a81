/*
 * Parses the data array into ChannelInfo catalogs with LiveJsonParser.parseCatalogs. getResult
 * returns the bare list with no page info attached, and returns null before parsing.
 */
package com.dorvevo.live.task.service.result;

import com.dorvevo.live.model.ChannelInfo;
import com.dorvevo.live.mob.service.impl.ResultParser;
import com.dorvevo.live.parse.LiveJsonParser;

import java.util.List;

import org.json.JSONObject;

public class ItemListResult
  extends ResultParser
{
  private List<ChannelInfo> items;
  
  @Override
  public Object getResult()
  {
    return items;
  }
  
  @Override
  protected void parseData(JSONObject jsonResponse)
  {
    items = LiveJsonParser.parseCatalogs(jsonResponse.optJSONArray("data"));
  }
}
