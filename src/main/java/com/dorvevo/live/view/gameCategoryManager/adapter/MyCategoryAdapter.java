/*
 * Binds the user's chosen categories to DragGridView cells and performs the reorders it requests.
 * moveCategory shifts an item to a new index and remembers that index. While
 * setLastPositionVisible(false) is in effect, that cell is drawn blank. So is the last cell when
 * lastItemVisible is false, and any cell picked by setHiddenPosition. addCategory appends and
 * removeHiddenItem deletes the hidden item, and both refresh the grid.
 */
package com.dorvevo.live.view.gameCategoryManager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvevo.live.R;
import com.dorvevo.live.model.FeatureItem;
import com.dorvevo.live.fresco.CommonDraweeView;

import java.util.List;

public class MyCategoryAdapter extends BaseAdapter {
    private List<FeatureItem> categories;
    private Context context;
    private boolean lastPositionVisible = true;
    private boolean lastItemVisible = true;
    /**
     * Index the item landed at in the latest moveCategory; 0 until the first move.
     */
    private int lastMovePosition;
    private int hiddenPosition = -1;

    @Override
    public Object getItem(int position) {
        return getCategoryAt(position);
    }

    public MyCategoryAdapter(Context context, List<FeatureItem> categories) {
        this.categories = categories;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid shows no cells.
        return categories == null ? 0 : categories.size();
    }

    public FeatureItem getCategoryAt(int index) {
        FeatureItem category = null;
        if (categories != null && categories.size() != 0) {
            category = categories.get(index);
        }
        return category;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FeatureItem category = getCategoryAt(position);

        // A new view is inflated on every call and convertView is not reused, so a blanking from
        // an earlier bind never carries over.
        MyCategoryViewHolder holder = new MyCategoryViewHolder();
        convertView = LayoutInflater.from(context).inflate(R.layout.all_category_game_item_view, null);
        holder.iconView = (CommonDraweeView) convertView.findViewById(R.id.category_game_icon);
        holder.nameView = (TextView) convertView.findViewById(R.id.category_name);

        holder.iconView.setImageSource(category.getMediaWrapperInfo(), "media_icon");
        holder.nameView.setText(category.getName());
        // The holder also keeps the bound item, so code holding the cell view can reach it through
        // the tag.
        holder.category = category;
        convertView.setTag(holder);
        // 隐藏位移的item
        if (position == lastMovePosition && !lastPositionVisible) {
            holder.nameView.setText("");
            holder.iconView.setVisibility(View.INVISIBLE);
        }
        if(!lastItemVisible && position == categories.size() - 1){
            holder.nameView.setText("");
            holder.iconView.setVisibility(View.INVISIBLE);
        }

        if(hiddenPosition == position){
            holder.nameView.setText("");
            holder.iconView.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    public void setCategories(List<FeatureItem> categories) {
        this.categories = categories;
    }

    public List<FeatureItem> getCategories() {
        return categories;
    }

    public void setHiddenPosition(int position){
        hiddenPosition = position;
        notifyDataSetChanged();
    }

    public void setLastItemVisible(boolean lastItemVisible){
        this.lastItemVisible = lastItemVisible;
    }

    /**
     * Requires a prior setHiddenPosition with a valid index; -1 makes List.remove(int) throw.
     */
    public void removeHiddenItem(){
        categories.remove(hiddenPosition);
        hiddenPosition = -1;
        notifyDataSetChanged();
    }

    public void addCategory(FeatureItem item){
        categories.add(item);
        notifyDataSetChanged();
    }

    public void setLastPositionVisible(boolean lastPositionVisible) {
        this.lastPositionVisible = lastPositionVisible;
    }

    /**
     * Inserts before removing: for [A,B,C,D], moving 1 to 3 adds B at 4 then removes index 1,
     * giving [A,C,D,B]; moving 3 to 1 adds D at 1 then removes the old copy now at 4, giving
     * [A,D,B,C].
     */
    public void moveCategory(int startPosition, int dropPosition) {
        lastMovePosition = dropPosition;
        FeatureItem category = getCategoryAt(startPosition);

        if (startPosition < dropPosition) {
            categories.add(dropPosition + 1, category);
            categories.remove(startPosition);
        }else{
            categories.add(dropPosition, category);
            categories.remove(startPosition + 1);
        }
        notifyDataSetChanged();
    }

    public class MyCategoryViewHolder {
        public CommonDraweeView iconView;
        public TextView nameView;
        public FeatureItem category;
    }
}
