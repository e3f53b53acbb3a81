/*
 * Draws one month as a grid of CycleProgressBar cells under a row of weekday headers inflated from
 * a layout. init sizes the headers and cells, collects the cells row by row, and calls
 * populateCells. That method fills the cells in order: greyed days of the previous month, the days
 * of the displayed month, greyed next-month days up to the week's end, then hides the rest. Each
 * cell's CellData tag is drawn by the custom renderer if one is set, else by the default one.
 * todayMilli and chosenMilli decide which days are coloured as today, future or chosen.
 */
package com.dorvevo.play.ui.view.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvevo.play.mob.util.DateUtils;
import com.dorvevo.play.ui.ColorRes;
import com.dorvevo.play.ui.DimenRes;
import com.dorvevo.play.ui.IdRes;
import com.dorvevo.play.ui.LayoutRes;
import com.dorvevo.play.ui.StringRes;
import com.dorvevo.play.ui.view.CycleProgressBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CalendarView extends RelativeLayout{
	/**
	 * Cell views in row-major order as found in the grid; populateCells fills them by index, so
	 * the list order is the on-screen order.
	 */
	protected ArrayList cells = new ArrayList();
    private LinearLayout cardGrid;
    OnCalendarItemClickListener clickListener;
    private TextView sundayText;
    private TextView mondayText;
    private TextView tuesdayText;
    private TextView wednesdayText;
    private TextView thursdayText;
    private TextView fridayText;
    private TextView saturdayText;
    /**
     * Day chosen through setDateChoise, in epoch milliseconds; 0 until then.
     */
    private long chosenMilli;
    /**
     * populateCells clones this before moving it, so the Calendar given to setDateDisplay is not
     * changed by drawing.
     */
    private Calendar calendar;//显示的月份
    private int itemLayout = LayoutRes.mui__calendar_cell;
    private DefaultRenderer defaultRenderer;
    private OnCalendarItemRenderListener renderer;
    /**
     * Reference day for colouring, taken when the view is built; days after it are drawn as not
     * yet reached and made unclickable.
     */
    private long todayMilli = System.currentTimeMillis();

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,0);
    }

    public CalendarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context,0);
    }
    
    /**
     * Maps Calendar.DAY_OF_WEEK to a zero-based column with Sunday first: Sunday (1) gives 0,
     * Wednesday (4) gives 3, Saturday (7) gives 6.
     */
    private int toColumnIndex(int column) {
		return 7 == column ? 6 : column - 1;
	}
    
    private void populateCells() {
    	// Works on a clone of the displayed month, or on the current date if none is set, so the
    	// moves below leave the field as it was.
    	Calendar calendar = null;
    	if(null != this.calendar){
    		calendar = (Calendar)this.calendar.clone();
    	}else{
    		calendar = Calendar.getInstance();
    	}
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        Integer cellIndex = 0;
        // Number of cells before day 1; a month starting on Wednesday gives 3.
        int trailingCells = toColumnIndex(calendar.get(Calendar.DAY_OF_WEEK));
        if(trailingCells > 0){
        	Calendar preMonth = (Calendar)calendar.clone();
        	preMonth.add(Calendar.MONTH, -1);
        	// Starts at the previous-month day that fills exactly those cells: with 3 cells and a
        	// 30-day previous month it starts at 28 and writes 28, 29, 30.
        	preMonth.set(Calendar.DATE, preMonth.getActualMaximum(Calendar.DAY_OF_MONTH) - trailingCells + 1);
        	for (int i = 0; i < trailingCells; i++) {
        		CycleProgressBar cell = (CycleProgressBar) cells.get(cellIndex.intValue());
        		CellData data = new CellData(preMonth.get(Calendar.DAY_OF_MONTH)).setCurrentMonth(false);
        		cell.setTag(data);
        		// Previous-month cells are disabled and no date is set on their CellData here.
        		cell.setEnabled(false);
        		if(null == renderer){
        			defaultRenderer.onRender(cell,(CellData)cell.getTag());
        		}else{
        			renderer.onRender(cell,(CellData)cell.getTag());
        		}
                cellIndex++;  
                preMonth.add(Calendar.DATE, 1); 
        	}
        }
        
        //设置本月内容  日期
        int day = calendar.get(Calendar.DAY_OF_MONTH);
    	calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        int dayInMonth = calendar.get(Calendar.DAY_OF_MONTH);
        for(int i = day; i < dayInMonth + 1; i++){
        	// Day i-1 is set and then one day is added to reach day i. For i = 1 the day-0 value
        	// is rolled by the lenient Calendar to the previous month's last day, so the clone
        	// still lands on the 1st.
        	calendar.set(Calendar.DAY_OF_MONTH, i - 1);
        	Calendar currenDate = (Calendar)calendar.clone();
        	currenDate.add(Calendar.DATE, 1);
        	
        	CycleProgressBar cell = (CycleProgressBar) cells.get(cellIndex.intValue());
        	CellData data = new CellData(i);
        	data.setCurrentMonth(true);
        	data.setDate(currenDate.getTime());
        	cell.setTag(data);
        	
            // Cells are reused across fills, so each month cell is reset to enabled, visible,
            // unselected and the default colour before rendering.
            cell.setEnabled(true);
            cell.setVisibility(View.VISIBLE);
            cell.setSelected(false);
            cell.setTextColor(this.getResources().getColor(ColorRes.mui__calendar_date_cell_text_color));
            cell.setClickable(true);
            
            if(null == renderer){
        		defaultRenderer.onRender(cell,(CellData)cell.getTag());
        	}else{
        		renderer.onRender(cell,(CellData)cell.getTag());
        	}
            cellIndex++;
            //如果日期在现在之后，按灰色处理
            Date today = new Date(todayMilli);
            // Today is checked first and marked selected. Any later date (later year, later month
            // of this year, or later day of this month) is greyed and made unclickable. Only a
            // past day can get the chosen colour.
            if(currenDate.getTime().getYear() == today.getYear() && currenDate.getTime().getMonth() == today.getMonth() 
            		&& currenDate.getTime().getDate() == today.getDate())
            {
            	cell.setTextColor(this.getResources().getColor(ColorRes.mui__calendar_today_color));
            	cell.setSelected(true);
            }else if(currenDate.getTime().getYear() > today.getYear() 
            		|| (currenDate.getTime().getMonth() > today.getMonth() && currenDate.getTime().getYear() == today.getYear())
            		|| (currenDate.getTime().getMonth() == today.getMonth() && currenDate.getTime().getYear() == today.getYear()
            		&& currenDate.getTime().getDate() > today.getDate())){
            	cell.setTextColor(this.getResources().getColor(ColorRes.mui__calendar_unreach_color));
            	cell.setClickable(false);
            }else if(DateUtils.isSameDay(currenDate.getTimeInMillis(),chosenMilli)){
            	cell.setTextColor(this.getResources().getColor(ColorRes.mui__calendar_year_text_color));
            }
        }
    	
        // The loop above moved the working calendar, so it is cloned again before reading the
        // weekday of the month's last day.
        if(null != this.calendar){
    		calendar = (Calendar)this.calendar.clone();
    	}else{
    		calendar = Calendar.getInstance();
    	}
    	calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));

        int trailingEmptyCells =  countTrailingCells(calendar.get(Calendar.DAY_OF_WEEK));
        //计算本周格式显示， 显隐 
        if (trailingEmptyCells > 0) {
            for (int i = 0; i < trailingEmptyCells; i++) {
            	// Stops at the end of cells, so a grid with too few cells drops the surplus
            	// next-month days.
            	if(cellIndex < cells.size()){
            		CycleProgressBar cell = (CycleProgressBar)cells.get(cellIndex);
                	
            		// Next-month days are numbered from 1, disabled, and have no date set.
            		CellData data = new CellData(i + 1).setCurrentMonth(false);
                	cell.setTag(data);
                	cell.setEnabled(false);
                	cell.setVisibility(View.VISIBLE);
                	if(null == renderer){
                		defaultRenderer.onRender(cell,(CellData)cell.getTag());
                	}else{
                		renderer.onRender(cell,(CellData)cell.getTag());
                	}
                	cellIndex++;
                }
            }
        }
        
        //处理剩下体格， 隐藏
        if(cellIndex < cells.size()){
        	// Cells left over after the month and its last week are set to GONE, so they take no
        	// space.
        	for(int i=cellIndex; i<cells.size(); i++){
        		((CycleProgressBar) cells.get(i)).setVisibility(View.GONE);
        	}
        }
        
        invalidate();
    }
    
    private void init(Context context, int overwriteLayout){
    	LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent; it is added to this view only after its cells have been sized
        // and collected.
        View view = inflater.inflate(LayoutRes.mui__calendar_view, null, false);
        
        if(this.calendar == null){
        	this.calendar = Calendar.getInstance();
        }
        cardGrid = (LinearLayout)view.findViewById(com.dorvevo.play.ui.IdRes.cardGrid);
        int cellImagePadding = this.getResources().getDimensionPixelOffset(DimenRes.mui__calendar_cell_padding);
        // Both constructors pass 0 here, so cells and headers start 0 px wide until onLayout sets
        // them to a twelfth of the width.
        int cellImageWidth = overwriteLayout / 12;
        int rimWidth = this.getResources().getDimensionPixelOffset(DimenRes.mui__calendar_rim_width);
        sundayText = (TextView)view.findViewById(com.dorvevo.play.ui.IdRes.sunday);
        sundayText.setText(this.getResources().getString(StringRes.mui__calendar_sunday));
        mondayText = (TextView)view.findViewById(com.dorvevo.play.ui.IdRes.monday);
        mondayText.setText(this.getResources().getString(StringRes.mui__calendar_monday));
        tuesdayText = (TextView)view.findViewById(com.dorvevo.play.ui.IdRes.tuesday);
        tuesdayText.setText(this.getResources().getString(StringRes.mui__calendar_tuesday));
        wednesdayText = (TextView)view.findViewById(com.dorvevo.play.ui.IdRes.wednesday);
        wednesdayText.setText(this.getResources().getString(StringRes.mui__calendar_wednesday));
        thursdayText = (TextView)view.findViewById(com.dorvevo.play.ui.IdRes.thurday);
        thursdayText.setText(this.getResources().getString(StringRes.mui__calendar_thurday));
        fridayText = (TextView)view.findViewById(com.dorvevo.play.ui.IdRes.friday);
        fridayText.setText(this.getResources().getString(StringRes.mui__calendar_friday));
        saturdayText = (TextView)view.findViewById(com.dorvevo.play.ui.IdRes.saturday);
        saturdayText.setText(this.getResources().getString(StringRes.mui__calendar_saturday));
        
        sundayText.getLayoutParams().width = cellImageWidth;
        ((LinearLayout.LayoutParams)sundayText.getLayoutParams()).rightMargin = cellImagePadding + rimWidth;
        mondayText.getLayoutParams().width = cellImageWidth;
        ((LinearLayout.LayoutParams)mondayText.getLayoutParams()).rightMargin = cellImagePadding + rimWidth;
        tuesdayText.getLayoutParams().width = cellImageWidth;
        ((LinearLayout.LayoutParams)tuesdayText.getLayoutParams()).rightMargin = cellImagePadding + rimWidth;
        wednesdayText.getLayoutParams().width = cellImageWidth;
        ((LinearLayout.LayoutParams)wednesdayText.getLayoutParams()).rightMargin = cellImagePadding + rimWidth;
        thursdayText.getLayoutParams().width = cellImageWidth;
        ((LinearLayout.LayoutParams)thursdayText.getLayoutParams()).rightMargin = cellImagePadding + rimWidth;
        fridayText.getLayoutParams().width = cellImageWidth;
        ((LinearLayout.LayoutParams)fridayText.getLayoutParams()).rightMargin = cellImagePadding + rimWidth;
        saturdayText.getLayoutParams().width = cellImageWidth;
        ((LinearLayout.LayoutParams)saturdayText.getLayoutParams()).rightMargin = rimWidth + cellImagePadding;
        
        for (int i = 0; i < cardGrid.getChildCount(); i++) {
            LinearLayout row = (LinearLayout) cardGrid.getChildAt(i);
            int colCount = row.getChildCount();
            for (int j = 0; j < colCount; j++) {
            	// Every child of every row must be a CycleProgressBar, or the cast throws.
            	CycleProgressBar cell = (CycleProgressBar) row.getChildAt(j);
            	LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cell.getLayoutParams();
                params.width = cellImageWidth;
                params.height = cellImageWidth; 
                params.topMargin = cellImagePadding;  

                params.rightMargin = cellImagePadding;
                // Each cell gets its own CellClickListener built with this view.
                cell.setOnClickListener(new CellClickListener(this));
                cells.add(cell);
            }
        }
        this.addView(view);
        // The default renderer must exist before populateCells runs, because that method uses it
        // whenever no custom renderer is set.
        defaultRenderer = new DefaultRenderer(this);
        populateCells();
    }
    
    //计算本周剩下的天数 
    private int countTrailingCells(int column) {
		// Returns 7 minus the day of week: a month ending on Sunday (1) gets 6 trailing cells, one
		// ending on Saturday (7) gets none.
		return 7 - column;
	}
    
    public String getDateDesc(){
        // The pattern comes from a string resource and is applied to the displayed month in the
        // default locale.
        SimpleDateFormat sdf = new SimpleDateFormat(this.getResources().getString(com.dorvevo.play.ui.StringRes.mui__calendar_template), Locale.getDefault());
        return sdf.format(this.calendar.getTime());
    }
    
    public Calendar getDateDisplay(){
    	// Returns the stored Calendar itself, so changes made to it by the caller show at the next
    	// fill.
    	return this.calendar;
    }
    
    public int getItemLayout() {
		return itemLayout;
	}
    
    @Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if(changed){
			if(cells.size()  > 0){
				// Cell sizes and header widths become a twelfth of the view width; 720 px gives
				// 60 px. Runs only when bounds change, and asks for a layout pass that applies them.
				int rele = (r - l) / 12;
				for(Object cell : cells){
					((CycleProgressBar) cell).getLayoutParams().width = rele;
					((CycleProgressBar) cell).getLayoutParams().height = rele;
				}
				sundayText.getLayoutParams().width = rele;
				mondayText.getLayoutParams().width = rele;
				tuesdayText.getLayoutParams().width = rele;
				wednesdayText.getLayoutParams().width = rele;
				thursdayText.getLayoutParams().width = rele;
				fridayText.getLayoutParams().width = rele;
				saturdayText.getLayoutParams().width = rele;
				requestLayout();
			}
		}
	}
    
    public void setCalendarItemClickListener(OnCalendarItemClickListener listener){
    	this.clickListener = listener;
    }
    
    public void setCalendarItemRenderListener(OnCalendarItemRenderListener renderListener){
    	// Takes effect at the next populateCells run; cells already drawn keep their look.
    	this.renderer = renderListener;
    }
    
    public void setDateChoise(long milli){
    	chosenMilli = milli; 
    	// Fills the cells for the displayed month first, so the chosen cell is found among its dates.
    	populateCells();
    	// Marks the cell whose date matches the chosen day as activated with the chosen colour and
    	// clears the others; cells whose tag has no date are skipped.
    	for(CycleProgressBar cell:(ArrayList<CycleProgressBar>) cells ){
    		CellData data = (CellData) cell.getTag();
    		if (data != null) {
    			if (data.getDate() != null) {
    				if(DateUtils.isSameDay(data.getDate().getTime(),chosenMilli)){
        				cell.setActivated(true);
        				cell.setTextColor(this.getResources().getColor(ColorRes.mui__calendar_year_text_color));
        			}else{
        				cell.setActivated(false);
        				cell.setTextColor(this.getResources().getColor(ColorRes.mui__calendar_date_cell_text_color));
        			}
        			if(-1 == milli){
        				cell.setTextColor(this.getResources().getColor(ColorRes.mui__calendar_today_color));
        			}
   				}
			}
    	}
    	// This second fill reassigns text colours and the selected state, but not the activated
    	// flag set above.
    	populateCells();
    }
    
    public void setDateDisplay(Calendar dateDisplay){
    	// Stores the calendar without redrawing. populateCells runs only from init and
    	// setDateChoise, so a later setDateChoise call refreshes the grid.
    	this.calendar = dateDisplay;
    }
    
    public void setItemLayout(int itemLayout) {
		this.itemLayout = itemLayout;
	}
    
    public void setTodayMilli(long todayMilli) {
		// Changes which day counts as today for the next fill; cells are not redrawn here.
		this.todayMilli = todayMilli;
	}
}
