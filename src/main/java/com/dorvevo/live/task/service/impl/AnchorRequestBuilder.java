/*
 * Builds one RequestWrap per server action, with the action named first as ac=<name> and the
 * parameters appended as &key=value pairs. Optional height or bookmark strings go after the fixed
 * parameters, either through appendData or straight into the text. List-valued parameters are
 * rendered with Arrays.toString as bracketed, comma-separated text. Only buildAnchorListByIds puts
 * data in a POST body; the other methods put everything in the data string. Search keywords,
 * feedback text and the share medium are URL-encoded, while ids and other values are inserted as
 * given. The class declares no fields, so each call builds an independent request.
 */
package com.dorvevo.live.task.service.impl;

import android.support.annotation.Nullable;

import com.squareup.okhttp.FormEncodingBuilder;
import com.dorvevo.live.mob.service.impl.RequestBuilder;
import com.dorvevo.live.mob.service.impl.RequestWrap;
import com.dorvevo.live.mob.util.StringUtils;
import com.dorvevo.live.model.AnchorRecord;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * 主播接口请求参数构建类
 */
public class AnchorRequestBuilder extends RequestBuilder {

    /**
     * 主播详细信息
     */
    public RequestWrap buildAnchorInfo(String aid, @Nullable String bookmark) {
        // bookmark is passed to appendData only when non-null.
        RequestWrap request = new RequestWrap();
        request.setData("ac=anchorInfo" + "&id=" + aid);
        if (bookmark != null)
            request.appendData(bookmark);
        return request;
    }

    /**
     * 分类随机图
     */
    public RequestWrap buildCateAnchorRandomList(int format, String cid) {
        // format is written as column. cid is added only when non-empty, so an empty channel id
        // yields just ac=cateAnchorRandomList&column=N.
        RequestWrap request = new RequestWrap();
        StringBuilder sb = new StringBuilder();
        sb.append("ac=cateAnchorRandomList");
        sb.append("&column=" + format);
        if (!StringUtils.isEmpty(cid))
            sb.append("&id=" + cid);
        request.setData(sb.toString());
        return request;
    }

    /**
     * 热门主播推荐列表
     */
    public RequestWrap buildAnchorRandomList() {
        RequestWrap request = new RequestWrap();
        request.setData("ac=anchorRandomList");
        return request;
    }

    /**
     * anchorPlay接口是获取当前直播间的播放地址，
     * type为播放地址的类型。
     */
    public RequestWrap buildAnchorPlay(String anchorId, int type) {
        RequestWrap request = new RequestWrap();
        request.setData("ac=anchorPlay&id=" + anchorId + "&type=" + type);
        return request;
    }

    /**
     * featuredList接口是获取当为推荐主播列表版块时的推荐内容
     * 参数column为版块格式，ids为本列表版块之前已经加载的主播id。
     */
    public RequestWrap buildFeaturedList(int format, Set<String> lids) {
        RequestWrap req = new RequestWrap();
        // Arrays.toString renders the set in iteration order as bracketed text with comma-space
        // separators, e.g. ids=[a, b]; the brackets and spaces are not encoded here.
        req.setData("ac=featuredList" + "&column=" + format + "&ids=" + Arrays.toString(lids.toArray()));
        return req;
    }

    /**
     * 根据分类获取主播列表的分页数据
     */
    public RequestWrap buildCateAnchorList(String cateId, String tid, @Nullable String bookmark, int pageNo, int pageSize) {
        RequestWrap request = new RequestWrap();
        StringBuilder sb = new StringBuilder();
        sb.append("ac=cateAnchorList");
        // cateId and tid are concatenated unencoded, and string concatenation turns a null into
        // the text null.
        sb.append("&id=" + cateId);
        sb.append("&tid=" + tid);
        sb.append("&pi=" + pageNo);
        sb.append("&ps=" + pageSize);
        // bookmark is appended directly after ps with no separator, so it must begin with its own
        // &; e.g. &h=720 gives ...&ps=20&h=720.
        if (!StringUtils.isEmpty(bookmark))
            sb.append(bookmark);
        request.setData(sb.toString());
        return request;
    }

