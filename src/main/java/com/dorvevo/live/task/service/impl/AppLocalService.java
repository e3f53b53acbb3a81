/*
 * Implements the app's local service layer on top of MobLocalService. Most queries pass straight
 * to the AnchorApiService held in remoteService, while a few do local work as well. Game category
 * lists are reordered against the categories saved through LiveDao or recently clicked, then split
 * into a first group and a remainder. Viewing history is loaded from LiveDao, sorted, trimmed and
 * checked against the server, and stale entries go to the anchor task for deletion. Push message
 * images are downloaded into the push directory under a hash of their URL, and room details get
 * category and label colors from a fixed palette.
 */
package com.dorvevo.live.task.service.impl;

import android.support.annotation.Nullable;

import com.dorvevo.live.LiveApplication;
import com.dorvevo.live.R;
import com.dorvevo.live.model.AnchorRecord;
import com.dorvevo.live.model.BaseLiveRecord;
import com.dorvevo.live.model.CategoryItem;
import com.dorvevo.live.model.CategoryListItem;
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
import com.dorvevo.live.notification.AnchorHistoryManager;
import com.dorvevo.live.mob.AMApplication;
import com.dorvevo.live.mob.model.MediaInfo;
import com.dorvevo.live.mob.model.PageableResult;
import com.dorvevo.live.mob.service.ActionException;
import com.dorvevo.live.mob.service.impl.MobLocalService;
import com.dorvevo.live.mob.util.ImageFileUtils;
import com.dorvevo.live.mob.util.StringUtils;
import com.dorvevo.live.push.model.PublicPushMsgData;
import com.dorvevo.live.storage.LiveDao;
import com.dorvevo.live.storage.PreferenceStore;
import com.dorvevo.live.task.mark.BaseTaskMark;
import com.dorvevo.live.task.service.IAppLocalService;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * 业务逻辑数据层面
 */
public class AppLocalService extends MobLocalService implements IAppLocalService {

    public static final String TAG4 = AppLocalService.class.getSimpleName();
    /**
     * The same object that is passed to the superclass, kept here with its AnchorApiService type
     * so the anchor-specific calls below need no casts.
     */
    protected AnchorApiService remoteService;

    /**
     * Both the superclass and this class keep the remote service, so base-class requests and the
     * calls here go through one instance.
     */
    public AppLocalService(AnchorApiService remotesvc, AMApplication app) {
        super(remotesvc, app);
        remoteService = remotesvc;
    }

    /**
     * Only for type 2, the ids of recently clicked and saved game categories go into a set, so an
     * id in both lists is sent once, and the set is passed to the remote featured-list call. Other
     * types send an empty set and never read the local lists. After the call, each type-2 item
     * with item type 21 has its top items reordered, and the result, cut to seven plus an
     * all-categories entry, becomes its bottom items.
     */
    @Override
    public List<TypedItem> queryFeatureListItemList(int type) throws ActionException {
        List<FeatureItem> gameCategoryList = null;
        List<FeatureItem> gameCategoryRecentList = null;
        Set<String> ids = new HashSet<>();
        if (type == 2) {
            LiveDao liveDao = ((LiveApplication) application).getLiveDao();
            gameCategoryRecentList  = liveDao.loadRecentCategories();
            gameCategoryList = liveDao.loadGameCategories();
            //在加载game时，把历史点击和历史默认两部分都拿到
            for (int i = 0; i < gameCategoryRecentList.size(); i++) {
                FeatureItem item = gameCategoryRecentList.get(i);
                ids.add(item.getId());
            }
            for (int i = 0; i < gameCategoryList.size(); i++) {
                FeatureItem item = gameCategoryList.get(i);
                ids.add(item.getId());
            }
        }
        // The two local lists are still null for types other than 2, so they may only be read
        // inside the type-2 block below.
        List<TypedItem> typedItemList = remoteService.getFeaturedList(type, ids);
        if (type == 2) {
            for (TypedItem item : typedItemList) {
                // The cast holds only while items of type 21 are CategoryListItem instances; any
                // other class here throws ClassCastException.
                if (item.getItemType() == 21) {
                    CategoryListItem dataItem = (CategoryListItem) item;

                    List<FeatureItem> newGameList = dataItem.getTopItems();

                    List<FeatureItem> fi2List = orderByCategoryGameItemList(newGameList, gameCategoryRecentList,gameCategoryList);
                    dataItem.setBottomItems(getLimit7ListAfterOrder(fi2List));
                }
            }
        }
        return typedItemList;
    }

