/*
 * Reads two counts from the data object into a PageParams. The anchorcount value goes into the
 * page index slot and livingcount into the page size slot, so callers read the counts back through
 * those two getters.
 */
package com.dorvevo.live.task.service.result;

import com.dorvevo.live.model.PageParams;
import com.dorvevo.live.mob.service.impl.JsonResponseParser;

import org.json.JSONObject;

public class CountResult
  extends JsonResponseParser
{
  private PageParams counts;
  
  private static PageParams parseCounts(JSONObject jsonCount)
  {
    PageParams params = null;
    // A missing data object leaves counts null; missing fields inside it read as 0.
    if (jsonCount != null)
    {
      params = new PageParams();
      params.setPageIndex(jsonCount.optInt("anchorcount"));
      params.setPageSize(jsonCount.optInt("livingcount"));
    }
    return params;
  }
  
  public PageParams getCounts()
  {
    return counts;
  }
  
  @Override
  protected void parseData(JSONObject jsonResponse)
  {
    counts = parseCounts(jsonResponse.optJSONObject("data"));
  }
}
