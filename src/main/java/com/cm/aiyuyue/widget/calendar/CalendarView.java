/*
 * Draws one month as a six-by-seven grid of day cells and reports taps on them. fillDate rebuilds
 * every Row and Cell from mCustomDate, markedDates and selectDateString, and onDraw then has each
 * Cell paint itself at the cell size onMeasure derives from the width. A tap found in onTouchEvent
 * is mapped to a cell, stored as the selected date string, and followed by a refill, a redraw and
 * a clickDate callback. leftSlide and rightSlide move the month, clear the selection and refill
 * the same way.
 */
package com.cm.aiyuyue.widget.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

public class CalendarView extends View{
	private static final int TOTAL_ROW=6;
	private static final int TOTAL_COL=7;
	
	
	/**
	 * Cell states that pick the circle colour in Cell.draw; fillDate also uses 4, which matches no
	 * case, so such a cell shows only its number.
	 */
	private final static int STATE_SELECT = 0;
	private final static int STATE_TODAY = 1;
	private final static int STATE_PASS = 2;
	private final static int STATE_FEATURE = 3;
	//Paint
	private Paint mCirclePaint;
	private Paint mTextPaint;
	
	private Row[] rows;
	
	private OnCellClickListener mCellClickListener;
	private CustomDate mCustomDate;
	private int mCellSpace;
	private Cell mClickCell;
	private float mDownX;
	private float mDownY;
	private int smallRadius;
	private int touchSlop;
	private List<String> markedDates;
	private String selectDateString = "";  //选中时间
	
	
	public CalendarView(Context context) {
		super(context);
		init(context);
	}

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CalendarView(Context context, OnCellClickListener callBack) {
		super(context);
		this.mCellClickListener=callBack;
		init(context);
	}
	
