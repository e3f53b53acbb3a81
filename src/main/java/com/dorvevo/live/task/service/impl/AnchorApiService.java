/*
 * Turns anchor, category, search, follow and viewing-log operations into synchronous calls that
 * return parsed model objects. Every public method except executeWithHandler asks the shared
 * AnchorRequestBuilder for a RequestWrap and passes it to the inherited requestServiceResource,
 * which returns the raw response bytes. The method then feeds those bytes to a newly created
 * parser and returns what that parser extracted. Paged calls pair the parsed rows with the
 * parser's page info in a PageableResult, and calls that only report or change state run the
 * response through EmptyDataParser and return nothing. Because a parser is created per call, no
 * parse state is shared between calls. Apart from createHandler, no method catches anything, so
 * network or parse failures reach the caller as ActionException.
 */
package com.dorvevo.live.task.service.impl;

import android.support.annotation.Nullable;

import com.dorvevo.live.LiveApplication;
import com.dorvevo.live.mob.AMApplication;
import com.dorvevo.live.mob.model.PageableResult;
import com.dorvevo.live.mob.service.ActionException;
import com.dorvevo.live.mob.service.impl.EmptyDataParser;
import com.dorvevo.live.mob.service.impl.MobRemoteService;
import com.dorvevo.live.mob.service.impl.RequestWrap;
import com.dorvevo.live.mob.service.impl.ResultParser;
import com.dorvevo.live.model.AnchorRecord;
import com.dorvevo.live.model.BaseLiveRecord;
import com.dorvevo.live.model.CategoryTree;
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
import com.dorvevo.live.task.service.result.AnchorCategoryResult;
import com.dorvevo.live.task.service.result.AnchorListResult;
import com.dorvevo.live.task.service.result.AnchorResult;
import com.dorvevo.live.task.service.result.AnchorUserResult;
import com.dorvevo.live.task.service.result.BrowseUrlResult;
import com.dorvevo.live.task.service.result.ChannelInfoResult;
import com.dorvevo.live.task.service.result.CountResult;
import com.dorvevo.live.task.service.result.DataListResult;
import com.dorvevo.live.task.service.result.FeedListResult;
import com.dorvevo.live.task.service.result.GameCategoryMapResult;
import com.dorvevo.live.task.service.result.HotWordListParser;
import com.dorvevo.live.task.service.result.IdMapResult;
import com.dorvevo.live.task.service.result.IntResult;
import com.dorvevo.live.task.service.result.ItemsResult;
import com.dorvevo.live.task.service.result.PlatformListResult;
import com.dorvevo.live.task.service.result.SexTypeListResult;
import com.dorvevo.live.task.service.result.ShowListResult;
import com.dorvevo.live.task.service.result.SingleItemResult;
import com.dorvevo.live.task.service.result.StreamUrlResult;
import com.dorvevo.live.task.service.result.TopicListResult;
import com.dorvevo.live.task.service.result.ViewItemListResult;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 包含主播列表、主播播放地址、分类列表、分类主播列表、主播搜索等数据
 */
public class AnchorApiService extends MobRemoteService {
    public static final String TAG5 = AnchorApiService.class.getSimpleName();
    /**
     * Read from AMApplication.serverHost once, when this class is initialised; changing serverHost
     * later does not change BASE_URL or the URLs built from it.
     */
    public static final String BASE_URL = AMApplication.serverHost;
    public static final String SERVICE_PATH = BASE_URL + "/service";
    /**
     * The endpoint handed to the superclass by getDefaultHostUrl; a host value H yields
     * H/service/api.do.
     */
    public static final String API_URL = BASE_URL + "/service/api.do";
    /**
     * The same object the superclass receives in the constructor, kept here with its concrete type
     * so the anchor-specific build methods can be called without casts.
     */
    private AnchorRequestBuilder requestBuilder;

    public AnchorApiService(LiveApplication application, AnchorRequestBuilder requestBuilder) {
        super(application, requestBuilder);
        this.requestBuilder = requestBuilder;
    }

    @Override
    protected String getDefaultHostUrl() {
        return API_URL;
    }

    /**
     * 获取主播信息
     */
    public RoomInfo getAnchorInfo(String aid, @Nullable String height) throws ActionException {
        // Fetch, parse, extract: requestServiceResource returns the response bytes, a fresh
        // AnchorResult parses them, and getItem yields the RoomInfo. Most getters below repeat
        // these three steps with a different builder method and parser.
        byte[] data = requestServiceResource(requestBuilder.buildAnchorInfo(aid, height));
        AnchorResult result = new AnchorResult();
        result.parse(data);
        return result.getItem();
    }

