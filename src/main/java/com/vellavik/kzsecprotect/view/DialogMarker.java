package com.vellavik.kzsecprotect.view;

/**
 * 标记接口
 *
 */
public interface DialogMarker {
}