    /**
     * 获取分类顶部广告列表数据
     */
    public RequestWrap buildCateAdvList(String id, int format, @Nullable String bookmark, int pageNo, int pageSize) {
        RequestWrap request = new RequestWrap();
        StringBuilder sb = new StringBuilder();
        sb.append("ac=cateAdvList");
        sb.append("&column=" + format);
        // The id argument is sent under the name spaceid.
        sb.append("&spaceid=" + id);
        sb.append("&pi=" + pageNo);
        sb.append("&ps=" + pageSize);
        if (!StringUtils.isEmpty(bookmark))
            sb.append(bookmark);
        request.setData(sb.toString());
        return request;
    }

    /**
     * 获取搜索页内容
     */
    public RequestWrap buildSearchAnchorList(String keyword, int wordType, int pageNo, int pageSize) {
        RequestWrap req = new RequestWrap();
        // URLEncoder form-encodes the keyword, e.g. a space becomes +, so an & or = inside a
        // keyword cannot split the query.
        req.setData("ac=searchAnchorList" + "&key=" + URLEncoder.encode(keyword) + "&type=" + wordType + "&pi=" + pageNo + "&ps=" + pageSize);
        return req;
    }

    /**
     * 获取搜索页分组主播列表
     */
    public RequestWrap buildSearchAnchorGroupList(String keyword, int wordType) {
        RequestWrap req = new RequestWrap();
        // Same keyword encoding as the paged search, but the type is sent as wordtype and no
        // paging parameters are added.
        req.setData("ac=searchAnchorGroupList" + "&key=" + URLEncoder.encode(keyword) + "&wordtype=" + wordType);
        return req;
    }

    /**
     * 热门关注标签
     */
    public RequestWrap buildInformationList() {
        RequestWrap req = new RequestWrap();
        req.setData("ac=informationList");
        return req;
    }

    /**
     * 以关注的主播列表数
     */
    public RequestWrap buildAnchorInfoCount(List<Integer> groupIds) {
        RequestWrap req = new RequestWrap();
        // groupIds render as bracketed text, e.g. infoid=[1, 2]; an empty list gives infoid=[].
        req.setData("ac=anchorInfoCnt" + "&infoid=" + Arrays.toString(groupIds.toArray()));
        return req;
    }

    /**
     * 以关注的主播列表
     */
    public RequestWrap buildAnchorInfoList(List<Integer> groupIds, int pageNo, int pageSize) {
        RequestWrap req = new RequestWrap();
        req.setData("ac=anchorInfoList" + "&infoid=" + Arrays.toString(groupIds.toArray()) + "&pi=" + pageNo + "&ps=" + pageSize);
        return req;
    }

    /**
     * 获取主播列表
     */
    public RequestWrap buildAnchorList(int sourceId, String tid, @Nullable String height, int pageNo, int pageSize) {
        RequestWrap request = new RequestWrap();
        // tid is sent as cid, and the action name is the lowercase anchorlist that
        // buildAnchorListByIds also uses.
        request.setData("ac=anchorlist" + "&sourceid=" + sourceId
                + "&cid=" + tid
                + "&pi=" + pageNo
                + "&ps=" + pageSize);
        // appendData receives height whenever it is non-null, an empty string included.
        if (height != null) request.appendData(height);
        return request;
    }

    /**
     * 标签的主播列表
     */
    public RequestWrap buildTagAnchorList(String tagId, int format, @Nullable String height, int pageNo, int pageSize) {
        RequestWrap request = new RequestWrap();
        StringBuilder sb = new StringBuilder();
        sb.append("ac=tagAnchorList");
        // tagId is sent as ids, and a non-empty height is appended straight after ps with no
        // separator.
        sb.append("&ids=" + tagId);
        sb.append("&column=" + format);
        sb.append("&pi=" + pageNo);
        sb.append("&ps=" + pageSize);
        if (!StringUtils.isEmpty(height))
            sb.append(height);
        request.setData(sb.toString());
        return request;
    }

