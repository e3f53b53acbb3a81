/*
 * Builds and starts asynchronous requests for a live-streaming client: anchor lists, live room
 * details, stream URLs, search, categories, ads, local viewing history, reports and feedback. Each
 * public request method either delegates to another or follows one shape. If the caller's TaskMark
 * reports ready, a handle is obtained from takeOver with the new callback. Otherwise createTask
 * binds a result handler from the invoke package, the mark and an operation name, and execute
 * passes the shared service plus positional arguments. Several requests are encoded by
 * sendFormattedRequest into one query string under the operation name requestDatasByGet. Any
 * exception is printed and turns into a null handle.
 */
package com.dorvevo.live.task;

import android.support.annotation.Nullable;

import com.dorvevo.live.LiveApplication;
import com.dorvevo.live.model.AnchorRecord;
import com.dorvevo.live.model.BaseLiveRecord;
import com.dorvevo.live.model.FeatureItem;
import com.dorvevo.live.mob.task.ClientUpdateTask;
import com.dorvevo.live.mob.task.TaskCallback;
import com.dorvevo.live.mob.task.TaskHandle;
import com.dorvevo.live.mob.task.mark.TaskMark;
import com.dorvevo.live.mob.service.MobService;
import com.dorvevo.live.mob.task.NoopTask;
import com.dorvevo.live.push.model.PublicPushMsgData;
import com.dorvevo.live.task.invoke.BannerUpdateTask;
import com.dorvevo.live.task.invoke.CountUpdateTask;
import com.dorvevo.live.task.invoke.DataValueTask;
import com.dorvevo.live.task.invoke.GameCategoryGridTask;
import com.dorvevo.live.task.invoke.IntegerUpdateTask;
import com.dorvevo.live.task.invoke.LikeStatusTask;
import com.dorvevo.live.task.invoke.ListAddTask;
import com.dorvevo.live.task.invoke.ListCacheUpdateTask;
import com.dorvevo.live.task.invoke.ListItemRemoveTask;
import com.dorvevo.live.task.invoke.ListReplaceTask;
import com.dorvevo.live.task.invoke.ListValueTask;
import com.dorvevo.live.task.invoke.MainGameCategoryTask;
import com.dorvevo.live.task.invoke.ObjectValueTask;
import com.dorvevo.live.task.invoke.PlayerStatsTask;
import com.dorvevo.live.task.invoke.PushNotifyTask;
import com.dorvevo.live.task.invoke.RawValueTask;
import com.dorvevo.live.task.invoke.ResultUnwrapTask;
import com.dorvevo.live.task.invoke.TouristInfoTask;
import com.dorvevo.live.task.invoke.WrappedResultTask;
import com.dorvevo.live.task.mark.CategoryTagListTaskMark;
import com.dorvevo.live.task.mark.IdTaskMark;
import com.dorvevo.live.task.service.result.CategoryItemsResult;
import com.dorvevo.live.task.service.result.IntDataResult;
import com.dorvevo.live.task.service.result.ItemListResult;
import com.dorvevo.live.task.service.result.MixedItemsResult;
import com.dorvevo.live.task.service.result.PagedItemsResult;
import com.dorvevo.live.task.service.result.ReplayVideoListResult;

import java.util.List;

/**
 * Pairs each operation with the result handler that shapes its output for the callback, and
 * returns the TaskHandle, or null when setup threw.
 */
public class AnchorTask extends ClientUpdateTask {

    /**
     * Application reference kept alongside the one given to the superclass; it is passed to every
     * result handler constructor and, in the two dependent list queries, used to reach the task
     * scheduler that finds or creates sub-marks.
     */
    private LiveApplication liveApplication;

    /**
     * Both arguments go to ClientUpdateTask; the service field read by every execute call below is
     * inherited from there, since this class declares no such field.
     */
    public AnchorTask(LiveApplication liveApplication, MobService service) {
        super(liveApplication, service);
        this.liveApplication = liveApplication;
    }

