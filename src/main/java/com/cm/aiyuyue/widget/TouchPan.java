/*
 * Draws a square panel on a SurfaceView from a background thread: a background image, a center
 * image turned by mStartAngle, and three labels laid along arcs. Touch events arrive on the UI
 * thread and change only the stored X positions and mStartAngle. mStartAngle is volatile, so the
 * drawing thread sees each new angle. During a drag the angle follows the horizontal distance
 * scaled by mKeepOutPercentage, and on release it snaps to 60 or 0 degrees. The thread starts in
 * surfaceCreated and redraws about every 150 ms until surfaceDestroyed clears isRunning.
 */
package com.cm.aiyuyue.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.cm.aiyuyue.R;

public class TouchPan extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    // 文字笔
    private Paint mTextPaint;
    // 文字大小
    private float mTextSize;
    // 默认屏蔽
    private float mKeepOutPercentage = 0.3f;
    // 中间图片的内边距
    private int mInterval = 60;

    // 中间图片
    private Bitmap mCenterBitmap;
    // 中心点
    private int mCenter;
    // 背景图
    private Bitmap mBgBitmap;
    // 当前点击的步长
    private int mCurrentPosition = 0;
    // 触发旋转的距离阈值
    private int mMaxDistance = 60;
    // 默认速度
    private float mSpeed = 10.0f;
    // 开始触摸的位置(就一个位置,竖向没办法判断)
    private float mStartPositionX;
    private float mStartPositionY;
    // 结束触摸的位置(同上)
    private float mEndPositionX;
    private float mEndPositionY;
    // 当前移动距离(惯性移动距离),只要两点决定一条直线
    private float mCurrentDistance;
    // 初始化线程
    private Thread t;
    // 标志位
    private boolean isRunning = false;
    // 星期
    private String[] mDayTime;
    // 控件边长
    private int mRadios;
    // 初始化方向
    private volatile float mStartAngle = 0;
    // 画布
    private Canvas mCanvas;
    /**
     * Each frame's canvas is locked and posted through this holder.
     */
    private SurfaceHolder mHolder;
    //绘制范围
    RectF mRange = new RectF();
    //是否开始动画
    private boolean isMove = false;
    //是否停止
    private boolean isMoveEnd = true;

    public TouchPan(Context context) {
        // Delegates so that both constructors load the bitmaps and register the surface callback.
        this(context, null);
    }

    public TouchPan(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 初始化背景图片
        mBgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg2);
        mCenterBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.meizi);
        // 初始化文字
        mDayTime = new String[]{"一周3天", "一周2天", "一周4天",};
        // 初始化字号
        mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics());
        // 获取SurfaceHolder
        mHolder = getHolder();
        // 添加Callback接口
        mHolder.addCallback(this);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setKeepScreenOn(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every event keeps MOVE and UP coming to this view after DOWN.
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                isRunning = true;
                start(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                updata(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // CANCEL is handled like UP, so an interrupted gesture still settles the angle.
                finish(event.getX(), event.getY());
                break;
        }
        return true;
    }

    /**
     * Settles the angle after a gesture by comparing the drag scaled by 0.3 with mMaxDistance 60:
     * a 250 px drag to the right gives 75 and snaps to 60 degrees, while 200 px gives exactly 60
     * and snaps to 0, as do leftward drags.
     */
    private void finish(float x, float y) {
        // 触摸结束：静止或动画
        isMove = true;
        isMoveEnd = true;
        // 赋值
        mEndPositionX = x;
        mEndPositionY = 0;
        // 移动距离计算出来
        mCurrentDistance = mEndPositionX - mStartPositionX;
        // 如果移动比例大于滞留比例,则继续进行动画
        if (mCurrentDistance * mKeepOutPercentage > mMaxDistance) {
            mStartAngle = 60;
        } else {
            mStartAngle = 0;
        }
    }

    /**
     * Follows the finger: a 100 px drag to the right turns the image 30 degrees clockwise, and a
     * leftward drag gives a negative, counter-clockwise angle.
     */
    private void updata(float x, float y) {
        // 触摸中：根据移动距离计算旋转角度
        // 结束位置点赋值
        mEndPositionX = x;
        mEndPositionY = 0;
        mCurrentDistance = mEndPositionX - mStartPositionX;
        mStartAngle = mCurrentDistance * mKeepOutPercentage;
    }

    /**
     * Only the X position is kept; later moves measure their distance from it.
     */
    private void start(float x, float y) {
        // 触摸开始：获取位置
        mStartPositionX = x;
        mStartPositionY = 0;
        isMove = true;
        isMoveEnd = false;
    }

    //onMeasured测量自己的大小
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Forces a square from the smaller measured side; mRadios is that side length and mCenter
        // half of it, and the drawing code uses both.
        int width = Math.min(getMeasuredWidth(), getMeasuredHeight());
        mCenter = width / 2;
        mRadios = width;
        setMeasuredDimension(width, width);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // 初始化文字画笔
        mTextPaint = new Paint();
        // 画笔抗锯齿
        mTextPaint.setAntiAlias(true);
        // 画笔防抖动
        mTextPaint.setDither(true);
        // 画笔颜色
        mTextPaint.setColor(Color.WHITE);
        // 文字大小
        mTextPaint.setTextSize(mTextSize);
        // 定义绘制范围
        mRange = new RectF(0, 0, mRadios, mRadios);
        // 绘制线程开启
        isRunning = true;
        // A new thread starts for each created surface and ends once surfaceDestroyed sets
        // isRunning false.
        t = new Thread(this);
        t.start();

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // 停止绘制线程
        isRunning = false;
    }

    @Override
    public void run() {
        while (isRunning) {
            // Paces the loop: a frame that takes 40 ms is followed by a 110 ms sleep, so frames
            // start about 150 ms apart; a frame of 150 ms or more gets no sleep.
            long start = System.currentTimeMillis();
            draw();
            long end = System.currentTimeMillis();
            try {
                if (end - start < 150) {
                    Thread.sleep(150 - (end - start));
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 绘图
     */
    private void draw() {
        try {
            // lockCanvas can return null while the surface is not ready, and then nothing is
            // drawn; the finally posts any locked canvas even if drawing threw.
            mCanvas = mHolder.lockCanvas();
            if (mCanvas != null) {
                drawBg();
                // The background is drawn unrotated, but drawImage rotates the canvas without
                // restoring it, so the labels drawn next turn with the image.
                drawImage(mStartAngle);
                drawText(180);
            }
        } catch (Exception e) {
            // 绘制失败时跳过本帧
        } finally {
            if (mCanvas != null) {
                mHolder.unlockCanvasAndPost(mCanvas);
            }
        }
    }

    private void drawImage(float mStartAngle) {
        // 画中心图片
        mCanvas.rotate(mStartAngle, mRadios / 2, mRadios / 2);
        mCanvas.drawBitmap(mCenterBitmap, null, new Rect(mInterval, mInterval, mRadios - mInterval, mRadios - mInterval), null);
    }

    private void drawText(int angle) {
        for (int i = 0; i < mDayTime.length; i++) {
            Path mPath = new Path();
            // The arc box is inset by a quarter of the side: a 400 px view gives mCenter 200 and a
            // box from 100 to 300.
            RectF arcRect = new RectF(mCenter / 2, mCenter / 2, mRadios - mCenter / 2, mRadios - mCenter / 2);
            // Splits 180 degrees with integer division: 3 labels get 60 degrees each, starting at
            // 0, 60 and 120, measured clockwise from the 3 o'clock direction.
            mPath.addArc(arcRect, angle / (mDayTime.length) * i, angle / (mDayTime.length));
            // 沿弧线画文字
            mCanvas.drawTextOnPath(mDayTime[i], mPath, 0, 0, mTextPaint);
        }
    }

    /**
     * 画背景
     */
    private void drawBg() {
        // 画底部防护板
        mCanvas.drawColor(0x8fffffff);
        // 画背景图片
        mCanvas.drawBitmap(mBgBitmap, null, new Rect(0, 0, mRadios, mRadios), null);
    }

}
