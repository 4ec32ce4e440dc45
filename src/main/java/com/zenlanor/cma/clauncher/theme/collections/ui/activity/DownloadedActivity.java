/*
 * Lists the themes saved on external storage in a three-column grid and applies a tapped one to an
 * installed launcher. onCreate builds the grid and its adapter and scans storage into
 * downloadedList. It then parses a stored JSON config into resultBean and sets
 * hasApplyAppInstalled, and onThemeSelected reads both when an item is tapped. A long press turns
 * on the adapter's edit mode. In that mode a tap only leaves edit mode, and a delete removes the
 * entry and its whole folder. Applying launches the chosen launcher package, then 500 ms later
 * sends it a sticky broadcast carrying the theme file path.
 */
package com.zenlanor.cma.clauncher.theme.collections.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.zenlanor.cma.clauncher.theme.collections.adapter.DownloadedAdapter;
import com.zenlanor.cma.clauncher.theme.collections.base.BaseActivity;
import com.zenlanor.cma.clauncher.theme.collections.bean.DirectTheFlowResponse;
import com.zenlanor.cma.clauncher.theme.collections.bean.DownloadedBean;
import com.zenlanor.cma.clauncher.theme.collections.util.AppUtils;
import com.zenlanor.cma.clauncher.theme.collections.PreferenceHelper;
import com.zenlanor.cma.clauncher.theme.collections.widget.LauncherChooseDialog;
import com.zenlanor.cma.clauncher.theme.collections.widget.SpaceItemDecoration;
import com.zenlanor.cma.clauncher.theme.collections.widget.TitleView;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.theme.collections.emoji.cute.R;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

/**
 * 已下载列表
 */
public class DownloadedActivity extends BaseActivity {

    private static final String TAG = DownloadedActivity.class.getSimpleName();

    /**
     * The adapter wraps the same list object as downloadedList, so every change to that list must
     * be followed by a notify call on the adapter before the grid shows it.
     */
    private DownloadedAdapter adapter;
    private List<DownloadedBean> downloadedList;
    /**
     * Stays null until loadConfig parses a non-null config; onThemeSelected checks for null before
     * reading it.
     */
    private DirectTheFlowResponse.DataBean.ResultBean resultBean;
    /**
     * Set only by loadConfig, which runs once from onCreate, so a launcher installed while this
     * screen is open is not noticed until the activity is recreated; false when no config is
     * stored.
     */
    private boolean hasApplyAppInstalled;

    public static void start(Context context) {
        Intent starter = new Intent(context, DownloadedActivity.class);
        context.startActivity(starter);
    }

    @Override
    public void onClick(View v) {
        // One handler serves the title bar's back arrow, which initViews registers through
        // TitleView; any other id is ignored.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloaded);
        // initViews must come before loadLocalDownloads, which adds to downloadedList and notifies
        // the adapter, and both are created in initViews.
        initViews();
        loadLocalDownloads();
        // The config only matters when an item is tapped, so it can be loaded after the list is
        // filled.
        loadConfig();

    }

    /**
     * 递归删除文件夹
     */
    public static void deleteRecursively(File dir) {
        // Null, missing or plain-file arguments do nothing. Files are deleted, subfolders are
        // handled depth-first, and the folder itself is deleted last because File.delete only
        // removes an empty directory. Delete results are not checked, so a folder that still holds
        // an undeletable entry stays on disk.
        if (dir != null && dir.exists() && dir.isDirectory()) {
            File[] files = dir.listFiles();
            for (File f : files) {
                if (f.isFile()) {
                    f.delete();
                } else if (f.isDirectory()) {
                    deleteRecursively(f);
                }
            }
            dir.delete();
        }
    }

    // 删除本地主题数据
    public static void deleteDirectory(final String dirPath) {
        deleteRecursively(new File(dirPath));
    }

