/*
 * Shows one theme's preview and drives a single option button through three states: download,
 * install the required app, or apply. The theme arrives as a parcelable extra, and without it no
 * view is set up. Button state comes from the config JSON the main screen stores and from files
 * found on external storage under this app's package folder and then the theme's package folder. A
 * globally registered downloader listener updates the button as downloads progress and finish.
 * onDestroy pauses all downloads and unregisters that listener. Applying starts the chosen app
 * and, 500 ms later, sends it a sticky broadcast that carries the downloaded audio file path.
 */
package com.zenlanor.cma.clauncher.theme.collections.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import baina.android.com.andrxpermissions.RxPermissions;
import com.squareup.picasso.Picasso;
import com.zenlanor.cma.clauncher.theme.collections.PreferenceHelper;
import com.zenlanor.cma.clauncher.theme.collections.adapter.ThemeGalleryAdapter;
import com.zenlanor.cma.clauncher.theme.collections.analytics.Analytics;
import com.zenlanor.cma.clauncher.theme.collections.base.BaseActivity;
import com.zenlanor.cma.clauncher.theme.collections.bean.DirectTheFlowResponse;
import com.zenlanor.cma.clauncher.theme.collections.bean.DirectTheFlowResponse.DataBean.ResultBean;
import com.zenlanor.cma.clauncher.theme.collections.bean.ThemeBean;
import com.zenlanor.cma.clauncher.theme.collections.util.AppUtils;
import com.zenlanor.cma.clauncher.theme.collections.widget.BlurTransformation;
import com.zenlanor.cma.clauncher.theme.collections.widget.LauncherChooseDialog;
import com.zenlanor.cma.clauncher.theme.collections.widget.ThemeGallery;
import com.zenlanor.cma.clauncher.theme.collections.widget.TitleView;
import com.google.gson.Gson;
import com.theme.collections.emoji.cute.R;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.FileDownloader;
import org.wlf.filedownloader.listener.OnDetectBigUrlFileListener;
import org.wlf.filedownloader.listener.OnFileDownloadStatusListener;
import org.wlf.filedownloader.listener.simple.OnSimpleFileDownloadStatusListener;

/**
 * 主题预览界面
 *
 */

public class ThemePreviewActivity extends BaseActivity {

  private static final String TAG = ThemePreviewActivity.class.getSimpleName();

  private ThemeBean theme;
  private ThemeGalleryAdapter galleryAdapter;
  private TextView titleTextView;
  private ProgressBar progressBar;
  private Button optionButton;
  /**
   * Null until a stored config parses; openInstallPage and chooseApplyApp then do nothing.
   */
  private DirectTheFlowResponse.DataBean.ResultBean themeResult;
  private OnFileDownloadStatusListener downloadListener;
  /**
   * Set as a side effect of isThemeDownloaded and read by launchAndApply as the path sent in the
   * apply broadcast.
   */
  private String audioPath;
  private boolean appInstalled;

  /**
   * The theme travels as a Parcelable extra under the key "theme", which loadTheme reads back.
   */
  public static void start(Context context, ThemeBean theme) {
    Intent i = new Intent(context, ThemePreviewActivity.class);
    i.putExtra("theme", theme);
    context.startActivity(i);
  }

  /**
   * The order matters: initViews must run before updateButtonState, because it assigns the title
   * view and button that updateButtonState writes to.
   */
  private void loadTheme() {
    if (getIntent() != null) {
      theme = getIntent().getParcelableExtra("theme");
    }
    if (theme != null) {
      initTitleBar();
      initGallery();
      initViews();
      updateButtonState();
      initDownloadListener();
    }
  }

  private void initTitleBar() {
    TitleView titleView = findViewById(R.id.titleView);
    titleView.setOnBackClickListener(this);
  }

