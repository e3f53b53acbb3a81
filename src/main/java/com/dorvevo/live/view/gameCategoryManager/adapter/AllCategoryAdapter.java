/*
 * Binds FeatureItem categories to grid cells that show an icon, a name and an add icon, reusing
 * each cell's views through a view holder kept in its tag. Callers insert items at the front with
 * addCategory, blank one cell with setHiddenPosition and later delete it with removeHiddenItem.
 * setFirstItemVisible and setAddIconState only change state, so they take effect on the next
 * refresh.
 */
package com.dorvevo.live.view.gameCategoryManager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvevo.live.R;
import com.dorvevo.live.model.FeatureItem;
import com.dorvevo.live.fresco.CommonDraweeView;

import java.util.List;

public class AllCategoryAdapter extends BaseAdapter {
    private List<FeatureItem> categories;
    private Context context;
    private boolean firstItemVisible = true;
    /**
     * 1 hides the add icon on every cell; any other value shows it, except on blanked cells.
     */
    private int addIconState = 1;
    /**
     * -1 means no cell is blanked.
     */
    private int hiddenPosition = -1;

    @Override
    public Object getItem(int position) {
        return getCategoryAt(position);
    }

    public AllCategoryAdapter(Context context, List<FeatureItem> categories) {
        this.categories = categories;
        this.context = context;
    }

    public void setCategories(List<FeatureItem> categories) {
        this.categories = categories;
    }

    public void setAddIconState(int state){
        addIconState = state;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    /**
     * Returns null when the list is null or empty; otherwise List.get throws for an out-of-range
     * index.
     */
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
        AllCategoryViewHolder holder;
        if (convertView == null) {
            holder = new AllCategoryViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.all_category_game_item_view, null);
            holder.iconView = (CommonDraweeView) convertView.findViewById(R.id.category_game_icon);
            holder.addIcon = (ImageView) convertView.findViewById(R.id.add_category_icon);
            holder.nameView = (TextView) convertView.findViewById(R.id.category_name);
            convertView.setTag(holder);
        } else {
            holder = (AllCategoryViewHolder) convertView.getTag();
        }

        holder.iconView.setImageSource(category.getMediaWrapperInfo(), "media_icon");
        holder.nameView.setText(category.getName());

        // Visibility is set on every bind because recycled views keep whatever the previous item
        // set.
        if(addIconState == 1){
            holder.addIcon.setVisibility(View.INVISIBLE);
        }else{
            holder.addIcon.setVisibility(View.VISIBLE);
        }


        // A blanked cell keeps its slot and size but shows nothing: position 0 while
        // firstItemVisible is false, or the hidden position.
        if((!firstItemVisible && position == 0) || (hiddenPosition == position)){
            holder.addIcon.setVisibility(View.INVISIBLE);
            holder.iconView.setVisibility(View.INVISIBLE);
            holder.nameView.setText("");
        }else{
            holder.iconView.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    public void setFirstItemVisible(boolean firstItemVisible){
        this.firstItemVisible = firstItemVisible;
    }

    /**
     * Inserts at index 0, so a hidden position set earlier now refers to the following item.
     */
    public void addCategory(FeatureItem item){
        categories.add(0,item);
        notifyDataSetChanged();
    }

    /**
     * Needs a valid hidden position from setHiddenPosition; with -1, List.remove(int) throws.
     */
    public void removeHiddenItem(){
        categories.remove(hiddenPosition);
        hiddenPosition = -1;
        notifyDataSetChanged();
    }

    public void setHiddenPosition(int position){
        hiddenPosition = position;
        notifyDataSetChanged();
    }

    private class AllCategoryViewHolder {
        CommonDraweeView iconView;
        TextView nameView;
        ImageView addIcon;
    }
}
