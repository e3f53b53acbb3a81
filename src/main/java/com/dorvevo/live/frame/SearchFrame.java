/*
 * Runs the search screen: a SearchView in the toolbar and one fragment container that switches
 * between hot keywords, suggestions, a loading page and result pages. Searches arrive as messages.
 * doSearch either opens an article directly or starts an anchor search, and onResult uses the
 * reply to pick an empty, single-list or double-list result page. currentTag records which page is
 * showing and drives the back key. Search history is loaded from the preference store into the
 * data cache at start and written back after each search.
 */
package com.dorvevo.live.frame;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.widget.Toast;

import com.dorvevo.live.R;
import com.dorvevo.live.ToolbarActivity;
import com.dorvevo.live.fragment.MicLoadingFragment;
import com.dorvevo.live.fragment.SearchAnchorFragment;
import com.dorvevo.live.fragment.SearchHotFragment;
import com.dorvevo.live.fragment.SearchResultFragment;
import com.dorvevo.live.fragment.SearchResultListFragment;
import com.dorvevo.live.fragment.SearchSuggestFragment;
import com.dorvevo.live.mob.service.ActionException;
import com.dorvevo.live.mob.task.TaskCallback;
import com.dorvevo.live.mob.task.mark.TaskMark;
import com.dorvevo.live.mob.util.ApkUtils;
import com.dorvevo.live.mob.util.StringUtils;
import com.dorvevo.live.model.SearchAnchorListInfo;
import com.dorvevo.live.model.SearchHot;
import com.dorvevo.live.task.mark.AnchorSearchResultTaskMark;
import com.dorvevo.live.ui.view.custom.CustomToast;
import com.dorvevo.live.view.search.SearchView;

import java.util.HashMap;
import java.util.List;

public class SearchFrame extends ToolbarActivity implements TaskCallback {

