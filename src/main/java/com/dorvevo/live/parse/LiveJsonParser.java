/*
 * Turns server JSON into the app's model objects through org.json's lenient opt accessors, so an
 * absent field becomes an empty string, zero or null instead of an exception. Array parsers walk
 * every element and hand each one to a single-item parser, and most of them drop elements that are
 * not JSON objects. Section parsers read the shared "itemdata" array: some return null when it
 * yields nothing, while others always return a wrapper, possibly empty. Images go through
 * LevelParser into each model's media cache under category keys such as "media_icon". Room and
 * anchor parsers also store a sex-dependent fallback drawable id under the matching "_error" key,
 * and the tag parsers take font sizes and highlight colours from AccessChecker.
 */
package com.dorvevo.live.parse;

import com.dorvevo.live.R;
import com.dorvevo.live.model.BannerGroup;
import com.dorvevo.live.model.CategoryFeatureItem;
import com.dorvevo.live.model.CategoryGridItem;
import com.dorvevo.live.model.CategoryItem;
import com.dorvevo.live.model.CategoryListItem;
import com.dorvevo.live.model.ChannelGroup;
import com.dorvevo.live.model.ChannelInfo;
import com.dorvevo.live.model.ClientInfo;
import com.dorvevo.live.model.BannerSection;
import com.dorvevo.live.model.FeatureItem;
import com.dorvevo.live.model.HotList;
import com.dorvevo.live.model.KeyValuePair;
import com.dorvevo.live.model.LabelSection;
import com.dorvevo.live.model.LiveLabel;
import com.dorvevo.live.model.LivePlatformInfo;
import com.dorvevo.live.model.LiveRoomDetail;
import com.dorvevo.live.model.LiveRoomItem;
import com.dorvevo.live.model.PlatformDownloadInfo;
import com.dorvevo.live.model.PlatformListResult;
import com.dorvevo.live.model.PlayReportInfo;
import com.dorvevo.live.model.ProgramInfo;
import com.dorvevo.live.model.RecommendList;
import com.dorvevo.live.model.ResultListHolder;
import com.dorvevo.live.model.RoomInfo;
import com.dorvevo.live.model.SearchAnchorListInfo;
import com.dorvevo.live.model.SearchTopicItem;
import com.dorvevo.live.model.SectionItem;
import com.dorvevo.live.model.TimelineSection;
import com.dorvevo.live.model.TopicInfo;
import com.dorvevo.live.model.TopicSection;
import com.dorvevo.live.mob.model.MediaInfoCache;
import com.dorvevo.live.mob.model.PageInfo;
import com.dorvevo.live.mob.service.impl.LevelParser;
import com.dorvevo.live.mob.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveJsonParser {
	/**
	 * Returns null rather than an empty section when "itemdata" is absent or holds no objects, so
	 * callers must null-check; for example {"itemdata":[]} gives null.
	 */
	public static CategoryFeatureItem parseSection(JSONObject jsonObject) {
		CategoryFeatureItem section = null;
		if (jsonObject != null) {
			List<CategoryGridItem> items = parseItems(jsonObject
					.optJSONArray("itemdata"));
			if (items.size() > 0) {
				section = new CategoryFeatureItem();
				section.setItems(items);
			}
		}
		return section;
	}

	/**
	 * Elements that are not objects are skipped, so the result can be shorter than the array. A
	 * null array yields an empty list, never null.
	 */
	private static List<CategoryGridItem> parseItems(JSONArray jsonArray) {
		List<CategoryGridItem> items = new ArrayList<CategoryGridItem>();
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject itemJson = jsonArray.optJSONObject(i);
				if (itemJson != null) {
					items.add(parseItem(itemJson));
				}
			}
		}
		return items;
	}

	private static CategoryGridItem parseItem(JSONObject jsonObject) {
		CategoryGridItem item = new CategoryGridItem();
		item.setId(jsonObject.optString("id"));
		item.setName(jsonObject.optString("name"));
		item.setRecordParams(jsonObject.optString("recordparams"));
		// The grid item's picture comes from the "icon" object and is stored under "media_icon".
		LevelParser.parseLevels(item.getMediaInfo(), "media_icon",
				jsonObject.optJSONObject("icon"));
		return item;
	}

	/**
	 * A null or empty array gives an empty list, and elements that are not objects are dropped.
	 */
	public static List<SearchTopicItem> parseShows(JSONArray jsonArray) {
		List<SearchTopicItem> shows = new ArrayList<SearchTopicItem>();
		if (jsonArray != null && jsonArray.length() > 0) {
			for (int i = 0; i < jsonArray.length(); i++) {
				SearchTopicItem show = parseShow(jsonArray
						.optJSONObject(i));
				if (show != null) {
					shows.add(show);
				}
			}
		}
		return shows;
	}

	/**
	 * The show is first filled by fillChannel, so it carries every room field and the fallback
	 * icon; the show-specific fields and the "limage" picture are added on top. Returns null only
	 * for null input.
	 */
	public static SearchTopicItem parseShow(JSONObject jsonObject) {
		SearchTopicItem programInfo = null;
		if (jsonObject != null) {
			programInfo = new SearchTopicItem();
			fillChannel(programInfo, jsonObject);
			programInfo.setShowName(jsonObject.optString("showname"));
			programInfo.setPlatformName(jsonObject.optString("lname"));
			programInfo.setShowTime(jsonObject.optString("showtime"));
			LevelParser.parseLevels(programInfo.getMediaInfo(), "media_limage_icon",
					jsonObject.optJSONObject("limage"));
		}
		return programInfo;
	}

	/**
	 * Shared by most section parsers. A null array gives an empty list, and non-object elements
	 * are skipped because parseChannel returns null for them.
	 */
	public static List<LiveRoomItem> parseChannels(JSONArray jsonArray) {
		List<LiveRoomItem> channelInfos = new ArrayList<LiveRoomItem>();
		if (jsonArray != null && jsonArray.length() > 0) {
			for (int i = 0; i < jsonArray.length(); i++) {
				LiveRoomItem channelInfo = parseChannel(jsonArray
						.optJSONObject(i));
				if (channelInfo != null) {
					channelInfos.add(channelInfo);
				}
			}
		}
		return channelInfos;
	}

	/**
	 * Returns null only when channelJson is null. Otherwise every field is read by fillChannel,
	 * with absent keys left at their opt defaults.
	 */
	public static LiveRoomItem parseChannel(JSONObject channelJson) {
		LiveRoomItem channelInfo = null;
		if (channelJson != null) {
			channelInfo = new LiveRoomItem();
			fillChannel(channelInfo, channelJson);
		}
		return channelInfo;
	}

	/**
	 * Fills a room item in place and is reused for search results through parseShow. Numeric
	 * fields read with optInt become 0 when missing or not numeric.
	 */
	private static void fillChannel(LiveRoomItem channelInfo, JSONObject channelJson) {
		channelInfo.setId(channelJson.optString("id"));
		channelInfo.setName(channelJson.optString("name"));
		channelInfo.setDescription(channelJson.optString("descrip"));
		channelInfo.setFansCount(channelJson.optInt("fans"));
		channelInfo.setLiveStatus(channelJson.optInt("lstatus"));
		channelInfo.setShowStatus(channelJson.optInt("showstatus"));
		channelInfo.setOnlineCount(channelJson.optInt("onlinecount"));
		channelInfo.setSource(channelJson.optInt("source"));
		channelInfo.setColumn(channelJson.optInt("column"));
		channelInfo.setTitle(channelJson.optString("recordparams"));
		// The explicit default of 0 means a record with no sex field gets the female fallback icon
		// in the switch below.
		channelInfo.setSex(channelJson.optInt("sex", 0));
		channelInfo.setRoomType(channelJson.optInt("catid"));
		channelInfo.setCategoryName(channelJson.optString("catname"));
		channelInfo.setCoverUrl(channelJson.optString("lname"));

		// Only the exact value 1 marks the room as followed; a missing field or any other number
		// leaves it unfollowed.
		channelInfo.setFocused(channelJson.optInt("focus")==1);
		channelInfo.setShowTime(channelJson.optString("showtime"));
		LivePlatformInfo platform = parsePlatform(channelJson
				.optJSONObject("liveplatform"));
		// The platform is set only when "liveplatform" is an object. Otherwise whatever platform
		// info the item already holds stays untouched.
		if (platform != null) {
			channelInfo.setPlatformInfo(platform);
		}
		// Three pictures are stored in one media cache under separate category keys, so later
		// lookups by key do not collide.
		LevelParser.parseLevels(channelInfo.getMediaInfo(),
				"media_icon",
				channelJson.optJSONObject("listicon"));
		LevelParser.parseLevels(channelInfo.getMediaInfo(),
				"media_category_icon",
				channelJson.optJSONObject("catrecicon"));
		LevelParser.parseLevels(channelInfo.getMediaInfo(),
				"media_aimage_icon",
				channelJson.optJSONObject("aimage"));
		
		// parseTagInfos never returns null, so reports becomes an empty list when "tags" is
		// missing.
		List<PlayReportInfo> reports = parseTagInfos(channelJson.optJSONArray("tags"));
		channelInfo.setReports(reports);
		
		// fallback image by sex: 1 is male, 0 and 2 use the female one
		switch (channelInfo.getSex()) {
		case 0:
		case 2:
			// The fallback is stored under "media_icon_error" by reportErrorCode, beside the
			// parsed "media_icon" levels.
			reportErrorCode(channelInfo.getMediaInfo(),
					"media_icon", AccessChecker.nextFemaleFailIcon());
			break;
		case 1:
			reportErrorCode(channelInfo.getMediaInfo(),
					"media_icon", AccessChecker.nextMaleFailIcon());
			break;
		// Sex values outside 0 to 2 get no fallback entry at all.
		default:
			break;
		}
	}

	/**
	 * Returns null only for null input. The platform's three pictures come from "icon", "image"
	 * and "listimage" and are stored under "media_icon", "media_other_icon" and "media_banner".
	 */
	public static LivePlatformInfo parsePlatform(JSONObject platformJson) {
		LivePlatformInfo platform = null;
		if (platformJson != null) {
			platform = new LivePlatformInfo();
			platform.setName(platformJson.optString("name"));
			platform.setSourceCode(platformJson.optString("code"));
			platform.setRecordParams(platformJson.optString("recordparams"));
			LevelParser.parseLevels(platform.getMediaWrapper(),
					"media_icon",
					platformJson.optJSONObject("icon"));
			LevelParser.parseLevels(platform.getMediaWrapper(),
					"media_other_icon",
					platformJson.optJSONObject("image"));
			LevelParser.parseLevels(platform.getMediaWrapper(),
					"media_banner",
					platformJson.optJSONObject("listimage"));
		}
		return platform;
	}
	
	/**
	 * Builds report entries from the "tags" objects, reading id, name and tag. A null or empty
	 * array gives an empty list, and non-object elements are skipped.
	 */
	public static List<PlayReportInfo> parseTagInfos(JSONArray jsonArray){
		List<PlayReportInfo> tags = new ArrayList<PlayReportInfo>();
		if(jsonArray!=null&&jsonArray.length()>0){
			int len = jsonArray.length();
			JSONObject jsonObject;
			PlayReportInfo tag;
			for(int i = 0;i<len;i++){
				jsonObject = jsonArray.optJSONObject(i);
				if(jsonObject!=null){
					tag = new PlayReportInfo();
					tag.setId(jsonObject.optString("id"));
					tag.setName(jsonObject.optString("name"));
					tag.setTag(jsonObject.optString("tag"));
					tags.add(tag);
				}
			}
		}
		return tags;
	}

	/**
	 * Always returns a group, even for null input; in that case the name and icon stay unset and
	 * the channel list is empty.
	 */
	public static ChannelGroup parseChannelGroup(JSONObject jsonObject) {
		ChannelGroup group = new ChannelGroup();
		List<LiveRoomItem> channelInfos = new ArrayList<LiveRoomItem>();
		if (jsonObject != null) {
			channelInfos = parseChannels(jsonObject.optJSONArray("itemdata"));
			group.setName(jsonObject.optString("name"));
			LevelParser.parseLevels(group.getMediaInfo(),
					"media_icon",
					jsonObject.optJSONObject("icon"));
		}
		group.setChannels(channelInfos);
		return group;
	}

	/**
	 * Same layout as parseChannelGroup, but produces a BannerSection; it also never returns null.
	 */
	public static BannerSection parseChannelSection(JSONObject jsonObject) {
		BannerSection group = new BannerSection();
		List<LiveRoomItem> channelInfos = new ArrayList<LiveRoomItem>();
		if (jsonObject != null) {
			channelInfos = parseChannels(jsonObject.optJSONArray("itemdata"));
			group.setName(jsonObject.optString("name"));
			LevelParser.parseLevels(group.getMediaInfo(),
					"media_icon",
					jsonObject.optJSONObject("icon"));
		}
		group.setChannels(channelInfos);
		return group;
	}

	/**
	 * Every other tag gets a highlight style; long texts use a smaller size.
	 */
	public static List<LiveLabel> parseStyledTags(JSONArray jsonArray) {
		List<LiveLabel> tags = new ArrayList<LiveLabel>();
		if (jsonArray != null && jsonArray.length() > 0) {
			for (int i = 0; i < jsonArray.length(); i++) {
				LiveLabel tag = parseTag(jsonArray.optJSONObject(i));
				if (tag != null) {
					// Parity uses the JSON index i, not the output position, so skipped elements
					// change which output entries are styled. For example, [obj, null, obj, obj,
					// obj] styles indices 0, 2 and 4, which land at output positions 0, 1 and 3.
					if (i % 2 == 0) {
						int fontSize = AccessChecker.nextTextSize();
						// Text of four or more characters overrides the AccessChecker size with
						// 17. For example, "music" (5 chars) gets 17, while "pop" (3 chars) keeps
						// the drawn size.
						if (tag.getText().length() >= 4) {
							fontSize = 17;
						}
						tag.setTextSize(fontSize);
						tag.setHighlightStyle(AccessChecker.nextAvatarColor());
					}
					// Tags at odd indices are added unchanged, keeping LiveLabel's own default
					// size and style.
					tags.add(tag);
				}
			}
		}
		return tags;
	}

	/**
	 * Always returns a wrapper; a null input leaves it with an empty channel list.
	 */
	public static RecommendList parseChannelSet(JSONObject channelSetJson) {
		RecommendList list = new RecommendList();
		List<LiveRoomItem> channels = new ArrayList<LiveRoomItem>();
		if (channelSetJson != null) {
			channels = parseChannels(channelSetJson.optJSONArray("itemdata"));
		}
		list.setChannels(channels);
		return list;
	}

	/**
	 * Returns null when no platform objects are found, so empty platform sections are dropped by
	 * the caller's null-check.
	 */
	public static PlatformListResult parsePlatformSection(JSONObject jsonObject) {
		PlatformListResult section = null;
		if (jsonObject != null) {
			List<LivePlatformInfo> platforms = parsePlatforms(jsonObject
					.optJSONArray("itemdata"));
			if (platforms.size() > 0) {
				section = new PlatformListResult();
				section.setPlatforms(platforms);
			}
		}
		return section;
	}

	public static List<LivePlatformInfo> parsePlatforms(JSONArray jsonArray) {
		List<LivePlatformInfo> platforms = new ArrayList<LivePlatformInfo>();
		if (jsonArray != null && jsonArray.length() > 0) {
			for (int i = 0; i < jsonArray.length(); i++) {
				LivePlatformInfo platform = parsePlatform(jsonArray
						.optJSONObject(i));
				if (platform != null) {
					platforms.add(platform);
				}
			}
		}
		return platforms;
	}

	/**
	 * Produces a section only when at least one channel parses. Here the id is read as a long, 0
	 * when absent, while parseIconSection keeps its id as a string.
	 */
	public static TimelineSection parseGroupSection(JSONObject jsonObject) {
		TimelineSection section = null;
		if (jsonObject != null) {
			List<LiveRoomItem> items = parseChannels(jsonObject
					.optJSONArray("itemdata"));
			if (items.size() > 0) {
				section = new TimelineSection();
				section.setId(jsonObject.optLong("id"));
				section.setName(jsonObject.optString("name"));
				LevelParser.parseLevels(section.getMediaInfo(),
						"media_icon",
						jsonObject.optJSONObject("icon"));
				section.setChannels(items);
			}
		}
		return section;
	}

	/**
	 * A null or empty array gives an empty list, and elements that are not objects are skipped.
	 */
	public static List<ProgramInfo> parseBanners(JSONArray jsonArray) {
		List<ProgramInfo> programInfos = new ArrayList<ProgramInfo>();
		if (jsonArray != null && jsonArray.length() > 0) {
			for (int i = 0; i < jsonArray.length(); i++) {
				ProgramInfo programInfo = parseBanner(jsonArray
						.optJSONObject(i));
				if (programInfo != null) {
					programInfos.add(programInfo);
				}
			}
		}
		return programInfos;
	}

	/**
	 * Same shape as parseGroupSection but with a string id and a SectionItem result. Null means
	 * there were no channels.
	 */
	public static SectionItem parseIconSection(JSONObject jsonObject) {
		SectionItem section = null;
		if (jsonObject != null) {
			List<LiveRoomItem> items = LiveJsonParser
					.parseChannels(jsonObject.optJSONArray("itemdata"));
			if (items.size() > 0) {
				section = new SectionItem();
				section.setId(jsonObject.optString("id"));
				section.setName(jsonObject.optString("name"));
				LevelParser.parseLevels(section.getMediaInfo(),
						"media_icon",
						jsonObject.optJSONObject("icon"));
				section.setChannels(items);
			}
		}
		return section;
	}
	
	/**
	 * Unlike the section parsers, this returns a group for any non-null input, even when its
	 * replay list is empty.
	 */
	public static TopicSection parseReplayGroup(JSONObject jsonObject){
		TopicSection group = null;
		if(jsonObject!=null){
			group = new TopicSection();
			group.setReplays(parseReplays(jsonObject.optJSONArray("itemdata")));
			group.setName(jsonObject.optString("name"));
		}
		return group;
	}
	
	/**
	 * A null array gives an empty list. An empty array needs no special case because the loop does
	 * not run.
	 */
	public static List<LiveRoomDetail> parseReplays(JSONArray jsonArray){
		List<LiveRoomDetail> replays = new ArrayList<LiveRoomDetail>();
		if(jsonArray!=null){
			for(int i = 0;i<jsonArray.length();i++){
				LiveRoomDetail replay = parseReplay(jsonArray.optJSONObject(i));
				if(replay!=null){
					replays.add(replay);
				}
			}
		}
		return replays;
	}
	
	/**
	 * Keeps "source" as a string and "viewnum" as a long; parseReplayVideo reads the same keys as
	 * an int and a string.
	 */
	public static LiveRoomDetail parseReplay(JSONObject jsonObject){
		LiveRoomDetail replay = null;
		if(jsonObject!=null){
			replay = new LiveRoomDetail();
			replay.setId(jsonObject.optString("id"));
			replay.setAnchorId(jsonObject.optString("anid"));
			replay.setTimes(jsonObject.optString("times"));
			replay.setTitle(jsonObject.optString("title"));
			replay.setName(jsonObject.optString("name"));
			replay.setPlatformName(jsonObject.optString("lname"));
			replay.setSource(jsonObject.optString("source"));
			replay.setSourceName(jsonObject.optString("sourcename"));
			replay.setStreamUrl(jsonObject.optString("streamurl"));
			replay.setViewCount(jsonObject.optLong("viewnum"));
			replay.setRecordParams(jsonObject.optString("recordparams"));
			LevelParser.parseLevels(replay.getMediaInfo(),"media_icon",
					jsonObject.optJSONObject("listicon"));
		}
		return replay;
	}

	/**
	 * Labels pass through parseTagList and so come back styled by parseStyledTags. Null is
	 * returned when none parse.
	 */
	public static LabelSection parseTagSection(JSONObject jsonObject) {
		LabelSection section = null;
		if (jsonObject != null) {
			List<LiveLabel> tags = LiveJsonParser.parseTagList(jsonObject
					.optJSONArray("itemdata"));
			if (tags.size() > 0) {
				section = new LabelSection();
				section.setLabels(tags);
			}
		}
		return section;
	}

	/**
	 * The label text comes from the "tag" key; parseAnchorTags reads "name" instead.
	 */
	public static LiveLabel parseTag(JSONObject jsonObject) {
		LiveLabel tag = null;
		if (jsonObject != null) {
			tag = new LiveLabel();
			tag.setId(jsonObject.optString("id"));
			tag.setText(jsonObject.optString("tag"));
			tag.setRecordParams(jsonObject.optString("recordparams"));
		}
		return tag;
	}

	public static List<LiveLabel> parseTagList(JSONArray jsonArray) {
		// Delegates, so every caller of this method gets the alternating size and highlight
		// styling.
		return LiveJsonParser.parseStyledTags(jsonArray);
	}

	/**
	 * Keys the map by each category's "lstatus". Duplicate statuses overwrite earlier ones, so two
	 * entries with lstatus 1 leave only the second. A missing lstatus gives key 0.
	 */
	public static Map<Integer, SearchAnchorListInfo> parseCategoryMap(
			JSONArray jsonArray) {
		Map<Integer, SearchAnchorListInfo> categoryMap = new HashMap<Integer, SearchAnchorListInfo>();
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject categoryJson = jsonArray.optJSONObject(i);
				if (categoryJson != null) {
					SearchAnchorListInfo category = parseCategory(categoryJson);
					categoryMap.put(category.getLiveStatus(), category);
				}
			}
		}
		return categoryMap;
	}

	/**
	 * Never returns null. For null input the result keeps its own defaults for channels, status
	 * and page info.
	 */
	public static SearchAnchorListInfo parseCategory(JSONObject jsonObject) {
		SearchAnchorListInfo category = new SearchAnchorListInfo();
		if (jsonObject != null) {
			List<LiveRoomItem> anchorInfos = LiveJsonParser
					.parseChannels(jsonObject.optJSONArray("itemdata"));
			// A missing "pinfo" still yields a PageInfo object, with all four counters left at
			// their defaults.
			PageInfo pageInfo = parsePageInfo(jsonObject.optJSONObject("pinfo"));
			
			category.setChannels(anchorInfos);
			category.setLiveStatus(jsonObject.optInt("lstatus"));
			category.setPageInfo(pageInfo);
		}

		return category;
	}

	/**
	 * Reads the short keys rn, pi, pn and ps. Each becomes 0 when absent, because optInt has no
	 * other default here.
	 */
	private static PageInfo parsePageInfo(JSONObject jsonObject) {
		PageInfo pageInfo = new PageInfo();
		if (jsonObject != null) {
			pageInfo.setRecordNum(jsonObject.optInt("rn"));
			pageInfo.setPageIndex(jsonObject.optInt("pi"));
			pageInfo.setPageNum(jsonObject.optInt("pn"));
			pageInfo.setPageSize(jsonObject.optInt("ps"));
		}
		return pageInfo;
	}

	/**
	 * Always returns a pair; null input leaves title and path unset.
	 */
	public static KeyValuePair parseLink(JSONObject jsonObject) {
		KeyValuePair category = new KeyValuePair();
		if (jsonObject != null) {
			category.setTitle(jsonObject.optString("title"));
			jsonObject.optString("pathurl");
			category.setPathUrl(jsonObject.optString("pathurl"));
		}
		return category;
	}

	/**
	 * A null or empty array gives an empty list, and non-object elements are skipped because
	 * parseCatalog returns null for them.
	 */
	public static List<ChannelInfo> parseCatalogs(JSONArray jsonArray) {
		List<ChannelInfo> catalogs = new ArrayList<ChannelInfo>();
		if (jsonArray != null && jsonArray.length() > 0) {
			int len = jsonArray.length();
			JSONObject jsonObject;
			ChannelInfo catalog;
			for (int i = 0; i < len; i++) {
				jsonObject = jsonArray.optJSONObject(i);
				catalog = parseCatalog(jsonObject);
				if (catalog != null) {
					catalogs.add(catalog);
				}
			}
		}
		return catalogs;
	}

	private static ChannelInfo parseCatalog(JSONObject jsonObject) {
		ChannelInfo catalog = null;
		if (jsonObject != null) {
			catalog = new ChannelInfo();
			catalog.setId(jsonObject.optString("id"));
			catalog.setCategoryId(jsonObject.optString("catid"));
			catalog.setName(jsonObject.optString("name"));
			// Here "icon" is a plain string, stored directly at level 1 rather than parsed by
			// LevelParser.
			catalog.getMediaInfo()
					.addMediaUrl("media_icon", 1,
							jsonObject.optString("icon"));
		}

		return catalog;
	}

	/**
	 * jsonObject must be non-null, because it is read before any check. Null is returned when
	 * "itemdata" is missing or empty. An array holding only non-objects still gives a group, with
	 * an empty item list.
	 */
	public static CategoryListItem parseItemGroup(JSONObject jsonObject) {
		CategoryListItem group = null;
		JSONArray pushArray = jsonObject.optJSONArray("itemdata");
		if (pushArray != null && pushArray.length() > 0) {
			group = new CategoryListItem();
			List<FeatureItem> pushDetailInfos = new ArrayList<FeatureItem>();
			int size = pushArray.length();
			JSONObject pushDetail;
			FeatureItem pushDetailInfo;
			for (int i = 0; i < size; i++) {
				pushDetail = pushArray.optJSONObject(i);
				pushDetailInfo = parseItemDetail(pushDetail);
				if (pushDetailInfo != null) {
					pushDetailInfos.add(pushDetailInfo);
				}
			}
			group.setItems(pushDetailInfos);
		}

		return group;
	}

	/**
	 * Returns null for null input, which lets parseItemGroup drop that element.
	 */
	private static FeatureItem parseItemDetail(JSONObject jsonObject) {
		FeatureItem detail = null;
		if (jsonObject != null) {
			detail = new FeatureItem();
			detail.setId(jsonObject.optString("id"));
			detail.setName(jsonObject.optString("name"));
			detail.setRecordParams(jsonObject.optString("recordparams"));

			LevelParser.parseLevels(detail.getMediaInfo(),
					"media_icon",
					jsonObject.optJSONObject("icon"));
		}
		return detail;
	}
	
	public static List<CategoryItem> parseCategories(JSONArray jsonArray){
		List<CategoryItem> categories = new ArrayList<CategoryItem>();
		if(jsonArray!=null&&jsonArray.length()>0){
			int len = jsonArray.length();
			JSONObject jsonObject;
			CategoryItem category;
			for(int i = 0;i<len;i++){
				// Every element must be a JSON object: optJSONObject returns null for anything
				// else, and the next call would then throw a NullPointerException.
				jsonObject = jsonArray.optJSONObject(i);
				category = new CategoryItem();
				category.setId(jsonObject.optString("id"));
				category.setName(jsonObject.optString("name"));
				categories.add(category);
			}
		}
		return categories;
	}

	/**
	 * Always returns a list wrapper, with an empty channel list when the input is null.
	 */
	public static HotList parseRoomList(JSONObject jsonObject) {
		HotList list = new HotList();
		List<LiveRoomItem> anchorList = new ArrayList<LiveRoomItem>();
		if (jsonObject != null) {
			anchorList = parseChannels(jsonObject.optJSONArray("itemdata"));
		}
		list.setChannels(anchorList);
		return list;
	}

	/**
	 * Never returns null; a null input gives a ClientInfo with unset fields.
	 */
	public static ClientInfo parseReplayVideo(JSONObject jsonObject) {
		ClientInfo replay = new ClientInfo();
		if (jsonObject != null) {
			replay.setId(jsonObject.optString("id"));
			replay.setAnchorId(jsonObject.optString("anid"));

			replay.setName(jsonObject.optString("name"));
			replay.setPlatformName(jsonObject.optString("lname"));
			replay.setSource(jsonObject.optInt("source"));
			replay.setStreamUrl(jsonObject.optString("streamurl"));
			replay.setTitle(jsonObject.optString("title"));
			replay.setViewCount(jsonObject.optString("viewnum"));
			replay.setTimes(jsonObject.optString("times"));

			LevelParser.parseLevels(replay.getMediaInfo(),
					"media_icon",
					jsonObject.optJSONObject("listicon"));
		}
		return replay;
	}

	public static List<ClientInfo> parseReplayVideos(JSONArray jsonArray) {
		List<ClientInfo> replays = new ArrayList<ClientInfo>();
		if (jsonArray != null && jsonArray.length() > 0) {
			int len = jsonArray.length();
			for (int i = 0; i < len; i++) {
				// Null elements are not skipped; they become empty ClientInfo entries, so the list
				// length always equals the array length.
				replays.add(parseReplayVideo(jsonArray.optJSONObject(i)));
			}
		}
		return replays;
	}

	/**
	 * 解析标签详情
	 */
	private static List<LiveLabel> parseAnchorTags(JSONObject jsonObject) {
		List<LiveLabel> tags = new ArrayList<LiveLabel>();
		// jsonObject must be non-null. The label text is taken from "name", not from "tag" as in
		// parseTag, and no record params are read.
		JSONArray jsonArray = jsonObject.optJSONArray("tags");

		if (jsonArray != null && jsonArray.length() > 0) {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject tagDetailJson = jsonArray.optJSONObject(i);
				if (tagDetailJson != null) {
					LiveLabel tagDetail = new LiveLabel();
					tagDetail.setId(tagDetailJson.optString("id"));
					tagDetail.setText(tagDetailJson.optString("name"));
					tags.add(tagDetail);
				}
			}
		}

		return tags;
	}

	/**
	 * 解析主播所属分类信息
	 */
	private static CategoryItem parseAnchorCategory(JSONObject jsonObject) {
		String catId = jsonObject.optString("catid");
		CategoryItem categoryInfo = null;

		// Returns null when the category id is absent or empty, so a room with no "catid" has no
		// category object.
		if (!StringUtils.isEmpty(catId)) {
			categoryInfo = new CategoryItem();
			categoryInfo.setId(catId);
			categoryInfo.setName(jsonObject.optString("catname"));
		}
		return categoryInfo;
	}

	/**
	 * Returns null only for null input. The topic image is stored under "media_banner".
	 */
	private static TopicInfo parseTopic(JSONObject jsonObject) {
		TopicInfo topic = null;
		if (jsonObject != null) {
			topic = new TopicInfo();
			topic.setId(jsonObject.optString("id"));
			topic.setName(jsonObject.optString("name"));
			LevelParser.parseLevels(topic.getMediaInfo(),
					"media_banner",
					jsonObject.optJSONObject("image"));
		}
		return topic;
	}

	/**
	 * A null or empty array gives an empty list, and non-object elements are skipped.
	 */
	public static List<TopicInfo> parseTopics(JSONArray jsonArray) {
		List<TopicInfo> topics = new ArrayList<TopicInfo>();
		if (jsonArray != null && jsonArray.length() > 0) {
			for (int i = 0; i < jsonArray.length(); i++) {
				TopicInfo topic = parseTopic(jsonArray.optJSONObject(i));
				if (topic != null) {
					topics.add(topic);
				}
			}
		}
		return topics;
	}
	
	/**
	 * Stores a drawable resource id as its decimal string, so it can share the string-based media
	 * cache.
	 */
	private static void reportErrorCode(MediaInfoCache media, String category, int errorId){
		reportErrorMessage(media, category, String.valueOf(errorId));
	}
	
	private static void reportErrorMessage(MediaInfoCache media, String category, String errorInfo){
		// The key adds a suffix to the category, so "media_icon" becomes "media_icon_error",
		// stored at level 1.
		media.addMediaUrl(category+"_error", 1, errorInfo);
	}

	
	/**
	 * For non-null input a "list" array must be present and every element must be an object. Every
	 * label gets a highlight style, not just the even ones, and the font size is left unchanged.
	 */
	public static ResultListHolder parseTagGroupList(JSONObject jsonObject){
		ResultListHolder group = new ResultListHolder();
		if (jsonObject != null) {
			List<LiveLabel> list = new ArrayList<LiveLabel>();
			JSONArray jsonArray = jsonObject.optJSONArray("list");
			for (int i = 0; i < jsonArray.length(); i++) {
				LiveLabel tag = parseTag(jsonArray
						.optJSONObject(i));
				tag.setHighlightStyle(AccessChecker.nextAvatarColor());
				list.add(tag);
			}
			group.setLabels(list);
		}
		return group;
	}
	
	/**
	 * Every element must be an object, because parseAnchor reads its argument without a null
	 * check.
	 */
	public static List<RoomInfo> parseAnchors(JSONArray jsonArray){
		List<RoomInfo> anchors = new ArrayList<RoomInfo>();
		if (jsonArray != null && jsonArray.length() > 0) {
			for (int i = 0; i < jsonArray.length(); i++) {
				anchors.add(parseAnchor(jsonArray.optJSONObject(i)));
			}
		}
		return anchors;
	}
	
	/**
	 * Builds a RoomInfo plus its nested download info from one flat JSON object. jsonObject must
	 * be non-null.
	 */
	public static RoomInfo parseAnchor(JSONObject jsonObject){
		RoomInfo roomInfo = new RoomInfo();
		roomInfo.setName(jsonObject.optString("name"));
		roomInfo.setLiveUrl(jsonObject.optString("liveurl"));
		roomInfo.setFansCount(jsonObject.optLong("fans"));
		roomInfo.setId(jsonObject.optString("id"));
		roomInfo.setOnlineCount(jsonObject.optLong("onlinecount"));
		roomInfo.setSex(jsonObject.optInt("sex"));
		roomInfo.setSourceCode(jsonObject.optString("source"));
		
		roomInfo.setLiveSource(jsonObject.optInt("livesource"));
		roomInfo.setLiveRoomId(jsonObject.optString("roomid"));
		// The download card counts as disabled when "downloadcard" is 0 or absent; any other
		// number enables it.
		roomInfo.setDownloadCardDisabled(jsonObject.optInt("downloadcard")==0);
		roomInfo.setFocused(jsonObject.optInt("focus")==1);
		
		roomInfo.setLiveStatus(jsonObject.optInt("livestatus"));
		roomInfo.setShowStatus(jsonObject.optInt("showstatus"));
		roomInfo.setVideoType(jsonObject.optInt("videotype"));
		roomInfo.setRecordParams(jsonObject.optString("recordparams"));
		
		// The column defaults to 1 when absent, not to 0 as elsewhere.
		roomInfo.setColumn(jsonObject.optInt("column", 1));
		
		// The category may be null (see parseAnchorCategory), while the labels list is never null.
		roomInfo.setCategory(parseAnchorCategory(jsonObject));
		roomInfo.setLabels(parseAnchorTags(jsonObject));
		
		roomInfo.setShowTime(jsonObject.optString("showtime"));
		roomInfo.setDescription(jsonObject.optString("descrip"));
		
		LevelParser.parseLevels(roomInfo.getMediaInfo(),
				"media_icon",
				jsonObject.optJSONObject("aimage"));
		
		LevelParser.parseLevels(roomInfo.getMediaInfo(),
				"media_other_icon",
				jsonObject.optJSONObject("limage"));
		
		// fallback images by sex: 1 is male, 0 and 2 use the female ones
		switch (roomInfo.getSex()) {
		case 0:
		case 2:
			// For sex 0 and 2, "media_other_icon" gets an AccessChecker fallback, while
			// "media_icon" gets the fixed female portrait. Because sex defaults to 0, a missing
			// field takes this branch.
			reportErrorCode(roomInfo.getMediaInfo(),
					"media_other_icon", AccessChecker.nextFemaleFailIcon());
			reportErrorCode(roomInfo.getMediaInfo(),
					"media_icon", R.drawable.anchor_portrait_female);
			break;
		case 1:
			reportErrorCode(roomInfo.getMediaInfo(),
					"media_other_icon", AccessChecker.nextMaleFailIcon());
			reportErrorCode(roomInfo.getMediaInfo(),
					"media_icon", R.drawable.anchor_portrait_male);
			break;
		// Any other sex value leaves both images without fallback entries.
		default:
			break;
		}

		
		PlatformDownloadInfo dwInfo = new PlatformDownloadInfo();
		// The download info reads "livesource" again, now as a string, and shares the room's
		// "source" code. Its own media cache holds the "dwicon" and "clicon" pictures.
		dwInfo.setLiveSource(jsonObject.optString("livesource"));
		dwInfo.setSourceCode(jsonObject.optString("source"));
		// Only the exact value 1 marks a partner platform.
		dwInfo.setPartner(jsonObject.optInt("partner")==1);
		dwInfo.setPackageName(jsonObject.optString("packagename"));
		dwInfo.setDownloadUrl(jsonObject.optString("lpdownloadurl"));
		dwInfo.setSize(jsonObject.optLong("size"));
		dwInfo.setDetailUrl(jsonObject.optString("livedetailurl"));
		LevelParser.parseLevels(dwInfo.getMediaInfo(),
				"media_download_icon",
				jsonObject.optJSONObject("dwicon"));
		LevelParser.parseLevels(dwInfo.getMediaInfo(),
				"media_icon",
				jsonObject.optJSONObject("clicon"));
		
		roomInfo.setDownloadInfo(dwInfo);
		
		return roomInfo;
	}
	
	public static BannerGroup parseBannerGroup(JSONObject jsonObject){
		BannerGroup group = null;
		if(jsonObject!=null){
			List<ProgramInfo> banners = parseBanners(jsonObject.optJSONArray("itemdata"));
			if(banners.size()>0){
				group = new BannerGroup();
				group.setBanners(banners);
			}
		}
		return group;
	}
	
	/**
	 * Returns null only for null input. Numeric business and open types become 0 when absent, and
	 * the banner image is stored under "media_banner".
	 */
	public static ProgramInfo parseBanner(JSONObject jsonObject){
		ProgramInfo banner = null;
		if(jsonObject!=null){
			banner = new ProgramInfo();
			banner.setId(jsonObject.optString("id"));
			banner.setBusinessId(jsonObject.optString("busid"));
			banner.setBusinessType(jsonObject.optInt("bustype"));
			banner.setDescription(jsonObject.optString("descrip"));
			banner.setOpenType(jsonObject.optInt("opentype"));
			banner.setTitle(jsonObject.optString("title"));
			banner.setUrl(jsonObject.optString("url"));
			banner.setRecordParams(jsonObject.optString("recordparams"));
			
			LevelParser.parseLevels(banner.getMediaInfo(), "media_banner", jsonObject.optJSONObject("image"));
		}
		return banner;
	}
	
}