    /**
     * 获取分类随机图
     */
    public List<LiveRoomItem> getCateAnchorRandomList(int pageNo, String channelId) throws ActionException {
        // pageNo goes into the builder's first parameter, which it writes as column, and channelId
        // becomes the optional id; e.g. (2, "7") sends ac=cateAnchorRandomList&column=2&id=7.
        byte[] data = requestServiceResource(requestBuilder.buildCateAnchorRandomList(pageNo, channelId));
        ItemsResult result = new ItemsResult();
        result.parse(data);
        return result.getItems();
    }

    public List<LiveRoomItem> getAnchorRandomList() throws ActionException {
        byte[] data = requestServiceResource(requestBuilder.buildAnchorRandomList());
        ItemsResult result = new ItemsResult();
        result.parse(data);
        return result.getItems();
    }

    /**
     * anchorPlay接口是获取当前直播间的播放地址，
     * type为播放地址的类型。
     */
    public String getAnchorPlayUrl(String aid, int type) throws ActionException {
        // aid and type are sent as given, e.g. ("15", 1) sends ac=anchorPlay&id=15&type=1;
        // StreamUrlResult then reduces the response to a single URL string.
        byte[] bytes = requestServiceResource(requestBuilder.buildAnchorPlay(aid, type));
        StreamUrlResult result = new StreamUrlResult();
        result.parse(bytes);
        return result.getStreamUrl();
    }

    /**
     * featuredList接口是获取当为推荐主播列表版块时的推荐内容
     */
    public List<TypedItem> getFeaturedList(int format, Set<String> ids) throws ActionException {
        // The builder flattens ids with Arrays.toString, so the set's iteration order decides the
        // order sent, and an empty set sends ids=[].
        byte[] data = requestServiceResource(requestBuilder.buildFeaturedList(format, ids));
        ViewItemListResult result = new ViewItemListResult();
        result.parse(data);
        return result.getItems();
    }

    /**
     * 根据分类获取主播列表的分页数据
     */
    public PageableResult getCateAnchorPage(String cid, String tid, @Nullable String height, int pageNo, int pageSize) throws ActionException {
        // ItemsResult supplies both the rows and the page info, and PageableResult keeps them
        // together so the caller gets the paging metadata alongside the items.
        byte[] data = requestServiceResource(requestBuilder.buildCateAnchorList(cid, tid, height, pageNo, pageSize));
        ItemsResult result = new ItemsResult();
        result.parse(data);
        return new PageableResult(result.getItems(), result.getPageInfo());
    }

    /**
     * 获取分类顶部广告列表数据
     */
    public PageableResult getCateAdvPage(String id, int format, @Nullable String height, int pageNo, int pageSize) throws ActionException {
        // The builder sends id under the name spaceid, alongside column, pi and ps.
        byte[] data = requestServiceResource(requestBuilder.buildCateAdvList(id, format, height, pageNo, pageSize));
        ItemsResult result = new ItemsResult();
        result.parse(data);
        return new PageableResult(result.getItems(), result.getPageInfo());
    }

    /**
     * 获取搜索页内容
     */
    public PageableResult getSearchAnchorPage(String keyword, int wordType, int pageNo, int pageSize) throws ActionException {
        // The builder URL-encodes keyword and sends wordType as type; a null keyword fails inside
        // URLEncoder before any request goes out.
        byte[] data = requestServiceResource(requestBuilder.buildSearchAnchorList(keyword, wordType, pageNo, pageSize));
        ItemsResult result = new ItemsResult();
        result.parse(data);
        return new PageableResult(result.getItems(), result.getPageInfo());
    }

    /**
     * 获取搜索页内容
     */
    public Map<Integer, SearchAnchorListInfo> getSearchAnchorGroups(String keyword, int wordType) throws ActionException {
        // Same keyword handling as the paged search, but wordType is sent as wordtype and no
        // paging is sent. The response becomes a map keyed by integer, holding one
        // SearchAnchorListInfo per key.
        byte[] data = requestServiceResource(requestBuilder.buildSearchAnchorGroupList(keyword, wordType));
        IdMapResult result = new IdMapResult();
        result.parse(data);
        return result.getMap();
    }

