/*
 * A two-state switch drawn from three drawables: an on background, an off background and a thumb.
 * The checked flag is the only state. setChecked changes it and repaints, and onDraw picks the
 * background and puts the thumb at the right edge when checked or the left edge when not.
 * onMeasure sizes the view from the on image for wrap_content, or from the measure spec otherwise.
 * The touch listener consumes nothing, so state changes only through setChecked.
 */
package com.vellavik.kzsecprotect.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.vellavik.kzsecprotect.R;

/**
 * 自定义开关控件
 */
public class CustomSwitchView extends View implements android.view.View.OnTouchListener {

    /**
     * 开关打开的背景图片
     */
    private Drawable onDrawable;

    /**
     * 开关关闭的背景图片
     */
    private Drawable offDrawable;

    /**
     * 滑动按钮的图片
     */
    private Drawable thumbDrawable;

    /**
     * 当前的开关状状
     */
    private boolean checked = false;

    private SwitchListener listener = null;

    /**
     * 初始化
     */
    public CustomSwitchView(Context context) {
        super(context);
        init();
    }

    public CustomSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomSwitchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {

        onDrawable = getResources().getDrawable(R.drawable.switch_on_image);
        offDrawable = getResources().getDrawable(R.drawable.switch_off_image);
        thumbDrawable = getResources().getDrawable(R.drawable.switch_button_image);

        // Registers the view as its own touch listener. Because onTouch returns false, touches
        // continue to the normal View handling.
        this.setOnTouchListener(this);
    }

    /**
     * 设置事件监听
     */
    public final void setListener(SwitchListener listener) {
        this.listener = listener;
    }

    /**
     * 设置是否选中
     */
    public final void setChecked(boolean checked) {
        // Repaints only on a real change, so repeated calls with the same value cost nothing.
        if (this.checked != checked) {
            this.checked = checked;
            this.invalidate();
        }
    }

    public final boolean isChecked() {
        return checked;
    }

    /**
     * 绘制过程
     * 
     * @param canvas
     */
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Uses the canvas clip bounds, not getWidth and getHeight, as the area to fill and to
        // place the thumb in.
        Rect bounds = canvas.getClipBounds();

        // When enabled, only the two backgrounds get the enabled state and the thumb keeps its
        // current state. When disabled, all three drawables are reset to the empty state.
        if (isEnabled()) {
            onDrawable.setState(ENABLED_STATE_SET);
            offDrawable.setState(ENABLED_STATE_SET);
        } else {
            onDrawable.setState(EMPTY_STATE_SET);
            offDrawable.setState(EMPTY_STATE_SET);
            thumbDrawable.setState(EMPTY_STATE_SET);
        }

        // 绘制背景
        if (checked) {
            onDrawable.setBounds(bounds);
            onDrawable.draw(canvas);
        } else {
            offDrawable.setBounds(bounds);
            offDrawable.draw(canvas);
        }

        int thumbWidth = thumbDrawable.getIntrinsicWidth();
        int thumbHeight = thumbDrawable.getIntrinsicHeight();

        // 按高度缩放滑动按钮
        if (thumbHeight > bounds.height()) {
            thumbHeight = bounds.height();
            thumbWidth = (int) (((float) thumbHeight / (float) thumbDrawable.getIntrinsicHeight()) * thumbDrawable
                    .getIntrinsicWidth());
        }

        float thumbLeft = 0;

        // 绘制滑动按钮
        if (checked) {
            // Checked puts the thumb flush right: with a width of 100 and a thumb 20 wide, left is
            // 80. The clamp below moves it to 0 when the view is narrower than the thumb.
            thumbLeft = bounds.width() - thumbWidth;
        } else {
            thumbLeft = 0;
        }
        if (thumbLeft < 0) {
            thumbLeft = 0;
        } else if (thumbLeft > bounds.width() - thumbWidth) {
            thumbLeft = bounds.width() - thumbWidth;
        }

        Rect thumbBounds = new Rect();
        // The thumb is always drawn from the top edge. It is not centred vertically when it is
        // shorter than the view.
        thumbBounds.set((int) thumbLeft, 0, (int) thumbLeft + thumbWidth, thumbHeight);

        thumbDrawable.setBounds(thumbBounds);
        thumbDrawable.draw(canvas);

    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int preferreHeight = 0;
        int preferreWidth = 0;

        // Reads getLayoutParams() without a null check, so the view must have layout params before
        // it is measured. wrap_content takes the on image's intrinsic size; the off image is not
        // consulted.
        if (this.getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT && onDrawable != null) {
            preferreHeight = onDrawable.getIntrinsicHeight();
        } else {
            final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            // An UNSPECIFIED spec has no size to use, so fixed defaults apply: height 20 here and
            // width 50 below.
            if (heightMode != MeasureSpec.AT_MOST && heightMode != MeasureSpec.EXACTLY) {
                preferreHeight = 20;
            } else {
                preferreHeight = heightSize;
            }
        }

        if (this.getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT && onDrawable != null) {
            preferreWidth = onDrawable.getIntrinsicWidth();
        } else {
            final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            if (widthMode != MeasureSpec.AT_MOST && widthMode != MeasureSpec.EXACTLY) {
                preferreWidth = 50;
            } else {
                preferreWidth = widthSize;
            }
        }

        setMeasuredDimension(preferreWidth, preferreHeight);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returning false leaves the event unconsumed, so touches never toggle the switch or
        // notify the stored listener from here.
        return false;
    }

}