    /**
     * 获取我的主播
     */
    public RequestWrap buildMyAnchorList(int pageNo, int pageSize) {
        RequestWrap request = new RequestWrap();
        request.setData("ac=myAnchorList"
                + "&pi=" + pageNo
                + "&ps=" + pageSize);
        return request;
    }


    public RequestWrap buildSiteInfo() {
        RequestWrap req = new RequestWrap();
        req.setData("ac=siteInfo");
        return req;
    }

    public RequestWrap buildTouristUserInfo() {
        RequestWrap req = new RequestWrap();
        req.setData("ac=touristUserinfo");
        return req;
    }

    public RequestWrap buildAnchorListByIds(List<AnchorRecord> records) {
        RequestWrap req = new RequestWrap();
        // The action stays in the data string while the ids move to the POST body.
        req.setData("ac=anchorlist");
        FormEncodingBuilder r = new FormEncodingBuilder();
        List<Object> idList = new ArrayList<>();
        // Only the ids are collected; an empty records list still sends ids=[].
        for (AnchorRecord record : records) {
            idList.add(record.getId());
        }
        // FormEncodingBuilder form-encodes the bracketed text as the ids field, so its brackets,
        // commas and spaces need no manual escaping.
        r.add("ids", Arrays.toString(idList.toArray()));
        req.setPostBody(r.build());
        return req;
    }

    /**
     * 关注
     */
    public RequestWrap buildFocusAdd(String aid) {
        RequestWrap request = new RequestWrap();
        StringBuilder sb = new StringBuilder();
        sb.append("ac=focusAdd");
        // aid is appended unencoded under the name anid, the same parameter name buildFocusDel
        // uses.
        sb.append("&anid=").append(aid);
        request.setData(sb.toString());
        return request;
    }

    /**
     * 取消关注
     */
    public RequestWrap buildFocusDel(String anchorId) {
        RequestWrap request = new RequestWrap();
        StringBuilder sb = new StringBuilder();
        sb.append("ac=focusDel");
        sb.append("&anid=").append(anchorId);
        request.setData(sb.toString());
        return request;
    }

    public RequestWrap buildInformAdd(String id, String source, int anchorId) {
        RequestWrap request = new RequestWrap();
        StringBuilder sb = new StringBuilder();
        sb.append("ac=informAdd");
        // source is written as name and anchorId as type; the int value is appended as its decimal
        // text.
        sb.append("&id=").append(id);
        sb.append("&name=").append(source);
        sb.append("&type=").append(anchorId);
        request.setData(sb.toString());
        return request;
    }

    /**
     * 专题
     */
    public RequestWrap buildTopicAnchorList(String id, @Nullable String height, int pageNo, int pageSize) {
        RequestWrap request = new RequestWrap();
        request.setData("ac=topicAnchorList" + "&id=" + id + "&pi=" + pageNo + "&ps=" + pageSize);
        if (height != null) request.appendData(height);
        return request;
    }

    public RequestWrap buildFeedbackAdd(String content, String contact) {
        RequestWrap request = new RequestWrap();
        // Both values are URL-encoded, so free text containing spaces or & survives, and a null in
        // either makes URLEncoder throw.
        request.setData("ac=feedbackAdd&content=" + URLEncoder.encode(content) + "&contact=" + URLEncoder.encode(contact));
        return request;
    }

    public RequestWrap buildLpCateList(String liveplatformId) {
        RequestWrap request = new RequestWrap();
        request.setData("ac=lpCateList&id=" + liveplatformId);
        return request;
    }

    /**
     * 赛事
     */
    public RequestWrap buildCatTagList(String cateId) {
        RequestWrap req = new RequestWrap();
        String catParam = "&id=" + cateId;
        req.setData("ac=catTagList" + catParam);
        return req;
    }

    /**
     * 活动信息
     */
    public RequestWrap buildActivityInfo(String aid) {
        RequestWrap req = new RequestWrap();
        req.setData("ac=activityInfo&id=" + aid);
        return req;
    }

    /**
     * 推荐主播更多
     */
    public RequestWrap buildTopicList(String anchorId) {
        RequestWrap request = new RequestWrap();
        request.setData("ac=topicList"
                + "&id=" + anchorId);
        return request;
    }

