package com.vellavik.kzsecprotect.activity;

import android.support.v4.app.Fragment;

/**
 * Base fragment; subclasses override refreshFragInfo() to reload their displayed info.
 */
public class BaseFragment extends Fragment{
	/**
	 * Default does nothing. AccountSafeActivity overrides it to re-run its view setup.
	 */
	public void refreshFragInfo() {};
}