    /**
     * 获取主播列表
     */
    public PageableResult getAnchorListPage(int sourceId, String tid, @Nullable String height, int pageNo, int pageSize) throws ActionException {
        // tid is sent under the name cid, and the builder appends height whenever it is non-null.
        byte[] data = requestServiceResource(requestBuilder.buildAnchorList(sourceId, tid, height, pageNo, pageSize));
        ItemsResult result = new ItemsResult();
        result.parse(data);
        return new PageableResult(result.getItems(), result.getPageInfo());
    }

    /**
     * 标签的主播列表
     */
    public PageableResult getTagAnchorPage(String tagId, int format, @Nullable String height, int pageNo, int pageSize) throws ActionException {
        // tagId is sent as ids; height is added only when StringUtils.isEmpty reports it as
        // non-empty.
        byte[] data = requestServiceResource(requestBuilder.buildTagAnchorList(tagId,format, height, pageNo, pageSize));
        ItemsResult result = new ItemsResult();
        result.parse(data);
        return new PageableResult(result.getItems(), result.getPageInfo());
    }

    /**
     * 获取我的主播
     */
    public PageableResult getMyAnchorPage(int pageNo, int pageSize) throws ActionException {
        byte[] data = requestServiceResource(requestBuilder.buildMyAnchorList(pageNo, pageSize));
        ItemsResult result = new ItemsResult();
        result.parse(data);
        return new PageableResult(result.getItems(), result.getPageInfo());
    }

    /**
     * 热门关注标签
     */
    public List<CategoryTree> getInformationList() throws ActionException {
        // The response is read by SexTypeListResult and returned as its list of CategoryTree
        // groups.
        byte[] data = requestServiceResource(requestBuilder.buildInformationList());
        SexTypeListResult result = new SexTypeListResult();
        result.parse(data);
        return result.getSexGroups();
    }

    /**
     * 以关注的主播列表数
     */
    public int getAnchorInfoCount(List<Integer> groupIds) throws ActionException {
        // Returns the single integer parsed by IntResult; groupIds go out as bracketed text, e.g.
        // a list of 3 and 5 sends infoid=[3, 5].
        byte[] data = requestServiceResource(requestBuilder.buildAnchorInfoCount(groupIds));
        IntResult result = new IntResult();
        result.parse(data);
        return result.getValue();
    }

    /**
     * 以关注的主播列表
     */
    public PageableResult getAnchorInfoPage(List<Integer> groupIds, int pageNo, int pageSize) throws ActionException {
        // Sends the same infoid text as getAnchorInfoCount for the same groupIds, plus pi and ps.
        byte[] data = requestServiceResource(requestBuilder.buildAnchorInfoList(groupIds, pageNo, pageSize));
        ItemsResult result = new ItemsResult();
        result.parse(data);
        return new PageableResult(result.getItems(), result.getPageInfo());
    }

    /**
     * 首页顶部数据
     */
    public PageParams getSiteInfo() throws ActionException {
        // The counts parsed by CountResult are returned as a PageParams object.
        byte[] data = requestServiceResource(requestBuilder.buildSiteInfo());
        CountResult result = new CountResult();
        result.parse(data);
        return result.getCounts();
    }

    /**
     * 游客用户信息
     */
    public TouristUserInfo getTouristUserInfo() throws ActionException {
        byte[] data = requestServiceResource(requestBuilder.buildTouristUserInfo());
        AnchorUserResult result = new AnchorUserResult();
        result.parse(data);
        return result.getUser();
    }

    /**
     * Looks up rows for the given records' ids only; the rest of each AnchorRecord is not sent.
     */
    public List<LiveRoomItem> getAnchorListByIds(List<AnchorRecord> records) throws ActionException {
        // Unlike the other list calls, the ids travel in a form-encoded POST body, while the
        // action is still named anchorlist in the data string.
        byte[] data = requestServiceResource(requestBuilder.buildAnchorListByIds(records));
        ItemsResult result = new ItemsResult();
        result.parse(data);
        return result.getItems();
    }

    /**
     * 关注/取消关注
     */
    public void submitInformRecord(BaseLiveRecord record) throws ActionException {
        // isChecked picks the direction: a checked record is unfollowed with focusDel and an
        // unchecked one is followed with focusAdd, both keyed by record.getId(). The flag is not
        // flipped here, so calling twice with the same record sends the same request twice.
        byte[] bytes = requestServiceResource(record.isChecked() ? requestBuilder.buildFocusDel(record.getId()) : requestBuilder.buildFocusAdd(record.getId()));
        // The parsed result is discarded; the method returns normally unless the request or the
        // parse throws.
        new EmptyDataParser().parse(bytes);
    }

