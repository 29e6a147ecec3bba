/*
 * Input field whose right compound drawable works as a clear icon. The constructor attaches a
 * focus listener and a text watcher to the field. updateClearIcon sets the icon only while the
 * field has focus and is not empty, and onTouchEvent clears the text when a touch ends over the
 * icon.
 */
package com.vellavik.kzsecprotect.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.vellavik.kzsecprotect.R;

/**
 * 带清除按钮的输入框：有焦点且有内容时右侧显示清除图标，点击图标清空内容。
 */
public class EditTextDisplay extends EditText {

    private Drawable clearDrawable;

    public EditTextDisplay(Context context) {
        this(context, null);
    }

    public EditTextDisplay(Context context, AttributeSet attrs) {
        // Uses the platform editTextStyle, so the field keeps normal EditText styling when
        // inflated from XML.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public EditTextDisplay(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        clearDrawable = getResources().getDrawable(R.drawable.edittext_clear);
        setOnFocusChangeListener(new DisplayFocusListener(this));
        addTextChangedListener(new DisplayTextWatcher(this));
    }

    static void updateClearIcon(EditTextDisplay display) {
        Drawable right = display.hasFocus() && display.length() > 0 ? display.clearDrawable : null;
        // Sets all four compound drawables, so any left, top or bottom drawable set elsewhere is
        // removed.
        display.setCompoundDrawablesWithIntrinsicBounds(null, null, right, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit test covers the strip from the icon's left edge to the view's right edge and
        // ignores the vertical position. For example, width 600, right padding 20 and icon width
        // 48 clear the text for x of 532 or more.
        Drawable right = getCompoundDrawables()[2];
        // 抬起点落在清除图标上时清空
        if (right != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingRight() - right.getIntrinsicWidth()) {
            setText("");
        }
        // The event still reaches EditText, so normal cursor and focus handling continue.
        return super.onTouchEvent(event);
    }
}
