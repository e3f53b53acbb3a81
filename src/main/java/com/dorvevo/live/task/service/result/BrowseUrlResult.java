/*
 * Extracts the browseurl string from the data object. Without a data object browseUrl stays null;
 * a data object that lacks the key yields the optString default instead.
 */
package com.dorvevo.live.task.service.result;

import com.dorvevo.live.mob.service.impl.JsonResponseParser;

import org.json.JSONObject;

public class BrowseUrlResult
  extends JsonResponseParser
{
  private String browseUrl;
  
  public String getBrowseUrl()
  {
    return browseUrl;
  }
  
  @Override
  protected void parseData(JSONObject jsonResponse)
  {
    JSONObject jsonUrl = jsonResponse.optJSONObject("data");
    if (jsonUrl != null) {
      browseUrl = jsonUrl.optString("browseurl");
    }
  }
}
