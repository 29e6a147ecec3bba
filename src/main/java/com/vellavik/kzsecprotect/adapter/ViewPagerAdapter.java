package com.vellavik.kzsecprotect.adapter;

import android.support.v4.view.ar;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages over a fixed list of views. a() returns the page count.
 */
public final class ViewPagerAdapter extends ar {
	public ViewPagerAdapter(List views) {
		this.views = views;

	}

	@Override
	public final int a() {
		return views.size();

	}

	@Override
	public final Object a(ViewGroup container, int position) {
		container.addView((View) views.get(position), 0);
		return views.get(position);
	}

	@Override
	public final boolean a(View view, Object object) {
		// The key is the view itself, so an identity comparison is enough.
		return view == object;

	}

	@Override
	public final void b(ViewGroup container, int position) {
		container.removeView((View) views.get(position));

	}

	private List views;
}
