/*
 * Declares one service contract, extending MobService, that callers use both for local record
 * keeping and for remote anchor queries. The eight methods with no throws clause work on
 * AnchorRecord and FeatureItem values. Every other method declares ActionException, so callers
 * must handle a failed call for each one. Many list queries take pageNo and pageSize and return a
 * PageableResult, the same wrapper that the paged parsers in the result package build from a list
 * and its page info.
 */
package com.dorvevo.live.task.service;

import com.dorvevo.live.model.AnchorRecord;
import com.dorvevo.live.model.BaseLiveRecord;
import com.dorvevo.live.model.CategoryTree;
import com.dorvevo.live.model.FeatureItem;
import com.dorvevo.live.model.ItemPage;
import com.dorvevo.live.model.ItemQueue;
import com.dorvevo.live.model.KeyValuePair;
import com.dorvevo.live.model.LiveLabel;
import com.dorvevo.live.model.LiveRoomItem;
import com.dorvevo.live.model.PageParams;
import com.dorvevo.live.model.RoomInfo;
import com.dorvevo.live.model.SearchAnchorListInfo;
import com.dorvevo.live.model.SearchAssociateItem;
import com.dorvevo.live.model.SearchHot;
import com.dorvevo.live.model.TouristUserInfo;
import com.dorvevo.live.model.TypedItem;
import com.dorvevo.live.mob.model.PageableResult;
import com.dorvevo.live.mob.service.ActionException;
import com.dorvevo.live.mob.service.MobService;
import com.dorvevo.live.push.model.PublicPushMsgData;

import java.util.List;
import java.util.Map;

/**
 * Local-storage operations for anchor history and game category records, and the anchor API
 * requests, offered as a MobService. The local operations declare no ActionException.
 */
