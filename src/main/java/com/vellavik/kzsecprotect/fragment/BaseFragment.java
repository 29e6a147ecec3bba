/*
 * Common base for the app's fragments; by default refreshFragment only shows the message badge on
 * a SafeLogonFragment and does nothing for other subclasses, which may override it.
 */
package com.vellavik.kzsecprotect.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class BaseFragment
        extends Fragment
{

    public BaseFragment()
    {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    public void refreshFragment() {
        if (this instanceof SafeLogonFragment) {
        	((SafeLogonFragment) this).showMessageBadge();
        } 
    }
}
