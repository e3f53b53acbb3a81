/*
 * Reads the data field as an int for getValue, giving 0 when it is missing. Unlike IntDataResult,
 * it returns a primitive and extends JsonResponseParser.
 */
package com.dorvevo.live.task.service.result;

import com.dorvevo.live.mob.service.impl.JsonResponseParser;

import org.json.JSONObject;

public class IntResult
  extends JsonResponseParser
{
  private int value = 0;
  
  public int getValue()
  {
    return value;
  }
  
  @Override
  protected void parseData(JSONObject jsonResponse)
  {
    value = jsonResponse.optInt("data");
  }
}
