/*
 * Splits a category response into at most two ItemPage entries, one for each source array under
 * data. Each array is parsed by LiveJsonParser.parseCategories.
 */
package com.dorvevo.live.task.service.result;

import com.dorvevo.live.model.ItemPage;
import com.dorvevo.live.mob.service.impl.JsonResponseParser;
import com.dorvevo.live.parse.LiveJsonParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameCategoryMapResult
  extends JsonResponseParser
{
  // Key 1 holds the "show" categories, key 2 the "game" ones
  private Map<Integer, ItemPage> categories = new HashMap();
  
  public Map<Integer, ItemPage> getCategories()
  {
    return categories;
  }
  
  @Override
  protected void parseData(JSONObject jsonResponse)
  {
    JSONObject jsonData = jsonResponse.optJSONObject("data");
    if (jsonData != null)
    {
      JSONArray jsonShows = jsonData.optJSONArray("show");
      // A missing or empty show array adds no entry. Callers must therefore expect a map with only
      // key 2, only key 1, or no keys at all.
      if ((jsonShows != null) && (jsonShows.length() > 0))
      {
        ItemPage setShows = new ItemPage();
        // The page's count is set to its map key, 1 here and 2 for games, not to the number of
        // categories it holds.
        setShows.setCount(1);
        setShows.setItems(LiveJsonParser.parseCategories(jsonShows));
        categories.put(Integer.valueOf(1), setShows);
      }
      JSONArray jsonGames = jsonData.optJSONArray("game");
      if ((jsonGames != null) && (jsonGames.length() > 0))
      {
        ItemPage setGames = new ItemPage();
        setGames.setCount(2);
        setGames.setItems(LiveJsonParser.parseCategories(jsonGames));
        categories.put(Integer.valueOf(2), setGames);
      }
    }
  }
}
