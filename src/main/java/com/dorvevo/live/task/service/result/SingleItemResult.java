/*
 * Parses the data object into a KeyValuePair through LiveJsonParser.parseLink. optJSONObject
 * passes null on to the parser when data is missing or is not an object.
 */
package com.dorvevo.live.task.service.result;

import com.dorvevo.live.model.KeyValuePair;
import com.dorvevo.live.mob.service.impl.JsonResponseParser;
import com.dorvevo.live.parse.LiveJsonParser;

import org.json.JSONObject;

public class SingleItemResult
  extends JsonResponseParser
{
  private KeyValuePair item;
  
  public KeyValuePair getItem()
  {
    return item;
  }
  
  @Override
  protected void parseData(JSONObject jsonResponse)
  {
    item = LiveJsonParser.parseLink(jsonResponse.optJSONObject("data"));
  }
}
