/*
 * Uses a LinkSeeView as the whole content and relays lifecycle, configuration, back and
 * network-change events to it. The first launch shows the full tutorial. A later launch shows the
 * choice tutorial once if the link dialog flag is still unset. The menu opens a dialog of four
 * fixed categories whose selection is loaded from and saved to the preference store. Saving posts
 * a type-change message and asks the view for the next page.
 */
package com.dorvevo.live.frame;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvevo.live.LiveApplication;
import com.dorvevo.live.R;
import com.dorvevo.live.ToolbarActivity;
import com.dorvevo.live.mob.stat.AnalyticManager;
import com.dorvevo.live.model.LinkCategory;
import com.dorvevo.live.parse.AccessChecker;
import com.dorvevo.live.ui.view.custom.CustomToast;
import com.dorvevo.live.view.linksee.LinkSeeView;

import java.util.ArrayList;
import java.util.List;

public class LinkSeeFrame extends ToolbarActivity {
    private LinkSeeView linkSeeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        linkSeeView = new LinkSeeView(this);
        setContentView(linkSeeView);
        // Both branches set the link dialog flag, so each tutorial appears at most once, and the
        // choice tutorial never follows the full one.
        if (!application.getPreferenceStore().isTutorialSeen()) {
            linkSeeView.showTutorial();
            application.getPreferenceStore().setTutorialSeen(true);
            application.getPreferenceStore().setLinkDialogShown(true);
        } else if (!application.getPreferenceStore().isLinkDialogShown()) {
            linkSeeView.showChoiceTutorial();
            application.getPreferenceStore().setLinkDialogShown(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_link_see_frame, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_choice) {
            // Builds and shows the category dialog; every tap creates a fresh dialog, adapter and
            // category list.
            initToolbarLayout();
            AnalyticManager.trackEvent(application, "12004", "点击挑你喜欢-连连看");
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns on the first selected category; an empty list gives false.
     */
    private boolean hasSelectedCategory(List<LinkCategory> categoryList) {
        for (LinkCategory category : categoryList) {
            if (category.isSelected()) {
                return true;
            }
        }
        return false;
    }

    private void saveSelectedCategories(List<LinkCategory> categories) {
        List<String> selects = new ArrayList<String>();
        for (LinkCategory category : categories) {
            if (category.isSelected()) {
                selects.add(category.getId());
            }
        }
        // Every id is followed by a comma, so choosing choice and show stores "1,3,". With nothing
        // selected the stored string holds no ids.
        String channelString = "";
        for (String channel : selects) {
            channelString += channel + ",";
        }
        application.getPreferenceStore().setCategoryIds(channelString);
    }

    private void initToolbarLayout() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.choice_dialog_layout, null);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        TextView ok = (TextView) view.findViewById(R.id.ok);

        GridView gridView = (GridView) view.findViewById(R.id.category_grid_view);
        final CategoryAdapter categoryAdapter = new CategoryAdapter();
        // This is the same list object the grid edits, so the OK handler saves whatever toggles
        // the user made.
        final List<LinkCategory> categories = categoryAdapter.getCategories();
        gridView.setAdapter(categoryAdapter);

        builder.setView(view);
        final Dialog dialog = builder.create();
        cancel.setText(getString(R.string.dialog_cancel));
        ok.setText(getString(R.string.dialog_ok));

        // Cancel only closes the dialog. The toggles live in this dialog's list alone, and the
        // next dialog rebuilds them from the saved ids.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                AnalyticManager.trackEvent(application, "12006", "点取消-挑你喜欢-连连看");
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ids are stored before the message is posted and the page is loaded, so the
                // new choice is already saved when those run.
                saveSelectedCategories(categories);
                Message message = Message.obtain();
                message.what = R.id.MSG_APP_ACTION_LINK_SEE_TYPE_CHANGE;
                application.postMessage(message);
                linkSeeView.loadNextPage();
                dialog.dismiss();
                CustomToast.makeText(application, getString(R.string.link_see_dialog_toast_switch_anchor), Toast.LENGTH_SHORT).show();
                AnalyticManager.trackEvent(application, "12005", "点保存-挑你喜欢-连连看");
            }
        });
        // Touches outside do not dismiss the dialog; the back key still can, since the dialog
        // stays cancelable.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, including the first one after onCreate; onPause and onDestroy
        // below pause and stop the same view.
        linkSeeView.reloadAll();
    }

    @Override
    protected void onPause() {
        super.onPause();
        linkSeeView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        linkSeeView.stop();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        linkSeeView.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // The player handles back first (it leaves full screen); otherwise back leaves the screen.
        if (!linkSeeView.isPlaying()) {
            super.onBackPressed();
        }
    }

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.link_see_title);
    }

    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);
        switch (msg.what) {
            // Only network-change messages are forwarded to the view; all others stop at the base
            // class.
            case R.id.MSG_MOB_STATUS_NETWORKINFO_CHANGE:
                linkSeeView.onMessage(msg);
                break;
        }
    }

    /**
     * Backs the dialog's grid with four fixed categories. Its list is shared with the dialog's
     * save handler.
     */
    private class CategoryAdapter extends BaseAdapter {

        private List<LinkCategory> categories = new ArrayList<LinkCategory>();

        public CategoryAdapter() {
            // Each category, ids "1" to "4", starts selected when its id is among the saved ids;
            // for example, a saved "2,4," preselects game and film.
            List<String> selectedChannelIds = AccessChecker.splitNonBlank(application.getPreferenceStore().getCategoryIds());
            LinkCategory choice = new LinkCategory("1", getString(R.string.live_tab_choice), selectedChannelIds.contains("1"));
            LinkCategory game = new LinkCategory("2", getString(R.string.live_tab_game), selectedChannelIds.contains("2"));
            LinkCategory show = new LinkCategory("3", getString(R.string.live_tab_show), selectedChannelIds.contains("3"));
            LinkCategory film = new LinkCategory("4", getString(R.string.live_tab_film), selectedChannelIds.contains("4"));
            categories.add(choice);
            categories.add(game);
            categories.add(show);
            categories.add(film);
        }

        public List<LinkCategory> getCategories() {
            return categories;
        }

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public Object getItem(int position) {
            return getCategory(position);
        }

        public LinkCategory getCategory(int position) {
            return categories.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final LinkCategory category = getCategory(position);

            CategoryViewHolder holder;

            // View-holder pattern: a recycled row keeps its holder in its tag, so only new rows
            // inflate the layout.
            if (convertView == null) {
                convertView = LayoutInflater.from(LinkSeeFrame.this).inflate(R.layout.link_see_choice_category_item_view, null);
                holder = new CategoryViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.category_name);
                holder.layoutView = convertView.findViewById(R.id.category_layout);
                convertView.setTag(holder);
            } else {
                holder = (CategoryViewHolder) convertView.getTag();
            }

            if (category.isSelected()) {
                setSelectedStyle(holder);
            } else {
                setNormalStyle(holder);
            }

            holder.nameView.setText(category.getName());

            final CategoryViewHolder finalHolder = holder;
            // The listener is attached on every getView call, so a recycled row always toggles the
            // category now bound to it.
            holder.layoutView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (category.isSelected()) {
                        // Deselecting first lets hasSelectedCategory check the others. If none is
                        // left, the flag is restored, the row keeps its selected style and a toast
                        // explains why.
                        category.setSelected(false);
                        // 至少保留一个选中的分类
                        if (hasSelectedCategory(categories)) {
                            setNormalStyle(finalHolder);
                        } else {
                            category.setSelected(true);
                            CustomToast.makeText(application, getString(R.string.link_see_dialog_toast_select_category), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        setSelectedStyle(finalHolder);
                        category.setSelected(true);
                    }
                }
            });
            return convertView;
        }

        /**
         * The selected style sets the highlight text colour, the selected background and the
         * category_select drawable on the left. The normal style removes that drawable.
         */
        private void setSelectedStyle(CategoryViewHolder holder) {
            holder.nameView.setTextColor(getResources().getColor(R.color.filtrate_item_selected_text));
            holder.layoutView.setBackgroundResource(R.drawable.link_see_choice_category_selected);
            holder.nameView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.category_select), null, null, null);
        }

        private void setNormalStyle(CategoryViewHolder holder) {
            holder.nameView.setTextColor(getResources().getColor(R.color.filtrate_item_normal_text));
            holder.layoutView.setBackgroundResource(R.drawable.link_see_choice_category_normal);
            holder.nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

    }

    /**
     * Holds a row's name text and its clickable background layout, and is stored as the row view's
     * tag.
     */
    private class CategoryViewHolder {
        TextView nameView;
        View layoutView;
    }

}
