/*
 * Shows a vertical list of theme collections fetched from the server. onCreateView finds the list
 * and turns off pull-to-refresh and load-more. onActivitySetup is done in onActivityCreated, which
 * sets the layout and creates the collections list. Each onResume calls loadPicks, which wraps
 * that list in a new adapter, requests getPicks and replaces the list contents on success. A tap
 * launches the collection's app if it is installed, or otherwise opens its Play URL, and then logs
 * a click event.
 */
package com.zenlanor.cma.clauncher.theme.collections.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenlanor.cma.clauncher.theme.collections.adapter.PicksAdapter;
import com.zenlanor.cma.clauncher.theme.collections.analytics.Analytics;
import com.zenlanor.cma.clauncher.theme.collections.api.ApiCallback;
import com.zenlanor.cma.clauncher.theme.collections.api.ApiClient;
import com.zenlanor.cma.clauncher.theme.collections.bean.PicksBean;
import com.zenlanor.cma.clauncher.theme.collections.util.AppUtils;
import com.zenlanor.cma.clauncher.theme.collections.widget.SpaceItemDecoration;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.theme.collections.emoji.cute.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 首页精选合集列表
 */
public class PicksFragment extends Fragment {

    private static final String TAG = PicksFragment.class.getSimpleName();

    private XRecyclerView recyclerView;
    private PicksAdapter adapter;
    /**
     * The adapter, the tap listener and the response callback all share this one list; it is
     * refilled in place and never replaced.
     */
    private List<PicksBean.ThemeCollectionListBean> collections;

    public static PicksFragment newInstance(String name) {
        PicksFragment fragment = new PicksFragment();
        Bundle args = new Bundle();
        args.putString("name", name);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Every call builds a new adapter and sends a new request. loadPicks reads collections, which
     * is created in onActivityCreated(), so this relies on onActivityCreated() having already run.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadPicks();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_picks, container, false);

        recyclerView = view.findViewById(R.id.picksRecyclerView);
        // Pull and load-more are both off, so onResume is the only thing that reloads the list.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        recyclerView.setHasFixedSize(true);
        // A single-column vertical list.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        int leftSpace = (int) getResources().getDimension(R.dimen.home_picks_recyclerview_spacing_left);
        int topSpace = (int) getResources().getDimension(R.dimen.home_picks_recyclerview_spacing_top);
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(leftSpace, topSpace, 0, 0, RecyclerView.VERTICAL, false);
        recyclerView.addItemDecoration(itemDecoration);
        collections = new ArrayList<>();
    }


    private void loadPicks() {
        // Each new adapter wraps the same collections list, so the items from the previous load
        // stay visible until the response arrives.
        adapter = new PicksAdapter(getActivity(), collections);
        adapter.setOnItemClickListener(new PicksAdapter.PicksItemListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position is used directly as an index into collections.
                PicksBean.ThemeCollectionListBean bean = collections.get(position);
                String packageName = bean.getPackage_name();
                // An installed collection app is launched directly, and nothing opens if it has no
                // launcher activity. Otherwise its Play URL is opened, preferably in the Play Store
                // app.
                if (AppUtils.isAppInstalled(getActivity(), packageName)) {
                    // getLaunchIntentForPackage returns null when the package has no launcher
                    // activity.
                    Intent it = getActivity().getPackageManager().getLaunchIntentForPackage(packageName);
                    if (it != null) {
                        startActivity(it);
                    }
                } else {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bean.getGooglePlayUrl()));
                        // An explicit component aims the intent at the Play Store's own activity;
                        // if that activity is missing, startActivity throws and the catch block
                        // below takes over.
                        intent.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        try {
                            // The fallback is an implicit VIEW intent that any app able to open
                            // the URL can handle; if none can, the error is printed and the tap
                            // opens nothing.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bean.getGooglePlayUrl()));
                            startActivity(intent);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                }
                // The event is logged in every outcome, including when nothing was opened.
                Analytics.getInstance().logEvent("picks_click_" + bean.getCollection_name());
            }
        });
        recyclerView.setAdapter(adapter);
        ApiClient.getInstance().getService().getPicks().enqueue(new ApiCallback<PicksBean>() {
            @Override
            public void onSuccess(PicksBean body) {
                Log.i(TAG, "" + new Gson().toJson(body));
                if (body != null) {
                    PicksBean.DataBean data = body.getData();
                    // Only code 100 is accepted; any other code or a null body leaves the current
                    // list in place.
                    if (data != null && data.getCode() == 100) {
                        List<PicksBean.ThemeCollectionListBean> list = data.getTheme_collection_list();
                        // A null or empty response list also keeps the previous entries instead of
                        // clearing them.
                        if (list != null && list.size() > 0) {
                            // The list is cleared before adding, so repeated loads from onResume()
                            // replace entries instead of duplicating them.
                            collections.clear();
                            // The adapter is notified once after the clear and again after the new
                            // items are added.
                            adapter.notifyDataSetChanged();
                            collections.addAll(list);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                // Failure is logged at debug level only, and the previous entries stay visible.
                Log.d(TAG, "onFailure " + t.getMessage());
            }
        });
    }
}
