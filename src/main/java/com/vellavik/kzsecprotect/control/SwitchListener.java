/*
 * Empty marker type that switch listeners such as LockItemView implement.
 */
package com.vellavik.kzsecprotect.control;

public interface SwitchListener {
}
