/*
 * Extracts the streamurl string from the data object. Without a data object streamUrl stays null;
 * a data object that lacks the key yields the optString default.
 */
package com.dorvevo.live.task.service.result;

import com.dorvevo.live.mob.service.impl.JsonResponseParser;

import org.json.JSONObject;

public class StreamUrlResult
  extends JsonResponseParser
{
  private String streamUrl;
  
  public String getStreamUrl()
  {
    return streamUrl;
  }
  
  @Override
  protected void parseData(JSONObject jsonResponse)
  {
    JSONObject jsonUrl = jsonResponse.optJSONObject("data");
    if (jsonUrl != null) {
      streamUrl = jsonUrl.optString("streamurl");
    }
  }
}
