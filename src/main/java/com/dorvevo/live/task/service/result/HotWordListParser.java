package com.dorvevo.live.task.service.result;

import com.dorvevo.live.model.SearchHot;
import com.dorvevo.live.mob.service.impl.JsonResponseParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotWordListParser
  extends JsonResponseParser
{
  private List<SearchHot> hotWords = new ArrayList<SearchHot>();
  
  public List<SearchHot> getHotWords()
  {
    return hotWords;
  }
  
  @Override
  protected void parseData(JSONObject jsonResponse)
  {
    // "data" is a list of {id, name, recordparams}; the word is its name. Entries that are not
    // objects are skipped.
    JSONArray jsonArray = jsonResponse.optJSONArray("data");
    if (jsonArray != null) {
      for (int i = 0; i < jsonArray.length(); i++) {
        JSONObject wordJson = jsonArray.optJSONObject(i);
        if (wordJson != null) {
          SearchHot hot = new SearchHot();
          hot.setSearchHotKey(wordJson.optString("name"));
          hotWords.add(hot);
        }
      }
    }
  }
}