public abstract interface IAppLocalService
  extends MobService
{
  /**
   * Takes a whole push message payload and returns a PublicPushMsgData. Use the returned object;
   * do not assume the argument was changed. requestPushActivityResult below takes only an activity
   * id instead.
   */
  public abstract PublicPushMsgData checkPushActivityResult(PublicPushMsgData msgData)
    throws ActionException;
  
  public abstract void clearAnchorHistoryInfoList();
  
  public abstract void deleteAnchorHistoryInfoList(List<AnchorRecord> anchors);
  
  /**
   * Returns a list of AnchorRecord, the type that the insert, update, delete and clear history
   * methods take, and that queryAnchorReview takes and returns.
   */
  public abstract List<AnchorRecord> initLocalAnchorHistoryInfoList();
  
  public abstract void insertAnchorHistoryInfo(AnchorRecord anchor);
  
  /**
   * Takes and returns a list of FeatureItem, so callers receive a list back rather than relying
   * only on a side effect.
   */
  public abstract List<FeatureItem> insertGameCategoryInfo(List<FeatureItem> categories);
  
  /**
   * Returns the given categories grouped into lists under Integer keys.
   */
  public abstract Map<Integer, List<FeatureItem>> queryCommonOtherGameCategoryByLocalOrder(List<FeatureItem> categories);
  
  public abstract List<FeatureItem> queryGameCategoryClickInfo(String key);
  
  public abstract void updateAnchorHistoryInfo(AnchorRecord anchor);
  
  /**
   * Returns TypedItem sections, the type that ViewItemListResult builds by dispatching on each
   * entry's viewtype.
   */
  public abstract List<TypedItem> queryFeatureListItemList(int type) throws ActionException;
  
  public abstract RoomInfo queryLiveDetail(String itemId, String source) throws ActionException;
  
  public abstract List<LiveRoomItem> queryAnchorRandomList(int catId, String catName) throws ActionException;
  
  public abstract List<LiveRoomItem> querySearchAnchorRandomList() throws ActionException;
  
  public abstract String queryMediaURLById(String itemId, int type) throws ActionException;
  
  public abstract PageableResult queryCategoryAnchorList(String categoryId, String categoryName, String source, int pageNo, int pageSize) throws ActionException;
  
  public abstract PageableResult queryCategoryAdvertiseList(String adSpaceId, int pageNo, String source, int pageSize, int width) throws ActionException;
  
  public abstract PageableResult querySearchAnchorList(String keyword, int anchorStatus, int pageNo, int pageSize) throws ActionException;
  
  /**
   * Returns a map of the same type that IdMapResult builds from a response's data array.
   */
  public abstract Map<Integer, SearchAnchorListInfo> querySearchAnchorGroupList(String keyword, int anchorStatus) throws ActionException;
  
  public abstract PageableResult queryPlatformAnchorList(int platformId, String platformName, String source, int pageNo, int pageSize) throws ActionException;
  
  public abstract PageableResult queryKeyWordAnchorList(String keyword, int anchorStatus, String source, int pageNo, int pageSize) throws ActionException;
  
  public abstract PageableResult queryFollowAnchorListProtocol(int pageNo, int pageSize) throws ActionException;
  
  /**
   * Returns CategoryTree values, the three-level type that SexTypeListResult fills with nodes and
   * leaves.
   */
  public abstract List<CategoryTree> getFiltrateHotKey() throws ActionException;
  
  /**
   * Takes a list of category ids and returns an int, the kind of value IntResult reads from the
   * data field. getFiltrateResult takes the same id list plus paging arguments.
   */
  public abstract int getAnchorCount(List<Integer> cateIds) throws ActionException;
  
  public abstract PageableResult getFiltrateResult(List<Integer> cateIds, int pageNo, int pageSize) throws ActionException;
  
  /**
   * Returns a PageParams, the type that CountResult fills with two counts instead of paging
   * values.
   */
  public abstract PageParams getLiveSiteInfo() throws ActionException;
  
  /**
   * Takes AnchorRecord values and returns the same type, so the list from
   * initLocalAnchorHistoryInfoList can be passed straight in.
   */
  public abstract List<AnchorRecord> queryAnchorReview(List<AnchorRecord> locRecords) throws ActionException;
  
  public abstract void changeFollowAnchorStatus(BaseLiveRecord record) throws ActionException;
  
  public abstract void report(String content, String contactPhone, int sourceType) throws ActionException;
  
  public abstract PageableResult queryTopicAnchorList(String tagId, String tagName, int pageNo, int pageSize) throws ActionException;
  
  public abstract PageableResult requestTopicInfoList(String topicSource) throws ActionException;
  
  public abstract PageableResult requestPlatInfoList(String topicSource) throws ActionException;
  
  public abstract void addFeedback(String info, String phone) throws ActionException;
  
  /**
   * Returns a map of the same type that GameCategoryMapResult builds, which uses key 1 for show
   * categories and key 2 for game categories.
   */
  public abstract Map<Integer, ItemPage> queryPlatCates(String platName) throws ActionException;
  
  /**
   * Returns LiveLabel items, the type that DataListResult produces from a non-empty data array.
   */
  public abstract List<LiveLabel> queryCategoryTagList(String tagId) throws ActionException;
  
  /**
   * Takes only an activity id and returns a String, unlike checkPushActivityResult, which works on
   * a whole message payload.
   */
  public abstract String requestPushActivityResult(String xActivityId) throws ActionException;
  
  public abstract List<SearchHot> getSearchHotKey() throws ActionException;
  
  /**
   * Returns SearchAssociateItem values, the type that AnchorCategoryResult builds with type codes
   * 0 to 3.
   */
  public abstract List<SearchAssociateItem> querySearchAssociateList(String keyWords) throws ActionException;
  
  public abstract PageableResult queryListJoinList(int pageNo, int pageSize, List<String> areaIds) throws ActionException;
  
  /**
   * Returns a KeyValuePair, the type that SingleItemResult parses from the data object.
   */
  public abstract KeyValuePair queryArticleInfo(String xArticleType, String csYd) throws ActionException;
  
  public abstract void reportShare(String shareType, String articleId, String shareKey) throws ActionException;
  
  public abstract void reportPlayLog(String anchorId, long startTime, long endTime, String source) throws ActionException;
  
  /**
   * Returns a TouristUserInfo, the type that AnchorUserResult fills with guid, nick and uid.
   */
  public abstract TouristUserInfo getTouristUserInfo() throws ActionException;
  
  /**
   * Returns an ItemQueue, the type that ChannelInfoResult fills with icon images.
   */
  public abstract ItemQueue queryLinkSeeImages(List<String> ids) throws ActionException;
  
  /**
   * Declared to return a plain Object, so callers must cast the result to the type they expect.
   */
  public abstract Object requestDatasByGet(String xUrl, String method) throws ActionException;
  
  public abstract PageableResult queryVarietyShowList(int pageNo, int pageSize) throws ActionException;
  
  public abstract PageableResult queryVideoList(int pageNo, int pageSize) throws ActionException;
  
  public abstract PageableResult queryVideoTopicList(String topicId, int pageNo, int pageSize) throws ActionException;
}