    /**
     * Returns the first seven items followed by an extra entry named with the all_game_category
     * string and no id set. Lists shorter than seven give an empty list: 10 items yield 8 entries,
     * 6 items yield none.
     */
    private List<FeatureItem> getLimit7ListAfterOrder(List<FeatureItem> list) {
        List<FeatureItem> newList = new ArrayList<>();
        int length = list.size() >= 7 ? 7 : list.size();
        if (list.size() >= 7) {
            for (int i = 0; i < length; i++) {
                newList.add(list.get(i));
            }
            //多加一个其它的功能，跳转到所有分类
            FeatureItem allGameFeatureItem = new FeatureItem();
            allGameFeatureItem.setName(application.getResources().getString(R.string.all_game_category));
            newList.add(allGameFeatureItem);
        }
        return newList;
    }

    /**
     * 按用户自定义的分类顺序或最近点击的顺序重新排列，未匹配的保持原顺序排在后面
     */
    private static List<FeatureItem> orderByCategoryGameItemList(List<FeatureItem> fi2List, List<FeatureItem> gameClickRecentCategoryList, List<FeatureItem> gameCategoryList) {
        // The method is static, so it reaches the preference store through the application
        // singleton rather than the instance field.
        LiveApplication app = (LiveApplication) LiveApplication.getInstance();
        List<FeatureItem> noOrderFeaturedItemList = new ArrayList<>();
        // This is a working copy. Matched items are removed from it as they are placed, so what
        // remains afterwards is the unmatched tail, still in server order.
        noOrderFeaturedItemList.addAll(fi2List);
        // Saved category order takes priority over click history. When the feature is off and
        // there are no recent clicks, the input list is returned as it came in.
        if (app.getPreferenceStore().isGameCategoryEnabled()) {
            fi2List = new ArrayList<>();
            for (int i = 0; i < gameCategoryList.size(); i++) {//初始化后的分类列表
                FeatureItem item = gameCategoryList.get(i);
                //进行排序
                for (int j = 0; j < noOrderFeaturedItemList.size(); j++) {
                    FeatureItem unorderedItem = noOrderFeaturedItemList.get(j);
                    // Example: saved ids [B, A] and server items [A, B, C] give B then A placed
                    // first, then C appended from the remainder, giving [B, A, C].
                    if (item.getId().equals(unorderedItem.getId())) {
                        fi2List.add(unorderedItem);
                        noOrderFeaturedItemList.remove(unorderedItem);
                    }
                }
            }
            fi2List.addAll(noOrderFeaturedItemList);
        } else if (gameClickRecentCategoryList.size() > 0) {
            //拿到最近点击的分类显示
            fi2List = new ArrayList<>();
            for (int i = 0; i < gameClickRecentCategoryList.size(); i++) {//点击出得分类列表
                FeatureItem item = gameClickRecentCategoryList.get(i);
                //进行排序
                for (int j = 0; j < noOrderFeaturedItemList.size(); j++) {
                    FeatureItem unorderedItem = noOrderFeaturedItemList.get(j);
                    if (item.getId().equals(unorderedItem.getId())) {
                        fi2List.add(unorderedItem);
                        noOrderFeaturedItemList.remove(unorderedItem);
                    }
                }
            }
            fi2List.addAll(noOrderFeaturedItemList);
        }
        return fi2List;
    }

    @Override
    public RoomInfo queryLiveDetail(String itemId,@Nullable String source) throws ActionException {
        RoomInfo roomRecord = remoteService.getAnchorInfo(itemId,source);
        // The category gets a random palette index from 0 to 6. Each label then takes the next
        // index, wrapping modulo 7, so a category index of 5 gives three labels indices 6, 0 and
        // 1. With no category the index starts at 0, so the first label gets index 1. All sizes
        // are set to 16.
        String[] colors = {"#57ff96", "#f2b705", "#ef4293", "#9ed906", "#3fe7f2", "#8894f8", "#f85a4e"};
        int randomIndex = 0;
        CategoryItem item = roomRecord.getCategory();
        if (item != null) {
            randomIndex = new Random().nextInt(7);
            item.setColor(colors[randomIndex]);
            item.setSize(16);
        }

        List<LiveLabel> tagLables = roomRecord.getLabels();
        if (tagLables != null && tagLables.size() > 0) {
            for (LiveLabel label : tagLables) {
                randomIndex++;
                randomIndex = randomIndex % 7;
                label.setFontColor(colors[randomIndex]);
                label.setFontSize(16);
            }
        }
        return roomRecord;
    }

