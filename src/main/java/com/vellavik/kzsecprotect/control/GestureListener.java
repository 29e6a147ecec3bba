/*
 * Callback that NinePointLineView uses when a gesture that began on a dot ends.
 */
package com.vellavik.kzsecprotect.control;

public interface GestureListener {
	public void onGestureFinished(); //通知接收者 手势输入结束
}
