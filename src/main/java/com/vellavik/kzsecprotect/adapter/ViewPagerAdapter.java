/*
 * Each page object is the View itself, so isViewFromObject compares by identity. instantiateItem
 * inserts the list's view into the container at index 0 and destroyItem removes it, leaving the
 * list unchanged.
 */
package com.vellavik.kzsecprotect.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages over a fixed list of views. getCount() returns the page count.
 */
public final class ViewPagerAdapter extends PagerAdapter {
	public ViewPagerAdapter(List views) {
		this.views = views;

	}

	@Override
	public final int getCount() {
		return views.size();

	}

	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		// Android allows a view to be added only while it has no parent, so a page must be
		// destroyed before it is instantiated again.
		container.addView((View) views.get(position), 0);
		return views.get(position);
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return view == object;

	}

	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) views.get(position));

	}

	private List views;
}
