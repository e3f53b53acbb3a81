/*
 * Hosts a ViewPager of month pages held in views and keeps a title text and previous/next image
 * buttons in step with the page shown. Page changes reported through onPageSelected and button
 * clicks in onClick both use the current index and enable only the buttons that lead to an
 * existing page. Item-click listeners and a chosen date are passed on to the CalendarView pages in
 * the list.
 */
package com.dorvevo.play.ui.view.calendar;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvevo.play.ui.IdRes;

import java.util.ArrayList;
import java.util.List;

public class CalendarPager extends LinearLayout implements ViewPager.OnPageChangeListener ,View.OnClickListener{
	protected ViewPager viewPager; 
	protected List views = new ArrayList();
	protected int weekCount = 6;
	private ImageButton previousButton;
	private ImageButton nextButton;
	private TextView dateText;
	
	public CalendarPager(Context context) {
		super(context);
	}

	public CalendarPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CalendarPager(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	// Updates the title and the navigation buttons for the shown page
	@Override
	public void onPageSelected(int position) {
		// The position indexes views directly, so the list must hold a page for every ViewPager
		// position, and the cast requires that page to be a CalendarView.
		CalendarView rootView = (CalendarView)views.get(position);
		if(null != rootView){
			dateText.setText(rootView.getDateDesc());
		}
		
		if(0 == position){
			nextButton.setEnabled(true);
			previousButton.setEnabled(false);
		}else if(views.size() - 1 == position){
			nextButton.setEnabled(false);
			previousButton.setEnabled(true);
		}else{
			nextButton.setEnabled(true);
			previousButton.setEnabled(true);
		}
	}
	
	public int getCurrentItem(){
		// Falls back to page 0 when no ViewPager is attached, and setDateChoise then uses that
		// index into views.
		return null != viewPager ? viewPager.getCurrentItem() : 0;
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == IdRes.preButton){
			// Moving back from page 1 lands on index 0, so both buttons are enabled and then
			// previous is turned off. At page 0 the index would be -1, so nothing changes.
			int nextIndex = viewPager.getCurrentItem() - 1; 
			if(nextIndex >= 0){
				viewPager.setCurrentItem(nextIndex);
				nextButton.setEnabled(true);
				previousButton.setEnabled(true);
				if(0 == nextIndex){
					previousButton.setEnabled(false);
				}
			}
		}else if(v.getId() == IdRes.nextButton){
			int nextIndex = viewPager.getCurrentItem() + 1; 
			// The last index here comes from the page list.
			if(nextIndex < views.size()){
				viewPager.setCurrentItem(nextIndex);
				previousButton.setEnabled(true);
				nextButton.setEnabled(true);
				if(views.size() - 1 == nextIndex){
					nextButton.setEnabled(false);
				}
			}
		}
	}
	
	public void setCalendarItemClickListener(OnCalendarItemClickListener listener){
		// Only pages in views that are CalendarView get the listener.
		if(views.size() > 0){
			for(int i=0; i<views.size(); i++){
				Object child = views.get(i);
				if(child instanceof CalendarView){
					((CalendarView)child).setCalendarItemClickListener(listener);
				}
			}
		}
	}
	
	public void setDateChoise(long milli ){
		// Only the page currently shown receives the chosen date; the other pages keep their
		// earlier choice.
		CalendarView rootView = (CalendarView)views.get(getCurrentItem());
		if(null != rootView){
			rootView.setDateChoise(milli);
		}
	}
}
