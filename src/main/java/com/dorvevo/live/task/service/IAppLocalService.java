package com.dorvevo.live.task.service;

import com.dorvevo.live.model.AnchorRecord;
import com.dorvevo.live.model.FeatureItem;
import com.dorvevo.live.mob.service.ActionException;
import com.dorvevo.live.mob.service.MobService;
import com.dorvevo.live.push.model.PublicPushMsgData;

import java.util.List;
import java.util.Map;

/**
 * Local-storage operations for anchor history and game category records, offered as a MobService.
 * Only checkPushActivityResult declares ActionException.
 */
public abstract interface IAppLocalService
  extends MobService
{
  public abstract PublicPushMsgData checkPushActivityResult(PublicPushMsgData msgData)
    throws ActionException;
  
  public abstract void clearAnchorHistoryInfoList();
  
  public abstract void deleteAnchorHistoryInfoList(List<AnchorRecord> anchors);
  
  public abstract List<AnchorRecord> initLocalAnchorHistoryInfoList();
  
  public abstract void insertAnchorHistoryInfo(AnchorRecord anchor);
  
  public abstract List<FeatureItem> insertGameCategoryInfo(List<FeatureItem> categories);
  
  /**
   * Results come back grouped under Integer keys.
   */
  public abstract Map<Integer, List<FeatureItem>> queryCommonOtherGameCategoryByLocalOrder(List<FeatureItem> categories);
  
  public abstract List<FeatureItem> queryGameCategoryClickInfo(String key);
  
  public abstract void updateAnchorHistoryInfo(AnchorRecord anchor);
}
