/*
 * Shows a three-column grid of themes fetched from the server. onCreateView inflates the layout
 * and installs a pull-to-refresh listener. onActivityCreated sets up the grid, creates the themes
 * list and calls loadThemes, which wraps that list in an adapter and enqueues the getHomeThemes
 * request. On success the returned themes are shuffled, except on the first open, and appended. A
 * tap opens the theme preview and logs an event. The refresh listener, the adapter and the
 * response callback all work on the same themes list.
 */
package com.zenlanor.cma.clauncher.theme.collections.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenlanor.cma.clauncher.theme.collections.PreferenceHelper;
import com.zenlanor.cma.clauncher.theme.collections.adapter.ThemeAdapter;
import com.zenlanor.cma.clauncher.theme.collections.analytics.Analytics;
import com.zenlanor.cma.clauncher.theme.collections.api.ApiCallback;
import com.zenlanor.cma.clauncher.theme.collections.api.ApiClient;
import com.zenlanor.cma.clauncher.theme.collections.bean.HomeBean;
import com.zenlanor.cma.clauncher.theme.collections.bean.ThemeBean;
import com.zenlanor.cma.clauncher.theme.collections.ui.activity.ThemePreviewActivity;
import com.zenlanor.cma.clauncher.theme.collections.widget.SpaceItemDecoration;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.theme.collections.emoji.cute.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;

/**
 * 首页主题列表
 */
public class HomeFragment extends Fragment {

    private static final String TAG = HomeFragment.class.getSimpleName();

    private XRecyclerView recyclerView;
    private ThemeAdapter adapter;
    private List<ThemeBean> themes;

    /**
     * Set to true only on the first open and never reset for this instance; it is not stored
     * anywhere.
     */
    private boolean isNewUser;

    /**
     * The name is only placed in the arguments bundle under "name".
     */
    public static HomeFragment newInstance(String name) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putString("name", name);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the fragment manager
        // attaches it.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_home, container, false);

        recyclerView = view.findViewById(R.id.homeRecyclerView);
        // Pull-to-refresh makes no network request. It only reshuffles the themes already loaded,
        // and when nothing has loaded yet it only ends the refresh.
        XRecyclerView.LoadingListener listener = new XRecyclerView.LoadingListener() {
            @Override
            public void onLoadMore() {
            }

            @Override
            public void onRefresh() {
                if (themes != null && themes.size() > 0) {
                    // The shuffle reorders the same list the adapter holds, so
                    // notifyDataSetChanged is enough to show the new order.
                    Collections.shuffle(themes);
                    adapter.notifyDataSetChanged();
                }
                // Called in every case, so the refresh indicator always stops.
                recyclerView.refreshComplete();
            }
        }; // 下拉刷新
        recyclerView.setLoadingListener(listener);
        recyclerView.setLoadingMoreEnabled(false); // 关闭上拉加载
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // recyclerView was assigned in onCreateView, which runs before onActivityCreated, so it is
        // not null here.
        recyclerView.setHasFixedSize(true);
        int spanCount = 3;
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), spanCount);
        recyclerView.setLayoutManager(layoutManager);
        // Uses the downloaded screen's dimension resources, so both grids get the same spacing.
        int leftSpace = (int) getResources().getDimension(R.dimen.downloaded_recyclerview_spacing_left);
        int topSpace = (int) getResources().getDimension(R.dimen.downloaded_recyclerview_spacing_top);
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(leftSpace, topSpace, 0, 0, RecyclerView.VERTICAL, false);
        recyclerView.addItemDecoration(itemDecoration);
        // The list is created before loadThemes so the adapter and the response callback share
        // this instance.
        themes = new ArrayList<>();
        loadThemes();
    }

    private void loadThemes() {
        // Outside the first open, the request is keyed by this app's package name.
        String name = getActivity().getPackageName();
        // The flag is true until the first open stores false, so only that open asks for
        // "new_user_recommend" instead of the package name. isNewUser then keeps the server's order.
        boolean firstOpen = PreferenceHelper.getInstance().getBoolean("first_open_home", true);
        if (firstOpen) {
            // 第一次打开首页，请求新用户推荐主题
            isNewUser = true;
            name = "new_user_recommend";
            // The flag is cleared before the request completes, so if that request fails the next
            // open asks by package name.
            PreferenceHelper.getInstance().putBoolean("first_open_home", false);
        }
        // The adapter is installed before the request, so the grid stays empty until a response
        // arrives.
        adapter = new ThemeAdapter(getActivity(), themes);
        adapter.setOnItemClickListener(new ThemeAdapter.ThemeItemListener() {
            @Override
            public void onItemClick(View view, int position) {
                Log.d(TAG, "onItemClick,jumpTo preview: " + position);
                // The position is an index into themes, and the event name ends with that theme's
                // id.
                ThemePreviewActivity.start(getActivity(), themes.get(position));
                Analytics.getInstance().logEvent("theme_show_" + themes.get(position).getId());
            }
        });
        recyclerView.setAdapter(adapter);
        ApiClient.getInstance().getService().getHomeThemes(name).enqueue(new ApiCallback<HomeBean>() {

            @Override
            public void onSuccess(HomeBean bean) {
                Log.i(TAG, "" + new Gson().toJson(bean));
                if (bean != null) {
                    HomeBean.DataBean data = bean.getData();
                    // Only code 100 is accepted; any other code, or a null body or data, leaves
                    // the grid unchanged.
                    if (data != null && data.getCode() == 100) {
                        List<ThemeBean> list = data.getTheme_collection().getTheme_list();
                        if (list != null && list.size() > 0) {
                            if (!isNewUser) {
                                Collections.shuffle(list); // 随机排序，保持列表的随机性
                            }
                            // Items are appended rather than replacing the list, which starts
                            // empty because onActivityCreated creates it just before loading.
                            themes.addAll(list);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                // Failure is only logged; the grid keeps whatever it had.
                Log.e(TAG, "onFailure " + t.getMessage());
            }
        });
    }
}