  /**
   * post defers the work until after layout, so the measured width and height given to the gallery
   * adapter are the frame's real size rather than zero. The blurred background uses the first
   * preview, so the theme needs at least one preview.
   */
  private void initGallery() {
    final ImageView galleryBg = findViewById(R.id.themeGalleryBg);
    Picasso.with(this).load(R.mipmap.ic_theme_preview_phone).into(galleryBg);
    galleryBg.post(new Runnable() {
      @Override
      public void run() {
        int galleryBgWidth = galleryBg.getMeasuredWidth();
        int galleryBgHeight = galleryBg.getMeasuredHeight();

        ThemeGallery themeGallery = findViewById(R.id.themeGallery);
        themeGallery.setDisabled(true);
        themeGallery.setSpacing((int) getResources().getDimension(R.dimen.theme_preview_gallery_spacing));

        galleryAdapter = new ThemeGalleryAdapter(ThemePreviewActivity.this, theme, galleryBgWidth, galleryBgHeight);
        themeGallery.setAdapter(galleryAdapter);

        ImageView previewBg = findViewById(R.id.themeGalleryBlurBg);
        Picasso.with(ThemePreviewActivity.this).load(theme.getPreviews().get(0).getUrl()).transform(new BlurTransformation(ThemePreviewActivity.this, 10)).into(previewBg);
      }
    });
  }

  private void initViews() {
    titleTextView = findViewById(R.id.titleTv);
    progressBar = findViewById(R.id.progressBar);
    optionButton = findViewById(R.id.optionBt);
    optionButton.setOnClickListener(this);
  }

  /**
   * When nothing is stored, Gson.fromJson returns null for a null string, so the method returns
   * early and the button keeps its layout text.
   */
  private void updateButtonState() {
    String json = PreferenceHelper.getInstance().getString("directtheflow_config");
    Gson gson = new Gson();
    DirectTheFlowResponse.DataBean.ResultBean result = gson.fromJson(json, DirectTheFlowResponse.DataBean.ResultBean.class);
    if (result != null) {
      themeResult = result;
      // appInstalled becomes true as soon as any package in checkApply is installed, and stays
      // false without a list. onClick reuses this value, so it is not rechecked at click time.
      appInstalled = false;
      List<ResultBean.CheckApplyBean> checkApply = themeResult.getCheckApply();
      if (checkApply != null) {
        for (ResultBean.CheckApplyBean checkApplyBean : checkApply) {
          if (AppUtils.isAppInstalled(this, checkApplyBean.getPackageName())) {
            appInstalled = true;
            break;
          }
        }
      }
      // For example, if the files are present but none of the listed apps is installed, the title
      // shows the install guide with the app name and the button offers to install; if the files
      // are missing, it offers a free download.
      if (isThemeDownloaded()) {
        if (!appInstalled) {
          String guide =
              String.format(getResources().getString(R.string.theme_preview_guide_install_app), themeResult.getCheckInstall().getAppName());
          titleTextView.setText(guide);
          optionButton.setText(R.string.theme_preview_guide_install_now);
        } else {
          titleTextView.setText(theme.getTitle());
          optionButton.setText(R.string.theme_preview_apply);
        }
      } else {
        titleTextView.setText(theme.getTitle());
        optionButton.setText(R.string.theme_preview_download_for_free);
      }
    }
  }

  /**
   * The preparing, failed and downloading handlers react to every task the downloader reports, not
   * only this theme's files.
   */
  private void initDownloadListener() {
    downloadListener = new OnSimpleFileDownloadStatusListener() {

      @Override public void onFileDownloadStatusPreparing(DownloadFileInfo task) {
        super.onFileDownloadStatusPreparing(task);
        optionButton.setText(R.string.theme_preview_downloading);
      }

      @Override public void onFileDownloadStatusFailed(String url, DownloadFileInfo task,
          OnFileDownloadStatusListener.FileDownloadStatusFailReason failReason) {
        super.onFileDownloadStatusFailed(url, task, failReason);
        optionButton.setText(R.string.theme_preview_download_for_free);
      }

      @Override public void onFileDownloadStatusDownloading(DownloadFileInfo task, float downloadSpeed, long remainingTime) {
        super.onFileDownloadStatusDownloading(task, downloadSpeed, remainingTime);
        // Both sizes are scaled to MiB, so the scale cancels in the ratio; for example, 2 MiB of 8
        // MiB gives 25.
        float received = task.getDownloadedSizeLong() / 1024.0f / 1024.0f;
        float count = task.getFileSizeLong() / 1024.0f / 1024.0f;
        double progress = (double) received / count * 100.0d;
        if (progressBar != null) {
          progressBar.setProgress((int) progress);
        }
      }

      @Override public void onFileDownloadStatusCompleted(DownloadFileInfo task) {
        // Only a task whose file name equals "320.amr" switches the title and button to their
        // post-download state. Any other task leaves them unchanged.
        if (task.getFileName().equals("320.amr")) {
          if (!appInstalled) {
            // Without a stored config there is no app name, so the title stays as it is.
            if (themeResult != null) {
              String guide =
                  String.format(getResources().getString(R.string.theme_preview_guide_install_app),
                      themeResult.getCheckInstall().getAppName());
              titleTextView.setText(guide);
            }
            optionButton.setText(R.string.theme_preview_guide_install_now);
          } else {
            titleTextView.setText(theme.getTitle());
            optionButton.setText(R.string.theme_preview_apply);
          }
        }
      }
    };
    // Registration is static on FileDownloader, so releaseDownloader must unregister the same
    // instance to stop callbacks into this activity.
    FileDownloader.registerDownloadStatusListener(downloadListener);
  }

