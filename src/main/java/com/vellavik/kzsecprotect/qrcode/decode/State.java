/*
 * Integer constants naming the scan loop's three states: preview, success and done.
 */
package com.vellavik.kzsecprotect.qrcode.decode;

/**
 * 扫描循环的状态
 */
final class State {
	static final int PREVIEW = 0;
	static final int SUCCESS = 1;
	static final int DONE = 2;
}
