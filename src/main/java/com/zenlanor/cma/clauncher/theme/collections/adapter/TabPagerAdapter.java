package com.zenlanor.cma.clauncher.theme.collections.adapter;

import android.content.Context;
import android.support.v4.app.i;
import android.support.v4.app.n;
import android.support.v4.app.r;

import java.util.List;

/**
 * Pairs fragments and tab titles by index; titleResIds must be at least as long as the fragment
 * list, or the title lookup throws.
 */
public class TabPagerAdapter extends r {

	private List<Integer> titleResIds;

	private List<i> fragments;

	private Context context;

	public TabPagerAdapter(Context context, n fm, List<i> fragmentList, List<Integer> titleResIds) {
		super(fm);
		this.context = context;
		this.titleResIds = titleResIds;
		this.fragments = fragmentList;
	}

	@Override
	public int a(Object object) {
		return super.a(object);
	}

	@Override
	public i a(int position) {
		return this.fragments.get(position);
	}

	@Override
	public int b() {
		return this.fragments.size();
	}

	@Override
	public CharSequence c(int position) {
		// The stored Integer is unboxed to a string resource id.
		return context.getString(titleResIds.get(position));
	}
}
