/*
 * An empty View subclass that only hands the context to View and adds no drawing or behaviour.
 */
package com.vellavik.kzsecprotect.utils;

import android.content.Context;
import android.view.View;

/**
 * 空视图
 */
public final class PlaceholderView extends View {

	/**
	 * 根据context创建空的View对象
	 */
	public PlaceholderView(Context context) {
		super(context);
	}
}