  private void releaseDownloader() {
    // Pauses every download in the downloader, including ones started by other screens.
    FileDownloader.pauseAll();
    FileDownloader.unregisterDownloadStatusListener(downloadListener);
  }

  /**
   * Looks in externalStorage/thisPackage/themePackage/ for files ending in "320.amr", ".png" or
   * ".jpg". If several images match, the last one listed is kept. The method returns true only
   * when both an audio file and an image were found and still exist; for example, a folder holding
   * only "a.png" gives false.
   */
  private boolean isThemeDownloaded() {
    File dir = new File(Environment.getExternalStorageDirectory() + File.separator + getPackageName() + File.separator + theme.getPackageName() + File.separator);
    if (dir.exists()) {
      File[] files = dir.listFiles(new FileFilter() {
        @Override public boolean accept(File file) {
          boolean isAccept = false;
          if (file.isFile()) {
            String name = file.getName();
            if (name.endsWith("320.amr") || name.endsWith(".png") || name.endsWith(".jpg")) {
              isAccept = true;
            }
          }
          return isAccept;
        }
      });
      String imagePath = "";
      if (files != null && files.length > 0) {
        for (File file : files) {
          String name = file.getName();
          if (name.endsWith("320.amr")) {
            audioPath = file.getAbsolutePath();
          } else if (name.endsWith(".jpg") || name.endsWith(".png")) {
            imagePath = file.getAbsolutePath();
          }
        }
      }
      if (TextUtils.isEmpty(audioPath) || TextUtils.isEmpty(imagePath)) {
        return false;
      }
      File audioFile = new File(audioPath);
      File imageFile = new File(imagePath);
      return audioFile.exists() && imageFile.exists();
    } else {
      return false;
    }
  }

