/*
 * A month calendar built on a ViewPager of 1800 pages, each a seven-column grid for one month.
 * Page numbers count months from a base month JUJIN (240) months before today's month, so the
 * starting page 240 shows the current month. The state is kept in static fields shared by all
 * instances. curYear and curMonth hold the base month, displayYear and displayMonth the month in
 * the header, and cur and per_jujin the page the arrows step from. An arrow click goes through the
 * listener, which moves the pager one page; onPageSelected then advances the header month.
 */
package com.cm.aiyuyue.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cm.aiyuyue.R;

import java.util.Calendar;
import java.util.HashMap;

@SuppressLint("SimpleDateFormat")
public class MyCalendar extends LinearLayout implements View.OnClickListener,
        ViewPager.OnPageChangeListener {

    private MyCalendarListener listener;
    private ImageView btn_left;
    private ImageView btn_right;
    private static TextView month_text;

    /**
     * Months here are 0-based, as in Calendar; the other pages derive their dates from curYear and
     * curMonth, which stay 0 until page JUJIN has been built with init true.
     */
    public static int curMonth = 0, curYear = 0, displayMonth = 0,
            displayYear = 0;
    /**
     * JUJIN is 240; cur and per_jujin start there and follow the selected page.
     */
    public static int JUJIN = 1200 / 5, cur = JUJIN, per_jujin = JUJIN;
    /**
     * Set by the constructor so that the next build of page JUJIN recomputes the base month from
     * today.
     */
    public static boolean init = false;

    private Handler handler;

    private final ViewPager pager;
    private MonthPagerAdapter mAdapter;
    private int curposi = 0;
    private Context context;

    public MyCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(
                R.layout.calendar, this);
        pager = (ViewPager) findViewById(R.id.viewPager1);
        init = true;
        pager.setOffscreenPageLimit(3);
        mAdapter = new MonthPagerAdapter(this);
        pager.setAdapter(mAdapter);
        pager.addOnPageChangeListener(this);

        month_text = (TextView) findViewById(R.id.month_text);
        btn_left = (ImageView) findViewById(R.id.imageView1);
        btn_right = (ImageView) findViewById(R.id.imageView2);
        PagerInit();
        btn_left.setOnClickListener(this);
        btn_right.setOnClickListener(this);

    }

    public MyCalendar(Context context) {
        this(context, null);
        this.context = context;
    }

    private void PagerInit() {
        pager.setCurrentItem(JUJIN);
        curposi = JUJIN;
        cur = JUJIN;
        per_jujin = JUJIN;
    }

    public void setCalendarListener(MyCalendarListener listener) {
        this.listener = listener;
    }

    /**
     * Inner listener that runs MoRen's hooks, then moves the pager one page from cur; the
     * resulting onPageSelected updates cur, so repeated clicks keep stepping.
     */
    public class MyCalendarListener extends MoRen {
        Context context;

        public MyCalendarListener(Context context, String da) {
            super(context);
            this.context = context;
        }

        @Override
        public void LeftButtonOnClick() {
            super.LeftButtonOnClick();
            pager.setCurrentItem(cur - 1, true);

        }

        @Override
        public void RightButtonOnClick() {
            super.RightButtonOnClick();
            pager.setCurrentItem(cur + 1, true);
        }

    }

    public void setMonthText(String s) {
        month_text.setText(s);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView1:
                listener.LeftButtonOnClick();
                break;
            case R.id.imageView2:
                listener.RightButtonOnClick();
                break;
            default:
                break;
        }
    }

    /**
     * Default arrow behaviour: each arrow calls SetMonthText with -1 or +1 and then
     * SetDataOfMonth, both empty here, so their effect comes from overrides.
     */
    class MoRen {
        private Calendar ca;

        public MoRen(Context context) {
            ca = Calendar.getInstance();
        }

        public void LeftButtonOnClick() {

            SetMonthText(-1);
            SetDataOfMonth();
        }

        public void RightButtonOnClick() {

            SetMonthText(1);
            SetDataOfMonth();
        }

        public void SetMonthText(int addOrReduce) {
        }

        public void SetDataOfMonth() {
        }
    }

    /**
     * Replaced on every page build, so it refers to the last page built, which may be an
     * off-screen neighbour rather than the visible month.
     */
    private static CanlendarAdapter adapter;

    public static class MonthPagerAdapter extends PagerAdapter {

        private final MyCalendar view;
        /**
         * Maps each page position to its grid so destroyItem removes exactly that page's view.
         */
        public HashMap<Integer, NoScrollGridView> viewContainter = new HashMap<Integer, NoScrollGridView>();

        public MonthPagerAdapter(MyCalendar view) {
            this.view = view;
        }

        @Override
        public int getCount() {
            // With the start at 240, page 0 is 240 months (20 years) before today's month and page
            // 1799 is 1559 months after it.
            return 1800;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(viewContainter.remove(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Calendar ca = Calendar.getInstance();

            // For page JUJIN on first build: if today is month M of year Y, the base becomes month
            // M of year Y−20, and ca is reset to the 1st of month M so this page shows today's
            // month.
            if (position == JUJIN && init == true) {

                displayMonth = ca.get(Calendar.MONTH);
                displayYear = ca.get(Calendar.YEAR);
                // Day 1 is set before the month arithmetic so that DAY_OF_WEEK below is the
                // weekday of the 1st.
                ca.set(ca.get(Calendar.YEAR), ca.get(Calendar.MONTH),
                        1);

                ca.add(Calendar.MONTH, -JUJIN);
                curMonth = ca.get(Calendar.MONTH);
                curYear = ca.get(Calendar.YEAR);
                ca.set(displayYear, displayMonth, 1);
                month_text.setText(displayYear + "年"
                        + (displayMonth + 1) + "月");
                init = false;
            } else {
                // Any other page is the base month plus its position; for example, page 241 is
                // base + 241 months, which is one month after today's.
                ca.set(curYear, curMonth, 1);
                ca.add(Calendar.MONTH, position);
            }

            final NoScrollGridView gridView1 = (NoScrollGridView) LayoutInflater
                    .from(view.context).inflate(R.layout.noscrollgv, container, false)
                    .findViewById(R.id.gridView1);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            gridView1.setNumColumns(7);

            adapter = new CanlendarAdapter(view.context);

            // The grid receives the weekday of the 1st (Calendar.SUNDAY=1 to SATURDAY=7) and the
            // month's length.
            adapter.setWeekFirstDayOfMonth(ca.get(Calendar.DAY_OF_WEEK),
                    ca.getActualMaximum(Calendar.DAY_OF_MONTH));

            gridView1.setAdapter(adapter);
            viewContainter.put(position, gridView1);

            container.addView(gridView1);
            return gridView1;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position,
                                   Object object) {
            super.setPrimaryItem(container, position, object);
        }

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void onPageSelected(int arg0) {
        Calendar ca = Calendar.getInstance();
        // The header moves exactly one month per selection, in the direction given by comparing
        // the new page with curposi; Calendar rolls the year, so month 11 plus one becomes month 0
        // of the next year.
        ca.set(displayYear, displayMonth, 1);
        if (arg0 < curposi)
            ca.add(Calendar.MONTH, -1);
        else
            ca.add(Calendar.MONTH, 1);
        displayMonth = ca.get(Calendar.MONTH);
        displayYear = ca.get(Calendar.YEAR);
        month_text.setText(displayYear + "年" + (displayMonth + 1)
                + "月");
        curposi = arg0;
        // cur and per_jujin move one step toward the new page, so after single-page moves they
        // equal the selected page.
        if (per_jujin > arg0) {
            cur--;
            per_jujin--;
        }
        if (per_jujin < arg0) {
            cur++;
            per_jujin++;
        }
    }
}