    public void addInform(String id, String name, int source) throws ActionException {
        // name goes into the builder's second parameter, written as name, and source into the
        // third, written as type; e.g. ("9", "abc", 2) sends ac=informAdd&id=9&name=abc&type=2.
        byte[] bytes = requestServiceResource(requestBuilder.buildInformAdd(id, name, source));
        new EmptyDataParser().parse(bytes);
    }

    /**
     * 专题
     */
    public PageableResult getTopicAnchorPage(String id, @Nullable String height, int pageNo, int pageSize) throws ActionException {
        // height, if non-null, is appended after pi and ps.
        byte[] data = requestServiceResource(requestBuilder.buildTopicAnchorList(id, height, pageNo, pageSize));
        ItemsResult result = new ItemsResult();
        result.parse(data);
        return new PageableResult(result.getItems(), result.getPageInfo());
    }

    public void sendFeedback(String content, String contact) throws ActionException {
        // The builder URL-encodes both content and contact; a null in either throws before
        // anything is sent.
        byte[] bytes = requestServiceResource(requestBuilder.buildFeedbackAdd(content, contact));
        new EmptyDataParser().parse(bytes);
    }

    public Map<Integer, ItemPage> getLivePlatformCates(String liveplatformId) throws ActionException {
        // The parsed categories are keyed by integer, and each key maps to an ItemPage.
        byte[] data = requestServiceResource(requestBuilder.buildLpCateList(liveplatformId));
        GameCategoryMapResult result = new GameCategoryMapResult();
        result.parse(data);
        return result.getCategories();
    }

    /**
     * 赛事
     */
    public List<LiveLabel> getCatTagList(String cateId) throws ActionException {
        // DataListResult turns the response into a list of LiveLabel entries.
        byte[] data = requestServiceResource(requestBuilder.buildCatTagList(cateId));
        DataListResult result = new DataListResult();
        result.parse(data);
        return result.getItems();
    }

    /**
     * 获取活动信息
     */
    public String getActivityInfo(String aid) throws ActionException {
        // Only the browse URL extracted by BrowseUrlResult is returned.
        byte[] data = requestServiceResource(requestBuilder.buildActivityInfo(aid));
        BrowseUrlResult result = new BrowseUrlResult();
        result.parse(data);
        return result.getBrowseUrl();
    }

    /**
     * 推荐主播更多
     */
    public PageableResult getTopicPage(String anchorId) throws ActionException {
        // No paging parameters are sent, so the page info in the result comes entirely from the
        // response.
        byte[] data = requestServiceResource(requestBuilder.buildTopicList(anchorId));
        TopicListResult result = new TopicListResult();
        result.parse(data);
        return new PageableResult(result.getItems(), result.getPageInfo());
    }

    /**
     * 推荐直播平台更多主播
     */
    public PageableResult getLivePlatformPage(String anchorId) throws ActionException {
        // Same shape as getTopicPage, with PlatformListResult as the parser and liveplatformInfo
        // as the action.
        byte[] data = requestServiceResource(requestBuilder.buildLivePlatformInfo(anchorId));
        PlatformListResult result = new PlatformListResult();
        result.parse(data);
        return new PageableResult(result.getItems(), result.getPageInfo());
    }

    /**
     * 热门搜索关键词
     */
    public List<SearchHot> getHotWordList() throws ActionException {
        // HotWordListParser is itself the parser here, and its hot-word list is returned.
        byte[] data = requestServiceResource(requestBuilder.buildHotWordList());
        HotWordListParser result = new HotWordListParser();
        result.parse(data);
        return result.getHotWords();
    }

    /**
     * 关联词搜索
     */
    public List<SearchAssociateItem> getAssocWordList(String keyword) throws ActionException {
        // The builder encodes keyword with StringUtils.urlEncode instead of URLEncoder; the
        // response is parsed by AnchorCategoryResult.
        byte[] data = requestServiceResource(requestBuilder.buildAssocWordList(keyword));
        AnchorCategoryResult result = new AnchorCategoryResult();
        result.parse(data);
        return result.getItems();
    }

    /**
     * 连麦
     */
    public PageableResult getLiveJoinPage(int pageNo, int pageSize, List<String> locationList) throws ActionException {
        // locationList becomes the ids parameter as bracketed text, and AnchorListResult does the
        // parsing.
        byte[] data = requestServiceResource(requestBuilder.buildLiveJoinList(pageNo, pageSize, locationList));
        AnchorListResult result = new AnchorListResult();
        result.parse(data);
        return new PageableResult(result.getItems(), result.getPageInfo());
    }