  /**
   * Both downloads start only when the write permission is granted; if it is denied, nothing
   * happens and no message is shown.
   */
  private void requestPermissionAndDownload() {
    new RxPermissions(this).request(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}).subscribe(granted -> {
      if (granted) {
        downloadThumbnail();
        downloadPreviewAudio();
      }
    });
  }

  /**
   * The downloader first probes the URL: a URL it already knows is resumed with start, a new one
   * is created in a theme-package subfolder of the suggested save directory, and a probe failure
   * is only logged.
   */
  private void downloadThumbnail() {
    FileDownloader.detect(theme.getThumbnail(), new OnDetectBigUrlFileListener() {

      @Override public void onDetectUrlFileExist(String url) {
        FileDownloader.start(url);
      }

      @Override public void onDetectUrlFileFailed(String url, OnDetectBigUrlFileListener.DetectBigUrlFileFailReason exception) {
        String message = null;
        if (exception != null) {
          // 出现异常之后的回调
          message = exception.getMessage();
          if (TextUtils.isEmpty(message)) {
            Throwable cause = exception.getCause();
            if (cause != null) {
              message = cause.getLocalizedMessage();
            }
          }
        }
        Log.e(TAG, "出错回调，探测文件出错：" + message + "," + url);
      }

      @Override public void onDetectNewDownloadFile(String url, String suggestName, String saveDir, long fileSize) {
        FileDownloader.createAndStart(url, saveDir + File.separator + theme.getPackageName(), suggestName);
      }
    });
  }

  /**
   * Same probing flow as downloadThumbnail, applied to the theme's main URL.
   */
  private void downloadPreviewAudio() {
    FileDownloader.detect(theme.getUrl(), new OnDetectBigUrlFileListener() {

      @Override public void onDetectUrlFileExist(String url) {
        FileDownloader.start(url);
      }

      @Override public void onDetectUrlFileFailed(String url, OnDetectBigUrlFileListener.DetectBigUrlFileFailReason exception) {
        String message = null;
        if (exception != null) {
          // 出现异常之后的回调
          message = exception.getMessage();
          if (TextUtils.isEmpty(message)) {
            Throwable cause = exception.getCause();
            if (cause != null) {
              message = cause.getLocalizedMessage();
            }
          }
        }
        Log.e(TAG, "出错回调，探测文件出错：" + message + "," + url);
      }

      @Override public void onDetectNewDownloadFile(String url, String suggestName, String saveDir, long length) {
        FileDownloader.createAndStart(url, saveDir + File.separator + theme.getPackageName(), suggestName);
      }
    });
  }

  /**
   * First aims the view intent at a specific market app activity. If starting it throws, it falls
   * back to a plain view intent for the same URL, and a second failure is only printed.
   */
  private void openInstallPage() {
    if (themeResult != null) {
      ResultBean.CheckInstallBean checkInstall = themeResult.getCheckInstall();
      try {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(checkInstall.getInstallUrl()));
        intent.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
      } catch (Exception e) {
        e.printStackTrace();
        // if there is no market on device
        try {
          Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(checkInstall.getInstallUrl()));
          startActivity(intent);
        } catch (Exception e1) {
          e1.printStackTrace();
        }
      }
    }
  }

  /**
   * Installation is checked again here, so the list reflects apps present at click time even if
   * appInstalled was computed earlier.
   */
  private void chooseApplyApp() {
    final List<ResultBean.CheckApplyBean> applyApps = new ArrayList<>();
    if (themeResult != null) {
      List<ResultBean.CheckApplyBean> checkApplies = themeResult.getCheckApply();
      if (checkApplies != null) {
        for (ResultBean.CheckApplyBean checkApplyBean : checkApplies) {
          if (AppUtils.isAppInstalled(this, checkApplyBean.getPackageName())) {
            applyApps.add(checkApplyBean);
          }
        }
      }
    }
    // With more than one listed app installed, the user picks one from a dialog. With exactly one,
    // it is used directly; with none left installed, nothing happens.
    if (applyApps.size() > 1) {
      final LauncherChooseDialog dialog = new LauncherChooseDialog(this, applyApps);
      dialog.setListener(new LauncherChooseDialog.OnItemSelectListener() {
        @Override public void onItemSelect(ResultBean.CheckApplyBean checkApplyBean) {
          dialog.dismiss();
          launchAndApply(checkApplyBean.getPackageName());
        }
      });
      dialog.show();
    } else if (applyApps.size() == 1) {
      launchAndApply(applyApps.get(0).getPackageName());
    }
  }

  /**
   * Starts the package's launcher activity, then posts a 500 ms delayed task on the current
   * thread's looper. That task sends a sticky broadcast limited to the package, carrying audioPath
   * and this app's package name; because it is sticky, receivers that register later still get it.
   */
  private void launchAndApply(final String packageName) {
    Intent intent = new Intent(Intent.ACTION_MAIN);
    intent.addCategory(Intent.CATEGORY_LAUNCHER);
    intent.setPackage(packageName);
    intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(intent);
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        Intent intent = new Intent();
        intent.putExtra("ThemePackage", audioPath);
        intent.putExtra("package", getPackageName());
        intent.setPackage(packageName);
        intent.setAction("com.zenlanor.clauncher.theme.applytheme");
        sendStickyBroadcast(intent);
      }
    }, 500);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.back:
        finish();
        break;
      case R.id.optionBt:
        // The download check runs again on every click, while appInstalled keeps the value set
        // when the screen loaded. Each branch logs an analytics event named with the theme id.
        if (isThemeDownloaded()) {
          if (!appInstalled) {
            openInstallPage();
            if (theme != null) {
              Analytics.getInstance().logEvent("theme_install_click_" + theme.getId());
            }
          } else {
            chooseApplyApp();
            if (theme != null) {
              Analytics.getInstance().logEvent("theme_apply_click_" + theme.getId());
            }
          }
        } else {
          requestPermissionAndDownload();
          if (theme != null) {
            Analytics.getInstance().logEvent("theme_download_click_" + theme.getId());
          }
        }
        break;
      default:
        break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_theme_preview);
    loadTheme();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Pairs with initDownloadListener so the static downloader no longer calls back into a
    // destroyed activity.
    releaseDownloader();
  }
}
