/*
 * Reads the data field as an int and hands it out boxed through getResult. A missing or
 * non-numeric value gives 0.
 */
package com.dorvevo.live.task.service.result;

import com.dorvevo.live.mob.service.impl.ResultParser;

import org.json.JSONObject;

public class IntDataResult
  extends ResultParser
{
  private int value;
  
  @Override
  public Object getResult()
  {
    return Integer.valueOf(value);
  }
  
  @Override
  protected void parseData(JSONObject jsonResponse)
  {
    value = jsonResponse.optInt("data");
  }
}