    /**
     * 推荐直播平台更多主播
     */
    public RequestWrap buildLivePlatformInfo(String anchorId) {
        RequestWrap request = new RequestWrap();
        request.setData("ac=liveplatformInfo"
                + "&id=" + anchorId);
        return request;
    }

    /**
     * 热门搜索关键词
     */
    public RequestWrap buildHotWordList() {
        RequestWrap req = new RequestWrap();
        req.setData("ac=hotWordList");
        return req;
    }

    /**
     * 关联词搜索
     */
    public RequestWrap buildAssocWordList(String keyword) {
        RequestWrap req = new RequestWrap();
        // This keyword is encoded with StringUtils.urlEncode rather than URLEncoder.
        req.setData("ac=assoWordList&key=" + StringUtils.urlEncode(keyword));
        return req;
    }

    /**
     * 连麦
     */
    public RequestWrap buildLiveJoinList(int pageNo, int pageSize, List<String> locationList) {
        RequestWrap req = new RequestWrap();
        // locationList becomes ids as bracketed text, followed by pi and ps.
        req.setData("ac=liveJoinList&ids=" + Arrays.toString(locationList.toArray()) + "&pi=" + pageNo + "&ps=" + pageSize);
        return req;
    }

    /**
     * 娱乐界面详情
     */
    public RequestWrap buildArticleInfo(String anchorId, @Nullable String height) {
        RequestWrap request = new RequestWrap();
        request.setData("ac=articleInfo&id=" + anchorId);
        if (height != null) request.appendData(height);
        return request;
    }

    /**
     * 直播分享
     */
    public RequestWrap buildAnchorShareLog(String aid, String sharemed, String height) {
        RequestWrap request = new RequestWrap();
        // sharemed is encoded. A non-empty height is appended straight after it with no separator,
        // so it must start with &.
        request.setData("ac=anchorShareLog&id=" + aid + "&sharemed=" + StringUtils.urlEncode(sharemed)
                + (StringUtils.isEmpty(height) ? "" : height));
        return request;
    }

    /**
     * 用户观看直播期间上报状态
     * starttime, endtime：观看开始时间与结束时间（秒）
     */
    public RequestWrap buildAnchorPlayLog(String aid, long playTime, long duration, String height) {
        RequestWrap request = new RequestWrap();
        // playTime is sent as starttime and duration as endtime, each divided by 1000 with integer
        // truncation, so millisecond inputs reach the server as seconds; e.g. 65400 becomes 65.
        request.setData("ac=anchorPlayLog" + "&id=" + aid + "&starttime=" + playTime / 1000 + "&endtime=" + duration / 1000);
        if (height != null) request.appendData(height);
        return request;
    }

    /**
     * 连麦图片列表
     */
    public RequestWrap buildJoinImageList(List<String> groupIds) {
        RequestWrap request = new RequestWrap();
        // groupIds are rendered as bracketed text under the name ids.
        request.setData("ac=joinImageList&ids=" + Arrays.toString(groupIds.toArray()));
        return request;
    }

    /**
     * 综艺节目列表
     */
    public RequestWrap buildVarietyShowList(int pageNo, int pageSize) {
        RequestWrap request = new RequestWrap();
        request.setData("ac=varitetyShowList&pi=" + pageNo + "&ps=" + pageSize);
        return request;
    }

    /**
     * 获取视频分享列表
     */
    public RequestWrap buildVideoList(int pageNo, int pageSize) {
        RequestWrap request = new RequestWrap();
        request.setData("ac=videoList&pi=" + pageNo + "&ps=" + pageSize);
        return request;
    }

    /**
     * 获取视频列表
     */
    public RequestWrap buildVideoTopicDetailList(String id, int pageNo, int pageSize) {
        RequestWrap request = new RequestWrap();
        // id is sent unencoded, together with pi and ps.
        request.setData("ac=videoTopicDetailList&id=" + id + "&pi=" + pageNo + "&ps=" + pageSize);
        return request;
    }
}