    /**
     * 房间检测
     *
     * @param callback
     * @param liveDetailTaskMark
     * @param roomId
     * @param type
     * @param obj
     */
    public TaskHandle queryLiveDetail(TaskCallback callback, TaskMark liveDetailTaskMark, String roomId, @Nullable String type,
                                      Object obj) {
        // Stays null unless a handle is taken over or created; the catch also resets it to null,
        // so a null return means no handle was obtained.
        TaskHandle task = null;
        try {
            // When the mark reports ready, the handle comes from takeOver for this callback and no
            // new request is built or executed; every method below makes this check before
            // createTask.
            if (TaskHandle.isReady(liveDetailTaskMark)) {
                task = takeOver(callback, liveDetailTaskMark);
            } else {
                // RawValueTask shapes the result; obj is forwarded unchanged as createTask's
                // fourth argument, which only this method and changeFollowAnchorStatus set to
                // something other than null.
                task = createTask(new RawValueTask(liveApplication, callback), liveDetailTaskMark, "queryLiveDetail", obj);
                // Arguments after service are positional: roomId, then type, which may be null as
                // the annotation allows.
                task.execute(service, roomId, type);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any exception from takeOver, createTask or execute is printed and swallowed; the
            // caller learns of the failure only through the null return, so the handle must be
            // null-checked.
            task = null;
        }
        return task;
    }

    /**
     * 获取主播随机列表
     *
     * @param callback
     * @param anchorListTaskMark
     * @param pageSize
     */
    public TaskHandle queryAnchorRandomList(TaskCallback callback, TaskMark anchorListTaskMark, int pageSize, String gameId) {
        TaskHandle task = null;
        try {
            if (TaskHandle.isReady(anchorListTaskMark)) {
                task = takeOver(callback, anchorListTaskMark);
            } else {
                // ListItemRemoveTask handles this result; gameId may be null, which is how the
                // Count variant below reaches this same path.
                task = createTask(new ListItemRemoveTask(liveApplication, callback), anchorListTaskMark, "queryAnchorRandomList", null);
                task.execute(service, pageSize, gameId);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            task = null;
        }
        return task;
    }

    /**
     * @param callback
     * @param anchorListTaskMark
     * @param pageSize
     */
    public TaskHandle queryAnchorRandomListCount(TaskCallback callback, TaskMark anchorListTaskMark, int pageSize) {
        // Delegates with gameId null; because the mark alone decides reuse, passing a mark already
        // used by a gameId-filtered call takes over that call's task instead of requesting an
        // unfiltered list.
        return queryAnchorRandomList(callback, anchorListTaskMark, pageSize, null);
    }

    /**
     * 查询热搜主播集合
     *
     * @param callback
     * @param mark
     */
    public TaskHandle querySearchAnchorRandomList(TaskCallback callback, TaskMark mark) {
        TaskHandle task = null;
        try {
            if (TaskHandle.isReady(mark)) {
                task = takeOver(callback, mark);
            } else {
                // ResultUnwrapTask is the handler used by most reads in this class; this request
                // sends nothing besides the service.
                task = createTask(new ResultUnwrapTask(liveApplication, callback), mark, "querySearchAnchorRandomList", null);
                task.execute(service);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            task = null;
        }
        return task;
    }

    /**
     * 查询直播流地址
     *
     * @param callback
     * @param mark
     * @param rid
     */
    public TaskHandle queryMediaURLById(TaskCallback callback, TaskMark mark, String rid, int catalog) {
        TaskHandle task = null;
        try {
            if (TaskHandle.isReady(mark)) {
                task = takeOver(callback, mark);
            } else {
                task = createTask(new ResultUnwrapTask(liveApplication, callback), mark, "queryMediaURLById", null);
                // catalog is sent as an int after the room id rid.
                task.execute(service, rid, catalog);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            task = null;
        }
        return task;
    }

    /**
     * 特色直播 - 第一页
     *
     * @param callback
     * @param taskMark
     */
    public TaskHandle queryFeatureListFirstPage(TaskCallback callback, TaskMark taskMark) {
        // Page index 1 is fixed here; since reuse is decided by the mark, the page helpers need
        // distinct marks to fetch distinct pages.
        return queryFeatureListItemList(callback, taskMark, 1);
    }

    /**
     * 特色直播 - 第二页
     *
     * @param callback
     * @param taskMark
     */
    public TaskHandle queryFeatureListSecondPage(TaskCallback callback, TaskMark taskMark) {
        // Page index 2; if given the same ready mark as a first-page call, the first-page task is
        // taken over rather than page 2 being requested.
        return queryFeatureListItemList(callback, taskMark, 2);
    }

    /**
     * 特色专题
     *
     * @param callback
     * @param featureItemListMark
     * @param pageIndex
     */
    public TaskHandle queryFeatureListItemList(TaskCallback callback, TaskMark featureItemListMark, int pageIndex) {
        TaskHandle task = null;
        try {
            if (TaskHandle.isReady(featureItemListMark)) {
                task = takeOver(callback, featureItemListMark);
            } else {
                // ListCacheUpdateTask handles feature lists; pageIndex is the only argument.
                task = createTask(new ListCacheUpdateTask(liveApplication, callback), featureItemListMark, "queryFeatureListItemList", null);
                task.execute(service, pageIndex);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            task = null;
        }
        return task;
    }

    /**
     * 分类下--》主播列表
     *
     * @param callback
     * @param categoryMainListTaskMark
     * @param categoryId
     * @param sortFiled
     * @param id
     * @param pageIndex
     * @param pageSize
     */
    public TaskHandle queryCategoryAnchorList(TaskCallback callback, TaskMark categoryMainListTaskMark, String categoryId,
                                              String sortFiled, @Nullable String id, int pageIndex,
                                              int pageSize) {
        TaskHandle task = null;
        try {
            if (TaskHandle.isReady(categoryMainListTaskMark)) {
                task = takeOver(callback, categoryMainListTaskMark);
            } else {
                //子Mark
                CategoryTagListTaskMark categoryTagListTaskMark = liveApplication.getTaskScheduler().findOrCreateCategoryTagListTaskMark(categoryId);
                // The tag list is keyed by categoryId in the scheduler; it is fetched only while
                // its mark is unfinished, and a finished mark skips both the fetch and the
                // dependency link.
                if (!categoryTagListTaskMark.isFinished()) {
                    // The tag-list request shares the caller's callback; its returned handle is
                    // not kept, and an exception inside it is caught by its own try block, so this
                    // method continues either way.
                    queryCategoryTagList(callback, categoryTagListTaskMark, categoryId);
                    // The dependency is set after the sub-request starts and before the main task
                    // is created from this mark.
                    categoryMainListTaskMark.setDependTask(categoryTagListTaskMark);
                }
                //基于任务状态更新
                task = createTask(new ResultUnwrapTask(liveApplication, callback), categoryMainListTaskMark, "queryCategoryAnchorList", null);
                // The main request runs whether or not the tag list was pending; the five
                // arguments go as categoryId, sortFiled, id (nullable), pageIndex, pageSize.
                task.execute(service, categoryId, sortFiled, id, pageIndex, pageSize);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            task = null;
        }
        return task;
    }

    /**
     * 分类下->广告列表
     *
     * @param callback
     * @param advertiseListTaskMark
     * @param categoryId
     * @param advSpaceId
     * @param pageIndex
     * @param pageSize
     */
    public TaskHandle queryCategoryAdvertiseList(TaskCallback callback, TaskMark advertiseListTaskMark, String categoryId,
                                                 int advSpaceId, @Nullable String gameCode, int pageIndex, int pageSize) {
        TaskHandle task = null;
        try {
            if (TaskHandle.isReady(advertiseListTaskMark)) {
                task = takeOver(callback, advertiseListTaskMark);
            } else {
                task = createTask(new ResultUnwrapTask(liveApplication, callback), advertiseListTaskMark, "queryCategoryAdvertiseList", null);
                // gameCode may be null; advSpaceId is sent as an int between categoryId and
                // gameCode.
                task.execute(service, categoryId, advSpaceId, gameCode, pageIndex, pageSize);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            task = null;
        }

        return task;
    }

    /**
     * @param callback
     * @param searchAnchorListTaskMark
     * @param keyword
     * @param pageIndex
     * @param pageSize
     */
    public TaskHandle querySearchAnchorList(TaskCallback callback, TaskMark searchAnchorListTaskMark, String keyword,
                                            int category, int pageIndex, int pageSize) {
        TaskHandle task = null;
        try {
            if (TaskHandle.isReady(searchAnchorListTaskMark)) {
                task = takeOver(callback, searchAnchorListTaskMark);
            } else {
                task = createTask(new ResultUnwrapTask(liveApplication, callback), searchAnchorListTaskMark, "querySearchAnchorList", null);
                // keyword and category come first, then the page window.
                task.execute(service, keyword, category, pageIndex, pageSize);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            task = null;
        }
        return task;
    }

    /**
     * 搜索->分组 - 主播列表
     *
     * @param callback
     * @param searchAnchorGroupListTaskMark
     * @param keyWord
     * @param catalog
     */
    public TaskHandle querySearchAnchorGroupList(TaskCallback callback, TaskMark searchAnchorGroupListTaskMark, String keyWord,
                                                 int catalog) {
        TaskHandle task = null;
        try {
            if (TaskHandle.isReady(searchAnchorGroupListTaskMark)) {
                task = takeOver(callback, searchAnchorGroupListTaskMark);
            } else {
                // DataValueTask handles the grouped search result, unlike the ResultUnwrapTask
                // used by the flat anchor search above.
                task = createTask(new DataValueTask(liveApplication, callback), searchAnchorGroupListTaskMark, "querySearchAnchorGroupList", null);
                task.execute(service, keyWord, catalog);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            task = null;
        }
        return task;
    }

    /**
     * 分类下平台的内容列表
     *
     * @param callback
     * @param platAnchorListTaskMark
     * @param platId
     * @param sortFiled
     * @param id
     * @param pageIndex
     * @param pageSize
     */
    public TaskHandle queryPlatformAnchorList(TaskCallback callback, TaskMark platAnchorListTaskMark, int platId,
                                              String sortFiled, @Nullable String id, int pageIndex,
                                              int pageSize) {
        TaskHandle task = null;
        try {
            if (TaskHandle.isReady(platAnchorListTaskMark)) {
                task = takeOver(callback, platAnchorListTaskMark);
            } else {
                // The platform id is an int here but the scheduler and queryPlatCates take
                // strings, so it is converted for both; for example platId 7 keys the mark as "7".
                IdTaskMark platCateListTaskMark = liveApplication.getTaskScheduler().findOrCreateIdTaskMark(String.valueOf(platId));
                if (!platCateListTaskMark.isFinished()) {
                    // Same pattern as the category list: an unfinished platform category mark
                    // triggers queryPlatCates with the shared callback and is then set as a
                    // dependency of the main mark.
                    queryPlatCates(callback, platCateListTaskMark, String.valueOf(platId));
                    platAnchorListTaskMark.setDependTask(platCateListTaskMark);
                }
                task = createTask(new ResultUnwrapTask(liveApplication, callback), platAnchorListTaskMark, "queryPlatformAnchorList", null);
                // The main request still receives platId as an int, not the string key used for
                // the sub-mark.
                task.execute(service, platId, sortFiled, id, pageIndex, pageSize);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            task = null;
        }
        return task;
    }

    /**
     * 分类下的子Tag列表
     *
     * @param callback
     * @param platCateListTaskMark
     * @param platId
     */
    public TaskHandle queryPlatCates(TaskCallback callback, TaskMark platCateListTaskMark, String platId) {
        TaskHandle task = null;
        try {
            if (TaskHandle.isReady(platCateListTaskMark)) {
                task = takeOver(callback, platCateListTaskMark);
            } else {
                task = createTask(new ResultUnwrapTask(liveApplication, callback), platCateListTaskMark, "queryPlatCates", null);
                // Reached directly or from queryPlatformAnchorList; its own ready check means a
                // second caller on the same mark takes over instead of starting another fetch.
                task.execute(service, platId);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            task = null;
        }
        return task;
    }

    /**
     * 搜索热词的主播列表
     *
     * @param callback
     * @param keyWordSearchAnchorListTaskMark
     * @param keyword
     * @param category
     * @param id
     * @param pageIndex
     * @param pageSize
     */
    public TaskHandle queryKeyWordAnchorList(TaskCallback callback, TaskMark keyWordSearchAnchorListTaskMark,
                                             String keyword, int category, @Nullable String id,
                                             int pageIndex, int pageSize) {
        TaskHandle task = null;
        try {
            if (TaskHandle.isReady(keyWordSearchAnchorListTaskMark)) {
                task = takeOver(callback, keyWordSearchAnchorListTaskMark);
            } else {
                task = createTask(new ResultUnwrapTask(liveApplication, callback), keyWordSearchAnchorListTaskMark, "queryKeyWordAnchorList", null);
                // id is nullable; the order is keyword, category, id, pageIndex, pageSize.
                task.execute(service, keyword, category, id, pageIndex, pageSize);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            task = null;
        }
        return task;
    }

    /**
     * 关注主播列表
     *
     * @param callback
     * @param followAnchorListTaskMark
     * @param pageIndex
     * @param pageSize
     */
    public TaskHandle queryFollowAnchorListProtocol(TaskCallback callback, TaskMark followAnchorListTaskMark, int pageIndex, int pageSize) {
        TaskHandle task = null;
        try {
            if (TaskHandle.isReady(followAnchorListTaskMark)) {
                task = takeOver(callback, followAnchorListTaskMark);
            } else {
                // CountUpdateTask handles the followed-anchor page.
                task = createTask(new CountUpdateTask(liveApplication, callback), followAnchorListTaskMark, "queryFollowAnchorListProtocol", null);
                task.execute(service, pageIndex, pageSize);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            task = null;
        }
        return task;
    }

    /**
     * 筛选热词
     *
     * @param callback
     * @param filtrateHotKeywordListTaskMark
     */
    public TaskHandle getFiltrateHotKey(TaskCallback callback, TaskMark filtrateHotKeywordListTaskMark) {
        TaskHandle task = null;
        try {
            if (TaskHandle.isReady(filtrateHotKeywordListTaskMark)) {
                task = takeOver(callback, filtrateHotKeywordListTaskMark);
            } else {
                // ListAddTask handles hot filter keywords; no arguments are sent besides the
                // service.
                task = createTask(new ListAddTask(liveApplication, callback), filtrateHotKeywordListTaskMark, "getFiltrateHotKey", null);
                task.execute(service);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            task = null;
        }
        return task;
    }

    /**
     * 返回带筛选条件的主播数
     *
     * @param callback
     * @param filtrateHotKeywordListTaskMark
     */
    public TaskHandle getAnchorCount(TaskCallback callback, TaskMark filtrateHotKeywordListTaskMark, List<Integer> filterCondition) {
        TaskHandle task = null;
        try {
            if (TaskHandle.isReady(filtrateHotKeywordListTaskMark)) {
                task = takeOver(callback, filtrateHotKeywordListTaskMark);
            } else {
                //基于任务状态更新
                task = createTask(new ResultUnwrapTask(liveApplication, callback), filtrateHotKeywordListTaskMark, "getAnchorCount", null);
                // filterCondition is passed as one list argument; getFiltrateResult below has the
                // same shape with paging added.
                task.execute(service, filterCondition);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            task = null;
        }
        return task;
    }

    /**
     * 返回筛选结果
     *
     * @param callback
     * @param filtrateHotKeywordListTaskMark
     */
    public TaskHandle getFiltrateResult(TaskCallback callback, TaskMark filtrateHotKeywordListTaskMark, List<Integer> conditionIndex, int pageIndex, int pageSize) {
        TaskHandle task = null;
        try {
            if (TaskHandle.isReady(filtrateHotKeywordListTaskMark)) {
                task = takeOver(callback, filtrateHotKeywordListTaskMark);
            } else {
                //基于任务状态更新
                task = createTask(new ResultUnwrapTask(liveApplication, callback), filtrateHotKeywordListTaskMark, "getFiltrateResult", null);
                // conditionIndex precedes the paging arguments.
                task.execute(service, conditionIndex, pageIndex, pageSize);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            task = null;
        }
        return task;
    }

    /*
     *返回当前主播频道信息
     * */
    public TaskHandle getLiveSiteInfo(TaskCallback callback, TaskMark liveSiteInfoTaskMark) {
        TaskHandle task = null;
        try {
            if (TaskHandle.isReady(liveSiteInfoTaskMark)) {
                task = takeOver(callback, liveSiteInfoTaskMark);
            } else {
                // PlayerStatsTask handles the site info; no arguments besides the service.
                task = createTask(new PlayerStatsTask(liveApplication, callback), liveSiteInfoTaskMark, "getLiveSiteInfo", null);
                task.execute(service);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            task = null;
        }
        return task;
    }

    /**
     * 返回当前用户主播数量
     */
    public TaskHandle queryMyAnchorCount(TaskCallback mCallback, TaskMark mark) {
        TaskHandle task = null;
        try {
            if (TaskHandle.isReady(mark)) {
                task = takeOver(mCallback, mark);
            } else {
                // The operation name bound here is requestDatasByGet rather than the method's own
                // name; the action itself travels inside the query string built by
                // sendFormattedRequest.
                task = createTask(new IntegerUpdateTask(liveApplication, mCallback), mark, "requestDatasByGet", null);
                // The format has no placeholders, so the query is exactly ac=myAnchorCnt, followed
                // by IntDataResult's class name as the second argument.
                sendFormattedRequest(task, IntDataResult.class.getName(), "ac=myAnchorCnt");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            task = null;
        }
        return task;
    }

    /**
     * 房间页，偷窥评论
     */
    public TaskHandle queryAnchorReview(TaskCallback callback, TaskMark mark, List<AnchorRecord> records) {
        TaskHandle task = null;
        try {
            if (TaskHandle.isReady(mark)) {
                task = takeOver(callback, mark);
            } else {
                task = createTask(new ResultUnwrapTask(liveApplication, callback), mark, "queryAnchorReview", null);
                // records is sent as a single list argument.
                task.execute(service, records);
            }
        } catch (Exception e) {
            e.printStackTrace();
            task = null;
        }
        return task;
    }

    /**
     * 关注主播
     */
    public TaskHandle changeFollowAnchorStatus(TaskCallback callback, TaskMark mark, BaseLiveRecord record) {
        TaskHandle task = null;
        try {
            if (TaskHandle.isReady(mark)) {
                task = takeOver(callback, mark);
            } else {
                // record is passed twice: as createTask's extra object and as the execute argument
                // for LikeStatusTask.
                task = createTask(new LikeStatusTask(liveApplication, callback), mark, "changeFollowAnchorStatus", record);
                task.execute(service, record);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            task = null;
        }
        return task;
    }

    /**
     * 初始化本地主播历史列表
     *
     * @param callback
     * @param anchorHistoryInfoListTaskMark
     */
    public TaskHandle initLocalAnchorHistoryInfoList(TaskCallback callback, TaskMark anchorHistoryInfoListTaskMark) {
        TaskHandle task = null;
        try {
            if (TaskHandle.isReady(anchorHistoryInfoListTaskMark)) {
                task = takeOver(callback, anchorHistoryInfoListTaskMark);
            } else {
                // BannerUpdateTask handles the local history list; no arguments besides the
                // service.
                task = createTask(new BannerUpdateTask(liveApplication, callback), anchorHistoryInfoListTaskMark, "initLocalAnchorHistoryInfoList", null);
                task.execute(service);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            task = null;
        }
        return task;
    }

    /**
     * 插入主播历史信息
     *
     * @param callback
     * @param insertAnchorHistoryInfoTaskMark
     * @param history
     */
    public TaskHandle insertAnchorHistoryInfo(TaskCallback callback, TaskMark insertAnchorHistoryInfoTaskMark,
                                              AnchorRecord history) {
        TaskHandle task = null;
        try {
            if (TaskHandle.isReady(insertAnchorHistoryInfoTaskMark)) {
                task = takeOver(callback, insertAnchorHistoryInfoTaskMark);
            } else {
                // NoopTask is the handler for history writes, reports and feedback in this class;
                // the callback is still given to it.
                task = createTask(new NoopTask(liveApplication, callback), insertAnchorHistoryInfoTaskMark, "insertAnchorHistoryInfo", null);
                task.execute(service, history);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            task = null;
        }
        return task;
    }

    /**
     * 更新主播历史信息
     *
     * @param callback
     * @param updateAnchorHistoryInfoTaskMark
     * @param history
     */
    public TaskHandle updateAnchorHistoryInfo(TaskCallback callback, TaskMark updateAnchorHistoryInfoTaskMark,
                                              AnchorRecord history) {
        TaskHandle task = null;
        try {
            if (TaskHandle.isReady(updateAnchorHistoryInfoTaskMark)) {
                task = takeOver(callback, updateAnchorHistoryInfoTaskMark);
            } else {
                task = createTask(new NoopTask(liveApplication, callback), updateAnchorHistoryInfoTaskMark, "updateAnchorHistoryInfo", null);
                task.execute(service, history);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            task = null;
        }
        return task;
    }

    /**
     * 批量删除主播历史信息
     *
     * @param callback
     * @param deleteAnchorHistoryInfoListTaskMark
     * @param histories
     */
    public TaskHandle deleteAnchorHistoryInfoList(TaskCallback callback, TaskMark deleteAnchorHistoryInfoListTaskMark,
                                                  List<AnchorRecord> histories) {
        TaskHandle task = null;
        try {
            if (TaskHandle.isReady(deleteAnchorHistoryInfoListTaskMark)) {
                task = takeOver(callback, deleteAnchorHistoryInfoListTaskMark);
            } else {
                task = createTask(new NoopTask(liveApplication, callback), deleteAnchorHistoryInfoListTaskMark, "deleteAnchorHistoryInfoList", null);
                // histories is sent as one list argument.
                task.execute(service, histories);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            task = null;
        }
        return task;
    }

    /**
     * 清空主播历史信息
     *
     * @param callback
     * @param clearAnchorHistoryInfoListTaskMark
     */
    public TaskHandle clearAnchorHistoryInfoList(TaskCallback callback, TaskMark clearAnchorHistoryInfoListTaskMark) {
        TaskHandle task = null;
        try {
            if (TaskHandle.isReady(clearAnchorHistoryInfoListTaskMark)) {
                task = takeOver(callback, clearAnchorHistoryInfoListTaskMark);
            } else {
                task = createTask(new NoopTask(liveApplication, callback), clearAnchorHistoryInfoListTaskMark, "clearAnchorHistoryInfoList", null);
                // No arguments besides the service; the whole local history is the target.
                task.execute(service);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            task = null;
        }
        return task;
    }

    /**
     * 增加游戏专题
     *
     * @param callback
     * @param clearAnchorHistoryInfoListTaskMark
     */
    public TaskHandle insertGameCategoryInfo(TaskCallback callback, TaskMark clearAnchorHistoryInfoListTaskMark, List<FeatureItem> itemList) {
        TaskHandle task = null;
        try {
            if (TaskHandle.isReady(clearAnchorHistoryInfoListTaskMark)) {
                task = takeOver(callback, clearAnchorHistoryInfoListTaskMark);
            } else {
                // GameCategoryGridTask handles this insert; itemList is one argument.
                task = createTask(new GameCategoryGridTask(liveApplication, callback), clearAnchorHistoryInfoListTaskMark, "insertGameCategoryInfo", null);
                task.execute(service, itemList);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            task = null;
        }
        return task;
    }

    /**
     * 获取其他游戏列表（按显示顺序）
     *
     * @param callback
     * @param clearAnchorHistoryInfoListTaskMark
     */
    public TaskHandle queryCommonOtherGameCategoryByLocalOrder(TaskCallback callback, TaskMark clearAnchorHistoryInfoListTaskMark, List<FeatureItem> itemList) {
        TaskHandle task = null;
        try {
            if (TaskHandle.isReady(clearAnchorHistoryInfoListTaskMark)) {
                task = takeOver(callback, clearAnchorHistoryInfoListTaskMark);
            } else {
                // Reads with the same itemList argument as the insert above, but through
                // ResultUnwrapTask.
                task = createTask(new ResultUnwrapTask(liveApplication, callback), clearAnchorHistoryInfoListTaskMark, "queryCommonOtherGameCategoryByLocalOrder", null);
                task.execute(service, itemList);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            task = null;
        }
        return task;
    }

    /**
     * 主界面点击一级游戏分类走马灯
     *
     * @param callback
     * @param TaskMark
     */
    public TaskHandle queryGameCategoryClickInfo(TaskCallback callback, TaskMark TaskMark, String kind) {
        TaskHandle task = null;
        try {
            // The parameter is named TaskMark like its type; inside this method the name refers to
            // the parameter, so isReady and takeOver receive the mark argument.
            if (TaskHandle.isReady(TaskMark)) {
                task = takeOver(callback, TaskMark);
            } else {
                // MainGameCategoryTask handles the result; kind is the only argument.
                task = createTask(new MainGameCategoryTask(liveApplication, callback), TaskMark, "queryGameCategoryClickInfo", null);
                task.execute(service, kind);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            task = null;
        }
        return task;
    }

    /**
     * 举报
     *
     * @param callback
     * @param reportTaskMark
     */
    public TaskHandle report(TaskCallback callback, TaskMark reportTaskMark, String sid, String message, int type) {
        TaskHandle task = null;
        try {
            if (TaskHandle.isReady(reportTaskMark)) {
                task = takeOver(callback, reportTaskMark);
            } else {
                task = createTask(new NoopTask(liveApplication, callback), reportTaskMark, "report", null);
                // sid, message and type are sent in that order.
                task.execute(service, sid, message, type);
            }
        } catch (Exception e) {
            e.printStackTrace();
            task = null;
        }
        return task;
    }

    /**
     * 专题主播列表
     *
     * @param callback
     * @param topicListTaskMark
     * @param topicId
     * @param sort
     * @param page
     * @param pageSize
     */
    public TaskHandle queryTopicAnchorList(TaskCallback callback, TaskMark topicListTaskMark,
                                           String topicId, @Nullable String sort, int page, int pageSize) {
        TaskHandle task = null;
        try {
            if (TaskHandle.isReady(topicListTaskMark)) {
                task = takeOver(callback, topicListTaskMark);
            } else {
                task = createTask(new ResultUnwrapTask(liveApplication, callback), topicListTaskMark, "queryTopicAnchorList", null);
                // sort may be null; page and pageSize follow topicId and sort.
                task.execute(service, topicId, sort, page, pageSize);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            task = null;
        }
        return task;
    }

    /**
     * 反馈
     *
     * @param callback
     * @param taskMark
     */
    public TaskHandle addFeedback(TaskCallback callback, TaskMark taskMark, @Nullable String question, String contact) {
        TaskHandle task = null;
        try {
            if (TaskHandle.isReady(taskMark)) {
                task = takeOver(callback, taskMark);
            } else {
                task = createTask(new NoopTask(liveApplication, callback), taskMark, "addFeedback", null);
                // question may be null; contact follows it.
                task.execute(service, question, contact);
            }
        } catch (Exception e) {
            e.printStackTrace();
            task = null;
        }
        return task;
    }

    /**
     * 分类下--》子Tag列表
     *
     * @param callback
     * @param categoryTagListTaskMark
     * @param mainCateId
     */
    public TaskHandle queryCategoryTagList(TaskCallback callback, TaskMark categoryTagListTaskMark, String mainCateId) {
        TaskHandle task = null;
        try {
            if (TaskHandle.isReady(categoryTagListTaskMark)) {
                task = takeOver(callback, categoryTagListTaskMark);
            } else {
                // Also invoked from queryCategoryAnchorList with a mark from
                // findOrCreateCategoryTagListTaskMark, where mainCateId is that method's
                // categoryId.
                task = createTask(new ResultUnwrapTask(liveApplication, callback), categoryTagListTaskMark, "queryCategoryTagList", null);
                task.execute(service, mainCateId);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            task = null;
        }
        return task;
    }

    /**
     * 检测推送活动结果
     *
     * @param pushData
     */
    public TaskHandle checkPushActivityResult(TaskCallback callback, TaskMark taskMark, PublicPushMsgData pushData) {
        TaskHandle task = null;
        try {
            if (TaskHandle.isReady(taskMark)) {
                task = takeOver(callback, taskMark);
            } else {
                // PushNotifyTask handles the push activity check; the whole PublicPushMsgData is
                // one argument.
                task = createTask(new PushNotifyTask(liveApplication, callback), taskMark, "checkPushActivityResult", null);
                task.execute(service, pushData);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            task = null;
        }
        return task;
    }

    /**
     * 推送
     */
    public TaskHandle requestPushActivityResult(TaskCallback callback, TaskMark taskMark, String aids) {
        TaskHandle task = null;
        try {
            if (TaskHandle.isReady(taskMark)) {
                task = takeOver(callback, taskMark);
            } else {
                // ListValueTask handles the result; aids is sent as one string.
                task = createTask(new ListValueTask(liveApplication, callback), taskMark, "requestPushActivityResult", null);
                task.execute(service, aids);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            task = null;
        }
        return task;
    }

    /**
     * 专题
     *
     * @param callback
     * @param taskMark
     */
    public TaskHandle requestTopicInfoList(TaskCallback callback, TaskMark taskMark, String id) {
        TaskHandle task = null;
        try {
            if (TaskHandle.isReady(taskMark)) {
                task = takeOver(callback, taskMark);
            } else {
                // WrappedResultTask is the handler here and nowhere else in this class.
                task = createTask(new WrappedResultTask(liveApplication, callback), taskMark, "requestTopicInfoList", null);
                task.execute(service, id);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            task = null;
        }
        return task;
    }

    /**
     * 平台列表
     *
     * @param callback
     * @param taskMark
     */
    public TaskHandle requestPlatInfoList(TaskCallback callback, TaskMark taskMark, String aids) {
        TaskHandle task = null;
        try {
            if (TaskHandle.isReady(taskMark)) {
                task = takeOver(callback, taskMark);
            } else {
                task = createTask(new ResultUnwrapTask(liveApplication, callback), taskMark, "requestPlatInfoList", null);
                task.execute(service, aids);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            task = null;
        }
        return task;
    }

    /**
     * 查询搜索关联 - 即搜索框热词
     *
     * @param keyword
     */
    public TaskHandle querySearchAssociateList(TaskCallback callback, TaskMark searchTagListTaskMark, String keyword) {
        TaskHandle task = null;
        try {
            if (TaskHandle.isReady(searchTagListTaskMark)) {
                task = takeOver(callback, searchTagListTaskMark);
            } else {
                // ObjectValueTask handles the search suggestions for the keyword.
                task = createTask(new ObjectValueTask(liveApplication, callback), searchTagListTaskMark, "querySearchAssociateList", null);
                task.execute(service, keyword);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            task = null;
        }
        return task;
    }

    /**
     * 返回搜索热词
     */
    public TaskHandle getSearchHotKey(TaskCallback callback, TaskMark searchHotKeywordListTaskMark) {
        TaskHandle task = null;
        try {
            if (TaskHandle.isReady(searchHotKeywordListTaskMark)) {
                task = takeOver(callback, searchHotKeywordListTaskMark);
            } else {
                // ListReplaceTask handles hot search keywords; no arguments besides the service.
                task = createTask(new ListReplaceTask(liveApplication, callback), searchHotKeywordListTaskMark, "getSearchHotKey", null);
                task.execute(service);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            task = null;
        }
        return task;
    }

    /**
     * 按标签查询列表
     *
     * @param callback
     * @param taskMark
     */
    public TaskHandle queryListJoinList(TaskCallback callback, TaskMark taskMark, int page, int pageSize, List<String> tagIds) {
        TaskHandle task = null;
        try {
            if (TaskHandle.isReady(taskMark)) {
                task = takeOver(callback, taskMark);
            } else {
                task = createTask(new ResultUnwrapTask(liveApplication, callback), taskMark, "queryListJoinList", null);
                // The order is page, pageSize, tagIds, unlike most list queries here, where paging
                // comes last.
                task.execute(service, page, pageSize, tagIds);
            }
        } catch (Exception e) {
            e.printStackTrace();
            task = null;
        }
        return task;
    }

    /**
     * 文章信息
     */
    public TaskHandle queryArticleInfo(TaskCallback callback, TaskMark taskMark, String aid, @Nullable String site) {
        TaskHandle task = null;
        try {
            if (TaskHandle.isReady(taskMark)) {
                task = takeOver(callback, taskMark);
            } else {
                task = createTask(new ResultUnwrapTask(liveApplication, callback), taskMark, "queryArticleInfo", null);
                // site may be null; aid comes first.
                task.execute(service, aid, site);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            task = null;
        }
        return task;
    }

    /**
     * 汇报分享动作
     */
    public TaskHandle reportShare(TaskMark reportShareMark, TaskCallback mCallback, String sid, String type, String date) {
        // Here and in reportPlayLog the mark comes before the callback in the parameter list, the
        // reverse of the other methods; inside, takeOver and NoopTask still get them in their
        // usual roles.
        TaskHandle task = null;
        try {
            if (TaskHandle.isReady(reportShareMark)) {
                task = takeOver(mCallback, reportShareMark);
            } else {
                task = createTask(new NoopTask(liveApplication, mCallback), reportShareMark, "reportShare", null);
                // sid, type and date are sent as strings in that order.
                task.execute(service, sid, type, date);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            task = null;
        }
        return task;
    }

    /**
     * 汇报播放直播时长
     */
    public TaskHandle reportPlayLog(TaskMark reportPlayLogMark, TaskCallback mCallback, String sid, long startTimeInMillis, long endTimeInMillis, String clientInfo) {
        TaskHandle task = null;
        try {
            if (TaskHandle.isReady(reportPlayLogMark)) {
                task = takeOver(mCallback, reportPlayLogMark);
            } else {
                task = createTask(new NoopTask(liveApplication, mCallback), reportPlayLogMark, "reportPlayLog", null);
                // The two times are millisecond longs sent between sid and clientInfo.
                task.execute(service, sid, startTimeInMillis, endTimeInMillis, clientInfo);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            task = null;
        }
        return task;
    }

    /**
     * TouristInfoTask handles the guest user info; no arguments besides the service.
     */
    public TaskHandle getTouristUserInfo(TaskCallback mCallback, TaskMark mark) {
        TaskHandle task = null;
        try {
            if (TaskHandle.isReady(mark)) {
                task = takeOver(mCallback, mark);
            } else {
                task = createTask(new TouristInfoTask(liveApplication, mCallback), mark, "getTouristUserInfo", null);
                task.execute(service);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            task = null;
        }
        return task;
    }

    /**
     * 获取主播形象照片集的信息
     *
     * @param taskMark
     * @param callback
     * @param requestIds
     */
    public TaskHandle queryLinkSeeImages(TaskCallback callback, TaskMark taskMark,
                                         List<String> requestIds) {
        TaskHandle task = null;
        try {
            if (TaskHandle.isReady(taskMark)) {
                task = takeOver(callback, taskMark);
            } else {
                task = createTask(new ResultUnwrapTask(liveApplication, callback), taskMark, "queryLinkSeeImages", null);
                // requestIds is sent as one list argument.
                task.execute(service, requestIds);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            task = null;
        }
        return task;
    }

    /**
     * 综艺
     *
     * @param callback
     * @param taskMark
     * @param pageIndex
     * @param pageSize
     */
    public TaskHandle queryVarietyShowList(TaskCallback callback, TaskMark taskMark,
                                           int pageIndex, int pageSize) {
        TaskHandle task = null;
        try {
            if (TaskHandle.isReady(taskMark)) {
                task = takeOver(callback, taskMark);
            } else {
                task = createTask(new ResultUnwrapTask(liveApplication, callback), taskMark, "queryVarietyShowList", null);
                // Same shape as queryVideoList below; only the operation name differs.
                task.execute(service, pageIndex, pageSize);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            task = null;
        }
        return task;
    }

    /**
     * 直播精选视频
     *
     * @param callback
     * @param taskMark
     * @param pageIndex
     * @param pageSize
     */
    public TaskHandle queryVideoList(TaskCallback callback, TaskMark taskMark,
                                     int pageIndex, int pageSize) {
        TaskHandle task = null;
        try {
            if (TaskHandle.isReady(taskMark)) {
                task = takeOver(callback, taskMark);
            } else {
                task = createTask(new ResultUnwrapTask(liveApplication, callback), taskMark, "queryVideoList", null);
                task.execute(service, pageIndex, pageSize);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            task = null;
        }
        return task;
    }

    /**
     * 精选视频专题列表
     *
     * @param callback
     * @param taskMark
     * @param topicId
     * @param pageIndex
     * @param pageSize
     */
    public TaskHandle queryVideoTopicList(TaskCallback callback, TaskMark taskMark,
                                          String topicId, int pageIndex, int pageSize) {
        TaskHandle task = null;
        try {
            if (TaskHandle.isReady(taskMark)) {
                task = takeOver(callback, taskMark);
            } else {
                task = createTask(new ResultUnwrapTask(liveApplication, callback), taskMark, "queryVideoTopicList", null);
                // topicId precedes the paging arguments.
                task.execute(service, topicId, pageIndex, pageSize);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            task = null;
        }
        return task;
    }

    /**
     * 星推推荐列表
     */
    public TaskHandle queryStarAnchorList(TaskCallback callback, TaskMark mark, String mv,
                                          int pi, int ps, String spaceId) {
        TaskHandle task = null;
        try {
            if (TaskHandle.isReady(mark)) {
                task = takeOver(callback, mark);
            } else {
                task = createTask(new ResultUnwrapTask(liveApplication, callback), mark, "requestDatasByGet", null);
                // Four slots filled in order; e.g. mv "12", pi 2, ps 20, spaceId "&x=1" yields
                // ac=starAnchorList&cid=12&pi=2&ps=20&x=1, and a null spaceId adds nothing, so any
                // suffix must bring its own separator.
                sendFormattedRequest(task, CategoryItemsResult.class.getName(), "ac=starAnchorList&cid=%s&pi=%s&ps=%s%s", mv, pi, ps, spaceId);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            task = null;
        }
        return task;
    }

    /**
     * 排行榜
     */
    public TaskHandle queryRankAnchorList(TaskCallback callback, TaskMark mark, int column, String mv,
                                          int mt, int pi, int ps, @Nullable String spaceId) {
        TaskHandle task = null;
        try {
            if (TaskHandle.isReady(mark)) {
                task = takeOver(callback, mark);
            } else {
                task = createTask(new ResultUnwrapTask(liveApplication, callback), mark, "requestDatasByGet", null);
                // The six %s slots are filled positionally from the six arguments in the order
                // passed, so reordering either side changes which value lands under which key; a
                // null spaceId contributes nothing at the end.
                sendFormattedRequest(task, MixedItemsResult.class.getName(), "ac=rankAnchorList&column=%s&cid=%s&spaceid=%s&pi=%s&ps=%s%s", column, mv, mt, pi, ps, spaceId);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            task = null;
        }
        return task;
    }

    /**
     * 广告列表
     */
    public TaskHandle queryAdvSpaceList(TaskCallback callback, TaskMark mark, int advSpaceId,
                                        String extra) {
        TaskHandle task = null;
        try {
            if (TaskHandle.isReady(mark)) {
                task = takeOver(callback, mark);
            } else {
                task = createTask(new ResultUnwrapTask(liveApplication, callback), mark, "requestDatasByGet", null);
                // e.g. advSpaceId 3 with extra "&p=1" gives ac=advSpaceList&column=3&p=1; a null
                // extra gives ac=advSpaceList&column=3.
                sendFormattedRequest(task, ItemListResult.class.getName(), "ac=advSpaceList&column=%s%s", advSpaceId, extra);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            task = null;
        }
        return task;
    }

    // Null parameters become empty strings before formatting the query
    private void sendFormattedRequest(TaskHandle task, String className, String format,
                                      Object... params) {
        // Each slot is replaced in place: null becomes an empty string and anything else its
        // String.valueOf text, so a null never prints as the word null when formatted with %s.
        for (int i = 0, size = params.length; i < size; ++i) {
            if (params[i] == null) {
                params[i] = "";
            } else {
                params[i] = String.valueOf(params[i]);
            }
        }
        // String.format throws MissingFormatArgumentException if the format has more specifiers
        // than params, which reaches the caller's catch and yields a null handle; extra params are
        // ignored.
        String info = String.format(format, params);
        // The service receives the query text and the result class name; the operation name
        // requestDatasByGet was already fixed by createTask.
        task.execute(service, info, className);
    }

    /**
     * 影视
     */
    public TaskHandle queryFilmAnchorList(TaskCallback callback, TaskMark mark, int pi, int ps) {
        TaskHandle task = null;
        try {
            if (TaskHandle.isReady(mark)) {
                task = takeOver(callback, mark);
            } else {
                task = createTask(new ResultUnwrapTask(liveApplication, callback), mark, "requestDatasByGet", null);
                // Explicit indices pick the arguments; e.g. pi 1 and ps 20 give
                // ac=filmAnchorList&pi=1&ps=20.
                sendFormattedRequest(task, PagedItemsResult.class.getName(), "ac=filmAnchorList&pi=%1$s&ps=%2$s", pi, ps);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            task = null;
        }
        return task;
    }

    /**
     * 查询主播的更多视频
     */
    public TaskHandle queryAnchorVideoList(TaskCallback callback, TaskMark taskMark,
                                           String id, int pi, int ps, String modifyTime) {
        TaskHandle task = null;
        try {
            if (TaskHandle.isReady(taskMark)) {
                task = takeOver(callback, taskMark);
            } else {
                task = createTask(new ResultUnwrapTask(liveApplication, callback), taskMark, "requestDatasByGet", null);
                // e.g. id "a1", pi 1, ps 10 and a null modifyTime give
                // ac=anchorVideoList&id=a1&pi=1&ps=10; a non-null modifyTime is appended directly
                // after ps.
                sendFormattedRequest(task, ReplayVideoListResult.class.getName(), "ac=anchorVideoList&id=%1$s&pi=%2$s&ps=%3$s%4$s", id, pi, ps, modifyTime);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            task = null;
        }
        return task;
    }
}