    /**
     * 娱乐界面详情
     */
    public KeyValuePair getArticleInfo(String anchorId, @Nullable String height) throws ActionException {
        // SingleItemResult reduces the response to one KeyValuePair.
        byte[] data = requestServiceResource(requestBuilder.buildArticleInfo(anchorId, height));
        SingleItemResult result = new SingleItemResult();
        result.parse(data);
        return result.getItem();
    }

    /**
     * 直播分享
     */
    public void logAnchorShare(String aid, String sharemed, String height) throws ActionException {
        // sharemed is URL-encoded. height is appended only when non-empty, whereas logAnchorPlay
        // appends it whenever it is non-null.
        byte[] bytes = requestServiceResource(requestBuilder.buildAnchorShareLog(aid, sharemed, height));
        new EmptyDataParser().parse(bytes);
    }

    /**
     * 用户观看直播期间上报状态
     * starttime, endtime：观看开始时间与结束时间
     */
    public void logAnchorPlay(String aid, long startTime, long endTime, String height) throws ActionException {
        // The builder divides both times by 1000 with truncation, so millisecond values become
        // whole seconds; e.g. 1500 becomes 1 and 999 becomes 0.
        byte[] bytes = requestServiceResource(requestBuilder.buildAnchorPlayLog(aid, startTime, endTime, height));
        new EmptyDataParser().parse(bytes);
    }

    /**
     * 连麦图片列表
     */
    public ItemQueue getJoinImageList(List<String> groupIds) throws ActionException {
        // ChannelInfoResult returns a single ItemQueue for all of the given ids.
        byte[] data = requestServiceResource(requestBuilder.buildJoinImageList(groupIds));
        ChannelInfoResult result = new ChannelInfoResult();
        result.parse(data);
        return result.getInfo();
    }

    /**
     * 综艺节目列表
     */
    public PageableResult getVarietyShowPage(int pageNo, int pageSize) throws ActionException {
        byte[] data = requestServiceResource(requestBuilder.buildVarietyShowList(pageNo, pageSize));
        ShowListResult result = new ShowListResult();
        result.parse(data);
        return new PageableResult(result.getItems(), result.getPageInfo());
    }

    /**
     * 获取视频分享列表
     */
    public PageableResult getVideoListPage(int pageNo, int pageSize) throws ActionException {
        byte[] data = requestServiceResource(requestBuilder.buildVideoList(pageNo, pageSize));
        FeedListResult result = new FeedListResult();
        result.parse(data);
        // FeedListResult exposes its rows through getFeeds rather than getItems; they are paired
        // with the page info as in the other paged calls.
        return new PageableResult(result.getFeeds(), result.getPageInfo());
    }

    /**
     * 获取视频列表
     */
    public PageableResult getVideoTopicDetailPage(String id, int pageNo, int pageSize) throws ActionException {
        // id selects the topic, and paging works as in getVideoListPage.
        byte[] data = requestServiceResource(requestBuilder.buildVideoTopicDetailList(id, pageNo, pageSize));
        FeedListResult result = new FeedListResult();
        result.parse(data);
        return new PageableResult(result.getFeeds(), result.getPageInfo());
    }

    /**
     * Generic path for actions without a dedicated method. qry is sent as the raw data string, so
     * it must already contain ac=... and any parameters. handlerClz names the ResultParser class
     * that reads the response, and the type of the returned object depends on that parser.
     */
    public Object executeWithHandler(String qry, String handlerClz) throws ActionException {
        RequestWrap request = new RequestWrap();
        request.setData(qry);
        byte[] bytes = requestServiceResource(request);
        // The handler class is loaded only after the request has been sent, so a bad class name
        // fails after the network call has already happened.
        ResultParser handler = createHandler(handlerClz);
        handler.parse(bytes);
        return handler.getResult();
    }

    /**
     * Class.forName followed by newInstance needs a public no-argument constructor. A missing
     * class, a failed construction or a class that is not a ResultParser is printed and rethrown
     * as an ActionException with the message "create handler fail".
     */
    private ResultParser createHandler(String handlerClz) throws ActionException {
        try {
            return (ResultParser) Class.forName(handlerClz).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            ActionException e2 = new ActionException();
            e2.setExMessage("create handler fail");
            throw e2;
        }
    }
}
