/*
 * Ties a SwitchListener to the SettingItemView whose switch it was created for.
 */
package com.vellavik.kzsecprotect.control;

final class SettingSwitchListener implements SwitchListener {
	
	final SettingItemView item;

	SettingSwitchListener(SettingItemView item) {
		this.item = item;
	}
}
