/*
 * Reads a tourist user from the data object: guid as an int, and nick and uid as strings.
 */
package com.dorvevo.live.task.service.result;

import com.dorvevo.live.model.TouristUserInfo;
import com.dorvevo.live.mob.service.impl.JsonResponseParser;

import org.json.JSONObject;

public class AnchorUserResult
  extends JsonResponseParser
{
  private TouristUserInfo user;
  
  private static TouristUserInfo parseUser(JSONObject jsonUser)
  {
    // Returns null when data is absent, so getUser then stays null. Fields missing inside data
    // fall back to the optInt and optString defaults.
    TouristUserInfo user = null;
    if (jsonUser != null)
    {
      user = new TouristUserInfo();
      user.setGuid(jsonUser.optInt("guid"));
      user.setNick(jsonUser.optString("nick"));
      user.setUid(jsonUser.optString("uid"));
    }
    return user;
  }
  
  public TouristUserInfo getUser()
  {
    return user;
  }
  
  @Override
  protected void parseData(JSONObject jsonResponse)
  {
    user = parseUser(jsonResponse.optJSONObject("data"));
  }
}