    private void sendApplyTheme(final String themePackage, final String packageName) {
        // The launcher's main entry is started first; RESET_TASK_IF_NEEDED brings its existing
        // task to the front in a reset state.
        Intent bootIntent = new Intent(Intent.ACTION_MAIN);
        bootIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        bootIntent.setPackage(packageName);
        bootIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        startActivity(bootIntent);
        // The Handler is created on the calling thread, which here is the main thread from a tap,
        // and the broadcast is posted 500 ms after the launch instead of at once.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                Intent it = new Intent();
                // ThemePackage carries what onItemClick passes, the absolute path of the theme's
                // 320.amr file, while "package" tells the receiver which app sent it.
                it.putExtra("ThemePackage", themePackage);
                it.putExtra("package", getPackageName());
                // setPackage limits delivery to the chosen launcher package only.
                it.setPackage(packageName);
                it.setAction("com.zenlanor.clauncher.theme.applytheme");
                // A sticky broadcast is kept after delivery, so a receiver that registers later
                // still gets this last intent.
                sendStickyBroadcast(it);
            }
        }, 500);
    }

    private void onThemeSelected(final String themePackage) {
        // Without any configured launcher installed, the tap only shows an install hint naming the
        // checkInstall app, and it does nothing at all when the config or its checkInstall entry
        // is missing.
        if (!hasApplyAppInstalled) {
            // 安装引导
            if (resultBean != null) {
                DirectTheFlowResponse.DataBean.ResultBean.CheckInstallBean bean = resultBean.getCheckInstall();
                if (bean != null) {
                    Toast.makeText(this, String.format(getResources().getString(R.string.theme_preview_guide_install_app), bean.getAppName()), Toast.LENGTH_SHORT).show();
                }
            }
            return;
        }
        // 应用主题到桌面
        List<DirectTheFlowResponse.DataBean.ResultBean.CheckApplyBean> list = new ArrayList<DirectTheFlowResponse.DataBean.ResultBean.CheckApplyBean>();
        if (resultBean != null) {
            List<DirectTheFlowResponse.DataBean.ResultBean.CheckApplyBean> checkApplyList = resultBean.getCheckApply();
            if (checkApplyList != null) {
                for (DirectTheFlowResponse.DataBean.ResultBean.CheckApplyBean bean : checkApplyList) {
                    if (AppUtils.isAppInstalled(DownloadedActivity.this, bean.getPackageName())) {
                        list.add(bean);
                    }
                }
            }
        }
        // With more than one candidate, the user picks one in a dialog. The dialog is dismissed
        // before the theme is sent. With none left installed, the tap does nothing.
        if (list.size() > 1) {
            final LauncherChooseDialog dialog = new LauncherChooseDialog(this, list);
            dialog.setListener(new LauncherChooseDialog.OnItemSelectListener() {

                @Override
                public void onItemSelect(DirectTheFlowResponse.DataBean.ResultBean.CheckApplyBean bean) {
                    dialog.dismiss();
                    sendApplyTheme(themePackage, bean.getPackageName());
                }
            });
            dialog.show();
        } else if (list.size() == 1) {
            final String packageName = list.get(0).getPackageName();
            sendApplyTheme(themePackage, packageName);
        }
    }

    private void initViews() {
        TitleView titleView = findViewById(R.id.titleView);
        titleView.setOnBackClickListener(this);
        XRecyclerView recyclerView = findViewById(R.id.downloadedRecyclerView);
        recyclerView.setHasFixedSize(true);
        // Three items per grid row.
        int spanCount = 3;
        recyclerView.setLayoutManager(new GridLayoutManager(this, spanCount));
        int leftSpace = (int) getResources().getDimension(R.dimen.downloaded_recyclerview_spacing_left);
        int topSpace = (int) getResources().getDimension(R.dimen.downloaded_recyclerview_spacing_top);
        // Left and top spacing come from dimension resources and are converted to whole pixels by
        // the int cast.
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(leftSpace, topSpace, 0, 0, RecyclerView.VERTICAL, false);
        recyclerView.addItemDecoration(itemDecoration);
        // The list is filled only by the local storage scan, so pull-to-refresh and load-more are
        // both turned off.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);

        downloadedList = new ArrayList<DownloadedBean>();
        adapter = new DownloadedAdapter(this, downloadedList);
        adapter.setOnItemClickListener(new DownloadedAdapter.DownloadedItemListener() {

            @Override
            public void onItemClick(View view, int position) {
                Log.d(TAG, "onItemClick,position: " + position);
                if (adapter.isEditMode()) {
                    adapter.setEditMode(false);
                } else {
                    // The position is used directly as an index into downloadedList.
                    DownloadedBean bean = downloadedList.get(position);
                    // 应用主题
                    onThemeSelected(bean.getAmrPath());
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
                Log.d(TAG, "onItemLongClick,position: " + position);
                adapter.setEditMode(true);
            }

            @Override
            public void onDeleteClick(View view, int position) {
                Log.d(TAG, "onDeleteClick,position: " + position);
                DownloadedBean bean = downloadedList.get(position);
                // The entry is removed only if its 320.amr file still exists; otherwise the tap
                // leaves both the list and the disk unchanged.
                File f = new File(bean.getAmrPath());
                if (f.exists()) {
                    // The entry leaves the list before the files are deleted, and
                    // notifyDataSetChanged redraws the whole grid.
                    downloadedList.remove(position);
                    adapter.notifyDataSetChanged();
                    //删除本地文件
                    String dirPath = f.getParentFile().getAbsolutePath();
                    DownloadedActivity.deleteDirectory(dirPath);
                }

            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void loadLocalDownloads() {
        // Each direct subfolder of <external storage>/<package name> is treated as one theme; if
        // the root is missing the list stays empty.
        File f = new File(Environment.getExternalStorageDirectory() + File.separator + getPackageName());
        if (f.exists()) {
            // listFiles returns null when the folder cannot be read, which is checked below.
            File[] dirs = f.listFiles(new FileFilter() {

                @Override
                public boolean accept(File pathname) {
                    return pathname.isDirectory();
                }
            });
            if (dirs != null) {
                for (File dir : dirs) {
                    if (dir.isDirectory()) {
                        // Keeps only files whose names end in 320.amr, .png or .jpg.
                        File[] amrFiles = dir.listFiles(new FileFilter() {

                            @Override
                            public boolean accept(File pathname) {
                                if (pathname.isFile()) {
                                    String name = pathname.getName();
                                    if (name.endsWith("320.amr") || name.endsWith(".png") || name.endsWith(".jpg")) {
                                        return true;
                                    }
                                }
                                return false;
                            }
                        });
                        if (amrFiles != null) {
                            String amrPath = null;
                            String cover = null;
                            // If a folder holds several matching files of one kind, the last one
                            // listed wins, and listFiles gives no fixed order.
                            for (File amr : amrFiles) {
                                String name = amr.getName();
                                if (name.endsWith("320.amr")) {
                                    amrPath = amr.getAbsolutePath();
                                } else if (name.endsWith(".jpg") || name.endsWith(".png")) {
                                    cover = amr.getAbsolutePath();
                                }
                            }
                            // A folder is listed only if it has both files; for example, a folder
                            // holding only cover.png is skipped.
                            if (!TextUtils.isEmpty(amrPath) && !TextUtils.isEmpty(cover)) {
                                DownloadedBean bean = new DownloadedBean();
                                bean.setCover(cover);
                                bean.setAmrPath(amrPath);
                                downloadedList.add(bean);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        }
    }

    private void loadConfig() {
        // Gson returns null for a null string, so with nothing stored resultBean stays null and
        // hasApplyAppInstalled stays false.
        String config = PreferenceHelper.getInstance().getString("directtheflow_config");
        DirectTheFlowResponse.DataBean.ResultBean resultBean = new Gson().fromJson(config, DirectTheFlowResponse.DataBean.ResultBean.class);
        if (resultBean != null) {
            // The local result shadows the field, and the field is assigned only when parsing gave
            // a non-null object.
            this.resultBean = resultBean;
            // 预置桌面是否存在
            List<DirectTheFlowResponse.DataBean.ResultBean.CheckApplyBean> checkApply = this.resultBean.getCheckApply();
            hasApplyAppInstalled = false;
            // True as soon as any one configured launcher is installed; false without a list.
            if (checkApply != null) {
                for (DirectTheFlowResponse.DataBean.ResultBean.CheckApplyBean bean : checkApply) {
                    if (AppUtils.isAppInstalled(this, bean.getPackageName())) {
                        hasApplyAppInstalled = true;
                        break;
                    }
                }
            }
        }

    }
}
