/*
 * Builds a three-level filter tree from the data array. Each group becomes a CategoryTree, its
 * typelist entries become CategoryNode children, and each type's infolist entries become
 * CategoryLeaf items. The name and numeric id are copied at every level; the id is stored as level
 * on the tree and as order on nodes and leaves.
 */
package com.dorvevo.live.task.service.result;

import com.dorvevo.live.model.CategoryTree;
import com.dorvevo.live.model.CategoryTree.CategoryNode;
import com.dorvevo.live.model.CategoryTree.CategoryNode.CategoryLeaf;
import com.dorvevo.live.mob.service.impl.JsonResponseParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SexTypeListResult
  extends JsonResponseParser
{
  /**
   * Appended to on each parse, so repeated parseData calls on one instance add groups after the
   * earlier ones.
   */
  private List<CategoryTree> sexGroups = new ArrayList();
  
  public List<CategoryTree> getSexGroups()
  {
    return sexGroups;
  }
  
  @Override
  protected void parseData(JSONObject jsonResponse)
  {
    JSONArray jsonArray = jsonResponse.optJSONArray("data");
    if (jsonArray != null) {
      for (int i = 0; i < jsonArray.length(); i++)
      {
        JSONObject jsonSex = jsonArray.optJSONObject(i);
        CategoryTree treeSex = new CategoryTree();
        treeSex.setName(jsonSex.optString("sex"));
        // For example, an entry {"sex":"A","sexid":2} gives a tree named A with level 2.
        treeSex.setLevel(jsonSex.optInt("sexid"));
        JSONArray jsonTypes = jsonSex.optJSONArray("typelist");
        List<CategoryNode> tree = new ArrayList();
        // The loops read typelist and infolist without a null check, so each group needs a
        // typelist array and each type needs an infolist array.
        for (int j = 0; j < jsonTypes.length(); j++)
        {
          JSONObject jsonType = jsonTypes.optJSONObject(j);
          CategoryNode node = new CategoryNode();
          node.setName(jsonType.optString("type"));
          node.setOrder(jsonType.optInt("typeid"));
          JSONArray jsonSubTypes = jsonType.optJSONArray("infolist");
          List<CategoryLeaf> leaves = new ArrayList();
          for (int k = 0; k < jsonSubTypes.length(); k++)
          {
            JSONObject jsonSubType = jsonSubTypes.optJSONObject(k);
            CategoryLeaf leaf = new CategoryLeaf();
            leaf.setName(jsonSubType.optString("name"));
            leaf.setOrder(jsonSubType.optInt("id"));
            leaves.add(leaf);
          }
          node.setItems(leaves);
          tree.add(node);
        }
        treeSex.setChildren(tree);
        sexGroups.add(treeSex);
      }
    }
  }
}