    /**
     * This is a plain pass-through to the remote service, like most query methods below. Any
     * ActionException from the remote call reaches the caller unchanged.
     */
    @Override
    public List<LiveRoomItem> queryAnchorRandomList(int catId,String catName) throws ActionException {
        List<LiveRoomItem> newAnchorList = remoteService.getCateAnchorRandomList(catId,catName);
        return newAnchorList;
    }

    @Override
    public List<LiveRoomItem> querySearchAnchorRandomList() throws ActionException {
        List<LiveRoomItem> newAnchorList = remoteService.getAnchorRandomList();
        return newAnchorList;
    }

    @Override
    public String queryMediaURLById(String itemId, int type) throws ActionException {
        String url = remoteService.getAnchorPlayUrl(itemId, type);
        return url;
    }

    @Override
    public PageableResult queryCategoryAnchorList(String categoryId, String categoryName, @Nullable String source, int pageNo, int pageSize) throws ActionException {
        // Paging values are forwarded as given. The source may be null, matching its @Nullable
        // parameter.
        PageableResult result = remoteService.getCateAnchorPage(categoryId,categoryName,source, pageNo, pageSize);
        return result;
    }

    @Override
    public PageableResult queryCategoryAdvertiseList(String adSpaceId, int pageNo, @Nullable String source, int pageSize, int width) throws ActionException {
        // The argument order here is pageNo, source, pageSize, width, which differs from the
        // category anchor query above.
        PageableResult result = remoteService.getCateAdvPage(adSpaceId, pageNo, source,pageSize,width);
        return result;
    }

    @Override
    public PageableResult querySearchAnchorList(String keyword, int anchorStatus, int pageNo, int pageSize) throws ActionException {
        PageableResult result = remoteService.getSearchAnchorPage(keyword, anchorStatus, pageNo, pageSize);
        return result;
    }

    @Override
    public Map<Integer, SearchAnchorListInfo> querySearchAnchorGroupList(String keyword, int anchorStatus) throws ActionException {
        // The result map comes from the remote service as is; no local grouping or sorting is
        // applied.
        Map<Integer, SearchAnchorListInfo> result = remoteService.getSearchAnchorGroups(keyword, anchorStatus);
        return result;
    }

    @Override
    public PageableResult queryPlatformAnchorList(int platformId, String platformName, @Nullable String source,  int pageNo, int pageSize) throws ActionException {
        PageableResult result = remoteService.getAnchorListPage(platformId, platformName, source, pageNo, pageSize);
        return result;
    }

    @Override
    public PageableResult queryKeyWordAnchorList(String keyword, int anchorStatus, @Nullable String source, int pageNo, int pageSize) throws ActionException {
        PageableResult result = remoteService.getTagAnchorPage(keyword, anchorStatus, source,pageNo, pageSize);
        return result;
    }

    @Override
    public PageableResult queryFollowAnchorListProtocol(int pageNo, int pageSize) throws ActionException {
        PageableResult pr = this.remoteService.getMyAnchorPage(pageNo, pageSize);
        return pr;
    }


    @Override
    public List<CategoryTree> getFiltrateHotKey() throws ActionException {
        List<CategoryTree> resultList = remoteService.getInformationList();
        return resultList;
    }

    /**
     * The count comes straight from the remote service for the given category ids; no local
     * counting is done.
     */
    @Override
    public int getAnchorCount(List<Integer> cateIds) throws ActionException {
        int result = remoteService.getAnchorInfoCount(cateIds);
        return result;
    }

    @Override
    public PageableResult getFiltrateResult(List<Integer> cateIds, int pageNo,int pageSize) throws ActionException {
        PageableResult result = remoteService.getAnchorInfoPage(cateIds,pageNo,pageSize);
        return result;
    }

    @Override
    public PageParams getLiveSiteInfo() throws ActionException {
        return remoteService.getSiteInfo();
    }


