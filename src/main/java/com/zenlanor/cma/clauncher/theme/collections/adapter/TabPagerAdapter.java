/*
 * Backs a tabbed pager with a fixed list of fragments and a parallel list of string resource ids
 * for the tab titles. Both lists are indexed by the same position, so titleResIds needs at least
 * as many entries as there are fragments.
 */
package com.zenlanor.cma.clauncher.theme.collections.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {

	private List<Integer> titleResIds;

	private List<Fragment> fragments;

	private Context context;

	public TabPagerAdapter(Context context, FragmentManager fm, List<Fragment> fragmentList, List<Integer> titleResIds) {
		super(fm);
		this.context = context;
		this.titleResIds = titleResIds;
		this.fragments = fragmentList;
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	@Override
	public Fragment getItem(int position) {
		return this.fragments.get(position);
	}

	@Override
	public int getCount() {
		return this.fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Resolves the title's resource id through the context each time a title is requested.
		return context.getString(titleResIds.get(position));
	}
}