    private SearchView searchView;
    private FragmentManager fragmentManager;
    /**
     * Every show method sets this, and the back key reads it, so any new page type must set it
     * too.
     */
    private String currentTag;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final int layoutId = R.layout.search_frame;
        setContentView(layoutId);
        initToolbarLayout();
    }

    private void initToolbarLayout() {
        setupToolbar();
        fragmentManager = getSupportFragmentManager();
        // fragmentManager must be assigned before showHotPage runs, and history is loaded before
        // the hot page appears.
        restoreHistory();
        showHotPage();
    }

    private void restoreHistory() {
        try {
            final String searchKeys = application.getPreferenceStore().getSearchHistory();
            if(null != searchKeys) {
                final String[] strs = searchKeys.split(",");
                final int size = strs.length;
                if (size > 0){
                    // Walks the stored list from last to first. Example: the stored string "a,b,c"
                    // adds c, then b, then a to the cache.
                    for (int i = size - 1; i >= 0; i--) {
                        final String item = strs[i];
                        application.getDataCache().addSearchHistory(item);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupToolbar() {
        searchView = new SearchView(this);
        final Toolbar toolbar = getToolbar();
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.navigation_back_dark));
        toolbar.addView(searchView);
    }

    @Override
    protected String getToolbarTitle(){
        return "";
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        boolean ret;
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // On a result page, back returns to the hot page and the key is consumed. On the hot,
            // suggestion or loading page, back closes the screen.
            if(hasResultPage()) {
                ret = true;
            } else {
                finish();
                ret = super.onKeyDown(keyCode, event);
            }
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    private boolean hasResultPage() {
        // This check has a side effect: when it returns true, it has already switched to the hot
        // page.
        if(currentTag != null && (currentTag.equals("fragment_search_double_result") || currentTag.equals("fragment_search_single_result") || currentTag.equals("fragment_search_empty_result"))) {
            showHotPage();
            return true;
        }
        return false;
    }

    private void saveHistory(final String searchKey) {
        try {
            // The new key goes into the cache first, and then the whole cache list is written
            // back.
            application.getDataCache().addSearchHistory(searchKey);
            final List<String> entries = application.getDataCache().getSearchHistory();
            final int size = entries.size();
            if(size > 0) {
                final StringBuffer buffer = new StringBuffer();
                for(int i = 0; i < size; i++) {
                    //最多记录50条
                    if(i < 50){
                        buffer.append(entries.get(i)+",");
                    }
                }
                // Drops the trailing comma, so entries a and b give "a,b," and then "a,b". size >
                // 0 ensures the buffer is not empty here. restoreHistory later splits on the same
                // comma.
                application.getPreferenceStore().setSearchHistory(buffer.substring(0, buffer.length()-1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void doSearch(final String searchKey, final int actionType){
        if (!StringUtils.isEmpty(searchKey)) {
            ApkUtils.hideSoftInput(application,searchView.getEditText());
            // A key recognised as an article id opens the article page instead of searching; both
            // paths still record the key in history.
            if(StringUtils.isArtId(searchKey)) {
                FrameNavigator.openArticleWeb(this, StringUtils.extractId(searchKey), null, false);
            }else{
                // The loading page goes up before the request so that onResult can replace it.
                showLoadingPage();
                final AnchorSearchResultTaskMark task = application.getTaskScheduler().createAnchorSearchResultTaskMark(searchKey);
                application.getAnchorTask().querySearchAnchorGroupList(this, task, searchKey, actionType);
            }
            saveHistory(searchKey);
        } else {
            final String msg = getResources().getString(R.string.search_input_key);
            CustomToast.makeText(application, msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onMessage(final android.os.Message message) {
        if(isFinishing()) {
            return;
        }
        super.onMessage(message);
        switch (message.what) {
            case R.id.MSG_APP_ACTION_SEARCH: {
                // An action type of 0 is passed on as 1.
                int actionType = (Integer)message.arg2;
                if(actionType == 0){
                    actionType = 1;
                }
                // A SearchHot supplies its keyword and a String is used as it is. Any other object
                // leaves the key empty, and doSearch then shows the enter-a-key toast.
                String searchKey = "";
                if(message.obj instanceof SearchHot) {
                    searchKey = ((SearchHot)message.obj).getSearchHotKey();
                } else if(message.obj instanceof String) {
                    searchKey = message.obj.toString();
                }
                // The key is put into the search box before searching because onResult reads it
                // back from there for the result pages.
                searchView.setSearchKey(searchKey);
                doSearch(searchKey, actionType);
                break;
            }
            case R.id.MSG_APP_ACTION_SEARCH_ASSOCIATE: {
                //print associate result
                final String key = ((String) message.obj);
                showAssociate(key);
                break;
            }
            case R.id.MSG_APP_ACTION_SEARCH_HISTORY: {
                showHotPage();
                break;
            }
            default:
                break;

        }
    }

    private void showHotPage() {
        currentTag = "fragment_search_hot";
        SearchHotFragment fragment = (SearchHotFragment) fragmentManager.findFragmentByTag("fragment_search_hot");
        if (fragment == null) {
            fragment = new SearchHotFragment();
        }
        // A fragment found by tag is reused, otherwise a new one is made; the soft keyboard is
        // shown so the user can type a new query.
        fragmentManager.beginTransaction().replace(R.id.search_container, fragment, "fragment_search_hot").commit();
        ApkUtils.showSoftInput(application, searchView.getEditText());
    }

    private void showAssociate(final String key) {
        currentTag = "fragment_search_associate";
        // A new suggestion fragment is built for each key, unlike the hot, loading and empty
        // pages, which reuse a fragment found by tag.
        SearchSuggestFragment fragment = SearchSuggestFragment.newInstance(key);
        fragmentManager.beginTransaction().replace(R.id.search_container, fragment, "fragment_search_associate").commit();
    }

    private void showLoadingPage(){
        currentTag = "fragment_search_loading";
        MicLoadingFragment fragment = (MicLoadingFragment) fragmentManager.findFragmentByTag("fragment_search_loading");
        if(fragment == null) {
            fragment = MicLoadingFragment.newInstance();
        }
        fragmentManager.beginTransaction().replace(R.id.search_container, fragment, "fragment_search_loading").commit();
    }

    private void showDoubleResult(final String searchKey, final HashMap<Integer, SearchAnchorListInfo> results) {
        currentTag = "fragment_search_double_result";
        SearchResultFragment resultFragment = SearchResultFragment.newInstance(searchKey, results);
        fragmentManager.beginTransaction().replace(R.id.search_container, resultFragment, "fragment_search_double_result").commit();
    }

    private void showSingleResult(final int type, final String searchKey, final SearchAnchorListInfo info) {
        currentTag = "fragment_search_single_result";
        SearchResultListFragment resultFragment = SearchResultListFragment.newInstance(type, searchKey, info);
        fragmentManager.beginTransaction().replace(R.id.search_container, resultFragment, "fragment_search_single_result").commit();
    }

    private void showEmptyResult(){
        currentTag = "fragment_search_empty_result";
        SearchAnchorFragment fragment = (SearchAnchorFragment) fragmentManager.findFragmentByTag("fragment_search_empty_result");
        if(fragment == null) {
            fragment = SearchAnchorFragment.newInstance();
        }
        fragmentManager.beginTransaction().replace(R.id.search_container, fragment, "fragment_search_empty_result").commit();
    }

    @Override
    public void onResult(TaskMark taskMark, ActionException taskException, Object o) {
        // Status 0 is success. The map holds list 1 and list 0, and the key of whichever list is
        // non-empty becomes the type passed to the single result page. Example: list 1 has 0
        // anchors and list 0 has 3, so showSingleResult(0, key, list 0) runs. When both lists are
        // non-empty, the double result page gets the whole map.
        if(taskMark instanceof AnchorSearchResultTaskMark && taskMark.getTaskStatus() == 0){
            HashMap<Integer, SearchAnchorListInfo> map = (HashMap<Integer,SearchAnchorListInfo>) o;
            final int more = map.get(1).getAnchorInfoList().size();
            final int less = map.get(0).getAnchorInfoList().size();
            if(more == 0 && less == 0) {
                showEmptyResult();
            } else if(more == 0) {
                showSingleResult(0, searchView.getSearchKey(), map.get(0));
            } else if(less == 0) {
                showSingleResult(1, searchView.getSearchKey(), map.get(1));
            } else {
                showDoubleResult(searchView.getSearchKey(), map);
            }
        } else if(taskMark instanceof AnchorSearchResultTaskMark) {
            CustomToast.makeText(application, R.string.error_finish_toast, Toast.LENGTH_SHORT).show();
            showHotPage();
        }
    }
}