    /**
     * 处理回顾相关
     * 拿到所有的数据，封装成需要的数据结构，请求不回来的本地记录交给删除任务
     */
    @Override
    public List<AnchorRecord> queryAnchorReview(List<AnchorRecord> locRecords) throws ActionException {
        //获取到最新的reviewList列表的数据
        List<LiveRoomItem> reviewList = remoteService.getAnchorListByIds(locRecords);
        // Each local record is matched by id against the fetched items. A match is merged into a
        // new AnchorRecord and removed from reviewList, so later records scan fewer items. A
        // record with no match goes to delList. Results keep the order of locRecords, not the
        // server's order.
        List<AnchorRecord> newRetViewList = new ArrayList<> ();
        List<AnchorRecord> delList = new ArrayList<>();
        AnchorRecord record = null;
        for (AnchorRecord arecord : locRecords) {
            for (int i = 0; i < reviewList.size(); i++) {
                LiveRoomItem item = reviewList.get(i);
                if (arecord.getId().equals(item.getId())) {//相等的就是请求回来的有效数据
                    record = new AnchorRecord(arecord, item);
                    newRetViewList.add(record);
                    reviewList.remove(i);
                    break;
                }
            }
            if (record == null) {
                delList.add(arecord);
            }
            // Reset so the next record's null check reflects only its own match.
            record = null;
        }
        //处理需要删除的列表数据
        if (delList.size() > 0) {
            // Deletion goes to the anchor task with a new task mark and a null first argument. The
            // returned list already leaves these records out, whatever the deletion outcome.
            BaseTaskMark taskMark = ((LiveApplication)application).getTaskScheduler().createBaseTaskMark();
            ((LiveApplication) application).getAnchorTask().deleteAnchorHistoryInfoList(null, taskMark, delList);
        }

        return newRetViewList;
    }

    @Override
    public void changeFollowAnchorStatus(BaseLiveRecord record) throws ActionException {
        remoteService.submitInformRecord(record);
        // The checked flag is flipped only after submitInformRecord returns. If the call throws,
        // the record keeps its old state.
        boolean isChecked = record.isChecked();
        record.setChecked(!isChecked);
    }


    @Override
    public void report(String content, String contactPhone, int sourceType) throws ActionException {
        remoteService.addInform(content, contactPhone, sourceType);
    }

    @Override
    public List<AnchorRecord> initLocalAnchorHistoryInfoList() {
        // If loading fails, the stored reviews are cleared and an empty list is used, so a failing
        // store starts again empty. A failure of the clear itself is only printed.
        LiveDao liveDao = ((LiveApplication) application).getLiveDao();
        List<AnchorRecord> history = null;
        try {
            history = liveDao.loadAnchorReviews();
        } catch (Exception e) {
            e.printStackTrace();
            history = new ArrayList<>();
            try {
                liveDao.clearAnchorReviews();
            }catch (Exception ec) {
                ec.printStackTrace();
            }
        }
        if (history != null && history.size() > 0) {
            // Sorting with HistoryComparator comes before trimming, so the entries kept are the
            // first ones in comparator order.
            Collections.sort(history, new AnchorHistoryManager.HistoryComparator());///每次初始化时，要做处理
        }
        //记录有效的数据不超过500条，超过了的信息
        if (history.size() > 500) {
            List<AnchorRecord> delList = new ArrayList<>();
            for (int i = history.size() - 1; i > 400; i--) {
                AnchorRecord record = history.remove(i);
                if (record != null) {
                    delList.add(record);
                }
            }
            if (delList.size() > 0) {
                BaseTaskMark taskMark = ((LiveApplication)application).getTaskScheduler().createBaseTaskMark();
                ((LiveApplication) application).getAnchorTask().deleteAnchorHistoryInfoList(null, taskMark, delList);
            }
        }
        return history;
    }

    @Override
    public void insertAnchorHistoryInfo(AnchorRecord record) {
        // This writes straight to the DAO on the calling thread with no catch, so any runtime
        // exception from the store reaches the caller.
        LiveDao liveDao = ((LiveApplication) application).getLiveDao();
        liveDao.insertAnchorReview(record);
    }

    //添加进去时主播信息的更新
    @Override
    public void updateAnchorHistoryInfo(AnchorRecord record) {
        // Updates the stored review for this record, for example when anchor details change after
        // it was added.
        LiveDao liveDao = ((LiveApplication) application).getLiveDao();
        liveDao.updateAnchorReview(record);
    }

