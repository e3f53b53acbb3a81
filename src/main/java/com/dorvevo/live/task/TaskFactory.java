/*
 * Hands out the task mark objects used to identify and track tasks, following three patterns. Most
 * methods build a new mark on every call. Six getters lazily create one shared instance and return
 * it afterwards. Four findOrCreate methods keep a list per mark type and return the existing mark
 * whose key equals the argument, so callers asking with the same key share one object and any
 * state stored on it. The cached fields and lists live as long as this factory, and the lists only
 * grow in the code shown.
 */
package com.dorvevo.live.task;

import com.dorvevo.live.mob.task.TaskHolder;
import com.dorvevo.live.task.mark.AnchorRandomListTaskMark;
import com.dorvevo.live.task.mark.AnchorSearchResultTaskMark;
import com.dorvevo.live.task.mark.BaseTaskMark;
import com.dorvevo.live.task.mark.CancelTaskMark;
import com.dorvevo.live.task.mark.CategoryAdvertiseListTaskMark;
import com.dorvevo.live.task.mark.CategoryListTaskMark;
import com.dorvevo.live.task.mark.CategoryTagListTaskMark;
import com.dorvevo.live.task.mark.ChangeFollowAnchorTaskMark;
import com.dorvevo.live.task.mark.ClearTaskMark;
import com.dorvevo.live.task.mark.EmptyIndexTaskMark;
import com.dorvevo.live.task.mark.EmptyTaskMark;
import com.dorvevo.live.task.mark.ExitTaskMark;
import com.dorvevo.live.task.mark.FeedBackTaskMark;
import com.dorvevo.live.task.mark.FiltrateAnchorCountTaskMark;
import com.dorvevo.live.task.mark.FiltrateHotKeyTaskMark;
import com.dorvevo.live.task.mark.FiltrateResultTaskMark;
import com.dorvevo.live.task.mark.FollowAnchorListTaskMark;
import com.dorvevo.live.task.mark.IdTaskMark;
import com.dorvevo.live.task.mark.IndexTaskMark;
import com.dorvevo.live.task.mark.KeyWordAnchorListTaskMark;
import com.dorvevo.live.task.mark.ListTaskMark;
import com.dorvevo.live.task.mark.LiveDetailTaskMark;
import com.dorvevo.live.task.mark.LoadTaskMark;
import com.dorvevo.live.task.mark.MarkerTaskMark;
import com.dorvevo.live.task.mark.NoteTaskMark;
import com.dorvevo.live.task.mark.PairStringTaskMark;
import com.dorvevo.live.task.mark.PairTaskMark;
import com.dorvevo.live.task.mark.PingTaskMark;
import com.dorvevo.live.task.mark.PlainIndexTaskMark;
import com.dorvevo.live.task.mark.PlainTaskMark;
import com.dorvevo.live.task.mark.PlatformAnchorListTaskMark;
import com.dorvevo.live.task.mark.PlayTaskMark;
import com.dorvevo.live.task.mark.PrimaryTaskMark;
import com.dorvevo.live.task.mark.ProfileTaskMark;
import com.dorvevo.live.task.mark.RankTaskMark;
import com.dorvevo.live.task.mark.RecordTaskMark;
import com.dorvevo.live.task.mark.RefreshTaskMark;
import com.dorvevo.live.task.mark.ReportShareTaskMark;
import com.dorvevo.live.task.mark.ReportTaskMark;
import com.dorvevo.live.task.mark.ResetTaskMark;
import com.dorvevo.live.task.mark.SearchAnchorRandomListTaskMark;
import com.dorvevo.live.task.mark.SearchAssociateTaskMark;
import com.dorvevo.live.task.mark.SearchHotTaskMark;
import com.dorvevo.live.task.mark.SortTaskMark;
import com.dorvevo.live.task.mark.SwitchTaskMark;
import com.dorvevo.live.task.mark.TextTaskMark;
import com.dorvevo.live.task.mark.TopicAnchorListTaskMark;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TaskFactory extends TaskHolder {
    /**
     * Lazily created single instances, null until their getter first runs.
     */
    private SwitchTaskMark switchTaskMark;
    private ExitTaskMark exitTaskMark;
    /**
     * Keyed caches scanned linearly by the findOrCreate methods; entries are appended and never
     * removed here.
     */
    private List<ChangeFollowAnchorTaskMark> changeFollowAnchorTaskMarks = new ArrayList<>();
    private FiltrateHotKeyTaskMark filtrateHotKeyTaskMark;
    private ProfileTaskMark profileTaskMark;
    private List<ReportTaskMark> reportTaskMarks = new ArrayList<>();
    private List<CategoryTagListTaskMark> categoryTagListTaskMarks = new ArrayList<>();
    private SearchHotTaskMark searchHotTaskMark;
    private LoadTaskMark loadTaskMark;
    private List<IdTaskMark> idTaskMarks = new ArrayList<>();

    /**
     * Plain factory methods like this one return a fresh mark each time, so two calls with equal
     * arguments give distinct objects.
     */
    public LiveDetailTaskMark createLiveDetailTaskMark(String anchorId) {
        return new LiveDetailTaskMark(anchorId);
    }

    public AnchorRandomListTaskMark createAnchorRandomListTaskMark(String tagId, int rn, String alg) {
        return new AnchorRandomListTaskMark(tagId, rn, alg);
    }

    /**
     * Overload taking an icon URL and category id instead of tag id, count and alg strings.
     */
    public AnchorRandomListTaskMark createAnchorRandomListTaskMark(String iconUrl, int categoryId) {
        return new AnchorRandomListTaskMark(iconUrl, categoryId);
    }

    public SearchAnchorRandomListTaskMark createSearchAnchorRandomListTaskMark() {
        return new SearchAnchorRandomListTaskMark();
    }

    public RefreshTaskMark createRefreshTaskMark() {
        return new RefreshTaskMark();
    }

    public CategoryListTaskMark createCategoryListTaskMark(String posId, String tagId) {
        return new CategoryListTaskMark(posId, tagId);
    }

    public CategoryAdvertiseListTaskMark createCategoryAdvertiseListTaskMark(String posId, int categoryId) {
        return new CategoryAdvertiseListTaskMark(posId, categoryId);
    }

    public PlatformAnchorListTaskMark createPlatformAnchorListTaskMark(int platformPerson, String platformId) {
        return new PlatformAnchorListTaskMark(platformPerson, platformId);
    }

    public KeyWordAnchorListTaskMark createKeyWordAnchorListTaskMark(String keyWord, int perSortType) {
        return new KeyWordAnchorListTaskMark(keyWord, perSortType);
    }

    public FollowAnchorListTaskMark createFollowAnchorListTaskMark() {
        return new FollowAnchorListTaskMark();
    }

    public RankTaskMark createRankTaskMark(int type, String cate, int categoryId, String category) {
        return new RankTaskMark(type, cate, categoryId, category);
    }

    public AnchorSearchResultTaskMark createAnchorSearchResultTaskMark(String categoryType) {
        return new AnchorSearchResultTaskMark(categoryType);
    }

    /**
     * Overload keyed by app id and keyword instead of a category type.
     */
    public AnchorSearchResultTaskMark createAnchorSearchResultTaskMark(int appId, String keyWord) {
        return new AnchorSearchResultTaskMark(appId, keyWord);
    }

    /**
     * Synchronized on the factory, so two threads calling at once cannot create two instances.
     */
    public synchronized SwitchTaskMark getSwitchTaskMark() {
        if (this.switchTaskMark == null) {
            this.switchTaskMark = new SwitchTaskMark();
        }
        return this.switchTaskMark;
    }

    public synchronized ExitTaskMark getExitTaskMark() {
        if (this.exitTaskMark == null) {
            this.exitTaskMark = new ExitTaskMark();
        }
        return this.exitTaskMark;
    }

    // Reuses the mark already created for the same id
    public synchronized ChangeFollowAnchorTaskMark findOrCreateChangeFollowAnchorTaskMark(String source) {
        // Compares source against each stored mark's id. source must be non-null once the list has
        // entries, since equals is called on it. Cost grows with the number of distinct ids ever
        // requested.
        ChangeFollowAnchorTaskMark mark;
        Iterator<ChangeFollowAnchorTaskMark> it = this.changeFollowAnchorTaskMarks.iterator();
        while (it.hasNext()) {
            mark = it.next();
            if (source.equals(mark.getId())) {
                return mark;
            }
        }
        // No match found: the new mark is cached so the next call with the same source returns
        // this same object.
        mark = new ChangeFollowAnchorTaskMark(source);
        this.changeFollowAnchorTaskMarks.add(mark);
        return mark;
    }

    public synchronized FiltrateHotKeyTaskMark getFiltrateHotKeyTaskMark() {
        if (this.filtrateHotKeyTaskMark == null) {
            this.filtrateHotKeyTaskMark = new FiltrateHotKeyTaskMark();
        }
        return this.filtrateHotKeyTaskMark;
    }

    /**
     * The id list is passed as-is to the mark's constructor.
     */
    public FiltrateAnchorCountTaskMark createFiltrateAnchorCountTaskMark(List<Integer> activityIds) {
        return new FiltrateAnchorCountTaskMark(activityIds);
    }

    public FiltrateResultTaskMark createFiltrateResultTaskMark(List<Integer> activityIds) {
        return new FiltrateResultTaskMark(activityIds);
    }

    public PlayTaskMark createPlayTaskMark() {
        return new PlayTaskMark();
    }

    public PrimaryTaskMark createPrimaryTaskMark() {
        return new PrimaryTaskMark();
    }

    public ClearTaskMark createClearTaskMark() {
        return new ClearTaskMark();
    }

    public BaseTaskMark createBaseTaskMark() {
        return new BaseTaskMark();
    }

    public SortTaskMark createSortTaskMark(int dataType) {
        return new SortTaskMark(dataType);
    }

    public PlainTaskMark createPlainTaskMark() {
        return new PlainTaskMark();
    }

    public PingTaskMark createPingTaskMark() {
        return new PingTaskMark();
    }

    /**
     * Here equals is called on the stored mark's report id, with keyWord as the argument. The
     * first mark whose id equals keyWord is returned; otherwise a new one is appended and
     * returned.
     */
    public ReportTaskMark findOrCreateReportTaskMark(String keyWord) {
        ReportTaskMark mark;
        Iterator<ReportTaskMark> it = this.reportTaskMarks.iterator();
        while (it.hasNext()) {
            mark = it.next();
            if (mark.getReportId().equals(keyWord)) {
                return mark;
            }
        }
        mark = new ReportTaskMark(keyWord);
        this.reportTaskMarks.add(mark);
        return mark;
    }

    public TopicAnchorListTaskMark createTopicAnchorListTaskMark(String keyWord) {
        return new TopicAnchorListTaskMark(keyWord);
    }

    public FeedBackTaskMark createFeedBackTaskMark() {
        return new FeedBackTaskMark();
    }

    /**
     * Matched on the mark's keyword. keyWord must be non-null when the list is not empty.
     */
    public IdTaskMark findOrCreateIdTaskMark(String keyWord) {
        IdTaskMark mark;
        Iterator<IdTaskMark> it = this.idTaskMarks.iterator();
        while (it.hasNext()) {
            mark = it.next();
            if (keyWord.equals(mark.getKeyWord())) {
                return mark;
            }
        }
        mark = new IdTaskMark(keyWord);
        this.idTaskMarks.add(mark);
        return mark;
    }

    /**
     * The opt argument is compared with each cached mark's category id and also becomes that id
     * for a newly created mark.
     */
    public CategoryTagListTaskMark findOrCreateCategoryTagListTaskMark(String opt) {
        CategoryTagListTaskMark mark;
        Iterator<CategoryTagListTaskMark> it = this.categoryTagListTaskMarks.iterator();
        while (it.hasNext()) {
            mark = it.next();
            if (opt.equals(mark.getCategoryId())) {
                return mark;
            }
        }
        mark = new CategoryTagListTaskMark(opt);
        this.categoryTagListTaskMarks.add(mark);
        return mark;
    }

    public CancelTaskMark createCancelTaskMark() {
        return new CancelTaskMark();
    }

    /**
     * Lazily created on first request and reused for the factory's lifetime, like the other shared
     * marks.
     */
    public ProfileTaskMark getProfileTaskMark() {
        if (this.profileTaskMark == null) {
            this.profileTaskMark = new ProfileTaskMark();
        }
        return this.profileTaskMark;
    }

    public EmptyIndexTaskMark createEmptyIndexTaskMark() {
        return new EmptyIndexTaskMark();
    }

    public PlainIndexTaskMark createPlainIndexTaskMark() {
        return new PlainIndexTaskMark();
    }

    /**
     * Same synchronized lazy pattern as the switch and exit marks.
     */
    public synchronized SearchHotTaskMark getSearchHotTaskMark() {
        if (this.searchHotTaskMark == null) {
            this.searchHotTaskMark = new SearchHotTaskMark();
        }
        return this.searchHotTaskMark;
    }

    /**
     * One shared load mark per factory, created on first request.
     */
    public synchronized LoadTaskMark getLoadTaskMark() {
        if (this.loadTaskMark == null) {
            this.loadTaskMark = new LoadTaskMark();
        }
        return this.loadTaskMark;
    }

    public SearchAssociateTaskMark createSearchAssociateTaskMark(String keyWord) {
        return new SearchAssociateTaskMark(keyWord);
    }

    public NoteTaskMark createNoteTaskMark(String keyWord) {
        return new NoteTaskMark(keyWord);
    }

    public ReportShareTaskMark createReportShareTaskMark() {
        return new ReportShareTaskMark();
    }

    public EmptyTaskMark createEmptyTaskMark() {
        return new EmptyTaskMark();
    }

    /**
     * A new mark per page number; nothing is cached by pager.
     */
    public IndexTaskMark createIndexTaskMark(int pager) {
        return new IndexTaskMark(pager);
    }

    public ResetTaskMark createResetTaskMark() {
        return new ResetTaskMark();
    }

    /**
     * Keyword and host name are passed straight to the mark's constructor.
     */
    public PairStringTaskMark createPairStringTaskMark(String keyWord, String hostName) {
        return new PairStringTaskMark(keyWord, hostName);
    }

    public ListTaskMark createListTaskMark() {
        return new ListTaskMark();
    }

    public MarkerTaskMark createMarkerTaskMark() {
        return new MarkerTaskMark();
    }

    public RecordTaskMark createRecordTaskMark() {
        return new RecordTaskMark();
    }

    public TextTaskMark createTextTaskMark(String keyWord) {
        return new TextTaskMark(keyWord);
    }

    /**
     * Each call yields a new pair mark, even for a category and anchor already requested.
     */
    public PairTaskMark createPairTaskMark(String categoryId, String anchorId) {
        return new PairTaskMark(categoryId, anchorId);
    }
}