	/**初始化
	 * @param context
	 */
	private void init(Context context){
		mCustomDate= new CustomDate();
		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	
		mTextPaint.setColor(Color.parseColor("#ffffff"));
		
		rows = new Row[TOTAL_ROW];
		smallRadius = this.dp2px(4);
		// ViewConfiguration.getTouchSlop：认为是滑动的最小距离，小于它不认为是在滑动
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		markedDates = new ArrayList<String>();		
		fillDate();
	}
	/**
	 * 填充天数
	 */
	private void fillDate(){
		
		int monthDay = DateUtils.getWeekDayFromDate(mCustomDate.year, mCustomDate.month); //当月1号所在的格子位置
		int currentMonthDays = DateUtils.getMonthDays(mCustomDate.year, mCustomDate.month); //本月天数
		
		int day = 1;
		
		//填充日历
		for(int i = 0; i < TOTAL_ROW; i++){
			rows[i] = new Row(i);

			for(int j = 0; j < TOTAL_COL; j++){
				// Positions are 1-based across the grid, so a month whose first day is at position
				// 3 with 30 days fills positions 3 to 32: row 0 column 2 gets day 1 and row 4
				// column 3 (4*7+4=32) gets day 30, while every other cell stays null and draws
				// nothing.
				int position = i * TOTAL_COL + (j + 1);
			
				// 本月
				if(position >= monthDay && position < monthDay + currentMonthDays){
					CustomDate date = CustomDate.modifiDayForObject(mCustomDate, day++);
					if(DateUtils.isToday(date)){
						rows[i].cells[j] = new Cell(i, j, date, STATE_TODAY);
						// Runs on refills that show today's month while no day is chosen. It is null
						// during init() unless the listener constructor was used.
						if(mCellClickListener != null && selectDateString.isEmpty()){
							mCellClickListener.changeDate(date);//当天日期回调
						}
					} else {
						// Marked days get STATE_FEATURE when DateUtils.isFeature accepts the
						// string and STATE_PASS otherwise; today keeps STATE_TODAY even if marked.
						if(markedDates.contains(date.toString())){ //是否有事件
							if(DateUtils.isFeature(date.toString())){
								rows[i].cells[j] = new Cell(i, j, date, STATE_FEATURE);
							} else {
								rows[i].cells[j] = new Cell(i, j, date, STATE_PASS);
							}
						} else {
							// 普通日期，不画圆
							rows[i].cells[j] = new Cell(i, j, date, 4);
						}
					}
					// Applied after the state is chosen, so a selected day shows the select colour
					// whatever its mark or today status.
					if(selectDateString.equals(date.toString())){
						//选中变颜色
						if(rows[i].cells[j] != null){
							rows[i].cells[j].setState(STATE_SELECT);
						}
					}
				}	
			}
		}
	}
	
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		int sizeWidth = MeasureSpec.getSize(widthMeasureSpec); 
		// Cells are square and sized from width alone: a 700 px width gives 100 px cells, 33 px
		// text (integer division) and a height of 600 px plus bottom padding.
		mCellSpace = sizeWidth / TOTAL_COL ; 
		mTextPaint.setTextSize(mCellSpace/3);
		int h = this.getPaddingBottom();
		setMeasuredDimension(sizeWidth, mCellSpace * TOTAL_ROW + h);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
	
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			mDownY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			float disX = event.getX() - mDownX;
			float disY = event.getY() - mDownY;
			// Movement under the touch slop on both axes counts as a tap; the cell comes from the
			// down point, so with 100 px cells a press at (250, 130) selects column 2, row 1.
			if (Math.abs(disX) < touchSlop && Math.abs(disY) < touchSlop) {
				int col = (int) (mDownX / mCellSpace);
				int row = (int) (mDownY / mCellSpace);
				measureClickCell(col, row);
			}
			break;
		}
		// Returning true for every event consumes ACTION_DOWN, which is what lets the matching
		// ACTION_UP reach this view.
		return true; 
	}

	
	/**计算点击的单元格
	 * @param col
	 * @param row
	 */
	private void measureClickCell(int col, int row){
		if(col >= TOTAL_COL || row >= TOTAL_ROW) return;
		if(rows[row] != null && rows[row].cells[col] != null){
			final CustomDate date = rows[row].cells[col].date;
			selectDateString = date.toString();
			// A refill is needed because the selection is kept only as a string and applied while
			// cells are rebuilt; invalidate then repaints.
			fillDate();
			this.invalidate();
			if(mCellClickListener != null){
				mCellClickListener.clickDate(date);
			}
		}
	}
	
	/**获取当前日期
	 */
	public String getDate() {
		return mCustomDate.toString();
	}

	/**填充mark标志
	 * @param markDates
	 */
	public void setDate(List<String> markDates) {
		// The caller's list itself is kept, so later changes to it take effect on the next update.
		this.markedDates = markDates;
		update();
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		for(int i = 0; i < rows.length; i++){
			rows[i].draw(canvas);
		}
	}
	
	/**
	 * 向左滑动，前一月
	 */
	public void leftSlide(){
		if(mCustomDate.month == 1){
			mCustomDate.month=12;
			mCustomDate.year=mCustomDate.year-1;
		} else {
			mCustomDate.month=mCustomDate.month-1;
		}	
		// Clearing the selection also lets fillDate call changeDate again when the new month holds
		// today.
		selectDateString = "";
		update();
	}
	
	/**
	 * 向右滑动，后一月
	 */
	public void rightSlide(){
		System.out.println("right1,"+mCustomDate.year+","+mCustomDate.month);
		if(mCustomDate.month == 12){
			mCustomDate.month=1;
			mCustomDate.year=mCustomDate.year+1;
		} else {
			mCustomDate.month=mCustomDate.month+1;
		}	
		selectDateString = "";
		update();
	}
	/**
	 * 刷新
	 */
	public void update(){
		fillDate();
		this.invalidate();
	}
	
	public interface OnCellClickListener{
		void clickDate(CustomDate date);	
		void changeDate(CustomDate date);	
	}
	
	
	
	class Row{
		public Cell[] cells = new Cell[TOTAL_COL];
		int index;
		
		public Row(int i) {
			index = i;
		}
		
		public void draw(Canvas canvas){	
			for(int i = 0; i < cells.length; i++){
				if(cells[i] != null) {
					cells[i].draw(canvas);
				}	
			}
		
		}
	}
	
	
	class Cell {
		CustomDate date;
		int state;
		int row;
		int column;		
	
		public Cell(int row, int column, CustomDate date, int state){
			this.row = row;
			this.column = column;
			this.date = date;
			this.state = state;
		}
		
		public void setState(int state){
			this.state = state;
		}
		
		
		public void draw(Canvas canvas){	
			
			// One circle paint serves every cell, so each case sets its colour first; the big
			// circle is centred with radius a third of the cell, and the small dot sits a third of
			// a cell up and right with the 4 dp radius from init.
			switch(state){
			case STATE_SELECT:
				mCirclePaint.setColor(0xFFFF70A7);
				canvas.drawCircle((float) ((column + 0.5) * mCellSpace), (float) ((row + 0.5) * mCellSpace), mCellSpace/3, mCirclePaint);
				canvas.drawCircle((float) ((column + 0.5) * mCellSpace + mCellSpace/3), (float) ((row + 0.5) * mCellSpace - mCellSpace/3), smallRadius, mCirclePaint);
				break;
			
			case STATE_TODAY:
				mCirclePaint.setColor(0xFFF9DBAC);
				canvas.drawCircle((float) ((column + 0.5) * mCellSpace), (float) ((row + 0.5) * mCellSpace), mCellSpace/3, mCirclePaint);

				break;
			
			case STATE_PASS:
				mCirclePaint.setColor(0xFF8A93FD);
				canvas.drawCircle((float) ((column + 0.5) * mCellSpace), (float) ((row + 0.5) * mCellSpace), mCellSpace/3, mCirclePaint);
				canvas.drawCircle((float) ((column + 0.5) * mCellSpace + mCellSpace/3), (float) ((row + 0.5) * mCellSpace - mCellSpace/3), smallRadius, mCirclePaint);
				break;

			case STATE_FEATURE:
				mCirclePaint.setColor(0xFFFF4A32);
				canvas.drawCircle((float) ((column + 0.5) * mCellSpace + mCellSpace/3), (float) ((row + 0.5) * mCellSpace - mCellSpace/3), smallRadius, mCirclePaint);
				break;
			}
	
			String content = String.valueOf(date.day);
			if (state==STATE_TODAY){
				mTextPaint.setColor(0xFFFF9D35);
			} else{
				mTextPaint.setColor(Color.WHITE);
			}
			// Text is centred horizontally by half its measured width and placed at 0.7 of the
			// cell height, raised by half the width of its first character.
			canvas.drawText(content, (float) ((column + 0.5) * mCellSpace - mTextPaint.measureText(content)/2), 
					 (float) ((row + 0.7) * mCellSpace - mTextPaint.measureText(content, 0, 1)/2), mTextPaint);	
		}
	}
	
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
	}
}