    @Override
    public void deleteAnchorHistoryInfoList(List<AnchorRecord>  msgWrapperList) {
        // Deletes only the given records; an empty list leaves the store as it is.
        LiveDao liveDao = ((LiveApplication) application).getLiveDao();
        liveDao.deleteAnchorReviews(msgWrapperList);
    }

    @Override
    public void clearAnchorHistoryInfoList() {
        LiveDao liveDao = ((LiveApplication) application).getLiveDao();
        // Removes every stored review; the in-memory history held by callers is not touched here.
        liveDao.clearAnchorReviews();
    }

    @Override
    public List<FeatureItem> insertGameCategoryInfo(List<FeatureItem> categoryList) {
        LiveDao dbloader = ((LiveApplication) application).getLiveDao();
        // The stored categories are cleared and then rewritten in list order, so the saved order
        // becomes exactly the order given. The same list instance is returned.
        dbloader.clearGameCategories();
        for (FeatureItem item : categoryList) {
            dbloader.insertGameCategory(item);
        }
        return categoryList;
    }
    /**
     * 根据缓存顺序，重新对拿到的数据进行新的排序，返回两个列表。
     */
    @Override
    public Map<Integer, List<FeatureItem>> queryCommonOtherGameCategoryByLocalOrder(List<FeatureItem> itemList) {
        // The device id store is cast to PreferenceStore. Both branches return a LinkedHashMap
        // with key 0 for the group shown first and key 1 for the rest.
        PreferenceStore prf = (PreferenceStore) application.getDeviceIdStore();
        if (prf.isGameCategoryEnabled()) {//用户自定义过，用户自定义过后的排序
            return queryOrderUserConfigGameCategoryList(itemList);
        } else {
            return queryOrderGameCategoryListBy3TopIds(itemList);
        }
    }

    /**
     * 返回用户自定义分类的列表
     */
    private Map<Integer, List<FeatureItem>> queryOrderUserConfigGameCategoryList(List<FeatureItem> itemList) {
        // Key 0 holds the items whose ids appear in the saved categories, in saved order. Key 1
        // holds the remaining items in input order. Unlike the click-based path, key 0 is not
        // capped at seven.
        List<FeatureItem> gameCatList = ((LiveApplication) application).getLiveDao().loadGameCategories();
        List<FeatureItem> nonOrderItemList = new ArrayList<> ();
        nonOrderItemList.addAll(itemList);
        List<FeatureItem> selectedItems = new ArrayList<> ();
        Map<Integer, List<FeatureItem>> needShowGameCatList = new LinkedHashMap<Integer, List<FeatureItem>> ();
        for (int i = 0; i < gameCatList.size(); i++) {
            FeatureItem gameItem = gameCatList.get(i);
            for (int j = 0; j < nonOrderItemList.size(); j++) {
                FeatureItem item = nonOrderItemList.get(j);
                if (gameItem.getId().equals(item.getId())) {
                    selectedItems.add(item);
                    nonOrderItemList.remove(item);
                }
            }
        }
        needShowGameCatList.clear();
        needShowGameCatList.put(0, selectedItems);
        needShowGameCatList.put(1, nonOrderItemList);
        return needShowGameCatList;
    }
    /**
     * 点击相关的信息处理
     */
    @Override
    public List<FeatureItem> queryGameCategoryClickInfo(String catId) {
        LiveDao dbloader = ((LiveApplication) application).getLiveDao();
        // The click is recorded before the recent list is loaded, so the returned list already
        // reflects this category.
        dbloader.recordCategoryClick(catId);
        //返回最近被点击的几个key值
        return dbloader.loadRecentCategories();

    }

    private Map<Integer, List<FeatureItem>> queryOrderGameCategoryListBy3TopIds(List<FeatureItem> itemList) {
        // A null or empty click history falls back to splitting the input in its own order.
        List<FeatureItem> gameClickCategoryTop3List = ((LiveApplication) application).getLiveDao().loadRecentCategories();
        if (gameClickCategoryTop3List != null && gameClickCategoryTop3List.size() > 0 ) {
            return orderByClickTop3GameCategory(itemList, gameClickCategoryTop3List);
        } else {
            return defaultALLGameCategoryOrder(itemList);
        }
    }
    private Map<Integer, List<FeatureItem>> orderByClickTop3GameCategory(List<FeatureItem> itemList, List<FeatureItem> gameClickCategoryTop3List) {
        List<FeatureItem> nonOrderItemList = new ArrayList<> ();
        nonOrderItemList.addAll(itemList);
        List<FeatureItem> selectedItems = new ArrayList<> ();
        // Items matching recent clicks come first, in click order. The rest follow in input order,
        // and the combined list is then split at seven.
        for (int i = 0; i < gameClickCategoryTop3List.size(); i++) {
            FeatureItem gameItem = gameClickCategoryTop3List.get(i);
            //进行排序
            for (int j = 0; j < nonOrderItemList.size(); j++) {
                FeatureItem unorderedItem = nonOrderItemList.get(j);
                if (gameItem.getId().equals(unorderedItem.getId())) {
                    selectedItems.add(unorderedItem);
                    nonOrderItemList.remove(unorderedItem);
                }
            }
        }
        selectedItems.addAll(nonOrderItemList);
        return defaultALLGameCategoryOrder(selectedItems);
    }
    private Map<Integer, List<FeatureItem>> defaultALLGameCategoryOrder(List<FeatureItem> selectedItems) {
        // Example: 10 items give key 0 the first 7 and key 1 the last 3. Four items give key 0 all
        // 4 and key 1 an empty list.
        Map<Integer, List<FeatureItem>> map = new LinkedHashMap<> ();
        List<FeatureItem> firstItems = new ArrayList<> ();
        List<FeatureItem> restItems = new ArrayList<>();
        for (int i = 0; i < selectedItems.size(); i++) {
            if (firstItems.size() < 7) {
                firstItems.add(selectedItems.get(i));
            } else {
                restItems.add(selectedItems.get(i));
            }
        }
        map.put(0, firstItems);
        map.put(1, restItems);
        return map;
    }

    @Override
    public PageableResult queryTopicAnchorList(String tagId, @Nullable String tagName, int pageNo, int pageSize) throws ActionException {
        PageableResult pr = this.remoteService.getTopicAnchorPage(tagId, tagName, pageNo, pageSize);
        return pr;
    }

    @Override
    public PageableResult requestTopicInfoList(String topicSource) throws ActionException {
        PageableResult pr = this.remoteService.getTopicPage(topicSource);
        return pr;
    }

    @Override
    public PageableResult requestPlatInfoList(String topicSource) throws ActionException {
        PageableResult pr = this.remoteService.getLivePlatformPage(topicSource);
        return pr;
    }

    @Override
    public void addFeedback(String info, String phone) throws ActionException {
        remoteService.sendFeedback(info,phone);
    }

    @Override
    public Map<Integer, ItemPage> queryPlatCates(String platName) throws ActionException {
        return remoteService.getLivePlatformCates(platName);
    }

    @Override
    public List<LiveLabel> queryCategoryTagList(String tagId) throws ActionException {
        return remoteService.getCatTagList(tagId);
    }

    @Override
    public PublicPushMsgData checkPushActivityResult(PublicPushMsgData msgData) throws ActionException {
        // The message is changed in place and the same object is returned, with icon and banner
        // URL fields pointing at local files after a successful download.
        downloadPushImage(msgData);
        return msgData;
    }
    private void downloadPushImage(PublicPushMsgData msgData) throws ActionException {
        // The icon and then the banner are each saved in the push directory under a file name from
        // hashOf of the URL, and the local path replaces the URL field. On a download failure, the
        // file with that name is deleted so a partial image is not left behind, and the exception
        // is rethrown. A failed icon therefore stops the banner download.
        String pushDeviceIdPath = ImageFileUtils.getPushDir(application);
        MediaInfo mdInfo = msgData.getMediaWrapperInfo().getPreferred("media_icon");
        if (mdInfo != null) {
            String iconUrl = mdInfo.getUrl();
            if (!StringUtils.isEmpty(iconUrl)) {
                try {//有图标直接拿去用
                    String finalFileName = downloadImage(iconUrl, pushDeviceIdPath, ImageFileUtils.hashOf(iconUrl));
                    msgData.setIconUrl(finalFileName);
                } catch (ActionException e) {
                    //出现异常时，删除这个已存在的脏数据
                    File file = new File(pushDeviceIdPath, ImageFileUtils.hashOf(iconUrl));
                    if (file.exists()) file.delete();
                    throw e;
                }
            }
        }
        // The same steps repeat for the banner. Because the file name comes only from the URL
        // hash, a banner with the same URL as the icon shares its file.
        mdInfo = msgData.getMediaWrapperInfo().getPreferred("media_banner");
        if (mdInfo != null) {
            String iconUrl = mdInfo.getUrl();
            if (!StringUtils.isEmpty(iconUrl)) {
                try {
                    String finalFileName = downloadImage(iconUrl, pushDeviceIdPath, ImageFileUtils.hashOf(iconUrl));
                    msgData.setBigImageUrl(finalFileName);
                } catch (ActionException e) {
                    //出现异常时，删除这个已存在的脏数据
                    File file = new File(pushDeviceIdPath, ImageFileUtils.hashOf(iconUrl));
                    if (file.exists()) file.delete();
                    throw e;
                }
            }
        }
    }
    @Override
    public String requestPushActivityResult(String xActivityId) throws ActionException {
        // Returns the remote activity result string unchanged.
        return (remoteService.getActivityInfo(xActivityId));
    }

    @Override
    public List<SearchHot> getSearchHotKey() throws ActionException {
        // Hot search words come straight from the remote call, with no local caching.
        List<SearchHot> resultList = this.remoteService.getHotWordList();
        return resultList;
    }

    @Override
    public List<SearchAssociateItem> querySearchAssociateList(String keyWords) throws ActionException {
        // Association suggestions for the typed keywords come straight from the remote call, with
        // no local filtering.
        List<SearchAssociateItem> toYouTypeList = remoteService.getAssocWordList(keyWords);
        return toYouTypeList;
    }

    @Override
    public PageableResult queryListJoinList(int pageNo, int pageSize, List<String> areaIds) throws ActionException {
        // The area ids are forwarded as given to the remote page query.
        PageableResult pr = this.remoteService.getLiveJoinPage(pageNo, pageSize, areaIds);
        return pr;
    }

    @Override
    public KeyValuePair queryArticleInfo(String xArticleType,String csYd) throws ActionException {
        // The article type and the second argument are forwarded unchanged, and the remote pair is
        // returned as is.
        KeyValuePair kv = this.remoteService.getArticleInfo(xArticleType,csYd);
        return kv;
    }

    @Override
    public void reportShare(String shareType, String articleId, String shareKey) throws ActionException {
        // Share and play logging below are fire-and-report calls: nothing is returned, and only an
        // ActionException signals failure.
        this.remoteService.logAnchorShare(shareType, articleId,shareKey);
    }

    @Override
    public void reportPlayLog(String anchorId, long startTime, long endTime, String source) throws ActionException {
        // The start and end times are passed as given; this method checks neither their order nor
        // their range.
        this.remoteService.logAnchorPlay(anchorId, startTime, endTime,source);
    }

    @Override
    public TouristUserInfo getTouristUserInfo() throws ActionException {
        // Tourist user info comes straight from the remote call and is not stored locally.
        TouristUserInfo info = this.remoteService.getTouristUserInfo();
        return info;
    }

    @Override
    public ItemQueue queryLinkSeeImages(List<String> ids) throws ActionException {
        // The image queue for the given ids comes from the remote service unchanged.
        return remoteService.getJoinImageList(ids);
    }

    @Override
    public Object requestDatasByGet(String xUrl, String method) throws ActionException {
        // Forwards the raw URL and method to executeWithHandler and returns its untyped result,
        // which callers must cast themselves.
        return this.remoteService.executeWithHandler(xUrl, method);
    }

    @Override
    public PageableResult queryVarietyShowList(int pageNo, int pageSize) throws ActionException {
        // The paged variety, video and video topic queries below pass page number and size
        // straight to the remote service.
        PageableResult pr = this.remoteService.getVarietyShowPage(pageNo, pageSize);
        return pr;
    }

    @Override
    public PageableResult queryVideoList(int pageNo, int pageSize) throws ActionException {
        PageableResult pr = this.remoteService.getVideoListPage(pageNo, pageSize);
        return pr;
    }

    @Override
    public PageableResult queryVideoTopicList(String topicId, int pageNo, int pageSize) throws ActionException {
        // The topic id selects which topic's videos are paged; it is not checked locally.
        PageableResult pr = this.remoteService.getVideoTopicDetailPage(topicId, pageNo, pageSize);
        return pr;
    }

}
