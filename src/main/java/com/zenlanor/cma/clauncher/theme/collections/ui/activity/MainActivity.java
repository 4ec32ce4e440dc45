/*
 * Runs the main screen: a toolbar with a drawer toggle, a two-page tab pager, and drawer entries
 * that open the downloaded list, a share chooser, a rate dialog or the privacy page. onCreate sets
 * the layout, wires every view through initViews and then starts an asynchronous request for the
 * remote flow config. The activity is the click listener for all drawer entries, and onClick
 * routes them by view id. A successful config response is turned back into JSON and stored under
 * the preference key "directtheflow_config", which ThemePreviewActivity later parses to decide its
 * button state.
 */
package com.zenlanor.cma.clauncher.theme.collections.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.zenlanor.cma.clauncher.theme.collections.PreferenceHelper;
import com.zenlanor.cma.clauncher.theme.collections.adapter.TabPagerAdapter;
import com.zenlanor.cma.clauncher.theme.collections.analytics.Analytics;
import com.zenlanor.cma.clauncher.theme.collections.base.BaseActivity;
import com.zenlanor.cma.clauncher.theme.collections.dialog.DialogWrapper;
import com.zenlanor.cma.clauncher.theme.collections.bean.DirectTheFlowResponse;
import com.zenlanor.cma.clauncher.theme.collections.api.ApiCallback;
import com.zenlanor.cma.clauncher.theme.collections.api.ApiClient;
import com.zenlanor.cma.clauncher.theme.collections.ui.fragment.HomeFragment;
import com.zenlanor.cma.clauncher.theme.collections.ui.fragment.PicksFragment;
import com.zenlanor.cma.clauncher.theme.collections.util.AppUtils;
import com.zenlanor.cma.clauncher.theme.collections.util.DeviceIdUtils;
import com.zenlanor.cma.clauncher.theme.collections.util.DeviceUtils;
import com.zenlanor.cma.clauncher.theme.collections.widget.RateUsView;
import com.google.gson.Gson;
import com.theme.collections.emoji.cute.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;

/**
 * 主界面（Tab标签容器）
 */
public class MainActivity extends BaseActivity {
  private static final String TAG = MainActivity.class.getSimpleName();

  /**
   * Assigned in initViews and used by onClick to close the drawer, so clicks rely on initViews
   * having run first.
   */
  private DrawerLayout drawerLayout;

  private void initViews() {
    Toolbar toolbar = findViewById(R.id.toolbar);
    toolbar.setTitle("");
    setSupportActionBar(toolbar);

    drawerLayout = findViewById(R.id.drawer_layout);
    // The toggle draws the drawer icon in the toolbar; registering it as a drawer listener lets
    // the icon follow drawer slides, and syncState matches it to the drawer's current open or
    // closed state.
    ActionBarDrawerToggle toggle =
        new ActionBarDrawerToggle(this, drawerLayout, toolbar,
            R.string.navigation_drawer_open, R.string.navigation_drawer_close);
    drawerLayout.addDrawerListener(toggle);
    toggle.syncState();

    // Tab
    TabLayout tabLayout = findViewById(R.id.tabLayout);
    ViewPager viewPager = findViewById(R.id.tabPager);
    // Titles and fragments are added in matching order, Home first and Picks second, so entry i of
    // one list goes with entry i of the other.
    List<Integer> titles = new ArrayList<>();
    titles.add(R.string.home);
    titles.add(R.string.picks);
    List<Fragment> fragments = new ArrayList<>();
    fragments.add(HomeFragment.newInstance("1"));
    fragments.add(PicksFragment.newInstance("2"));

    TabPagerAdapter adapter = new TabPagerAdapter(this, getSupportFragmentManager(), fragments, titles);
    viewPager.setAdapter(adapter);
    // Give the TabLayout the ViewPager
    tabLayout.setupWithViewPager(viewPager);
    tabLayout.setTabsFromPagerAdapter(adapter);

    // 左边栏导航按钮
    findViewById(R.id.nav_downloaded).setOnClickListener(this);
    findViewById(R.id.nav_share).setOnClickListener(this);
    findViewById(R.id.nav_rate_us).setOnClickListener(this);
    ((TextView) findViewById(R.id.appInfoTv)).setText(
        getString(R.string.app_name) + ": v" + AppUtils.getVersionName(this));
    // Each drawer entry and the privacy text use the activity as listener; any view id not handled
    // in onClick falls to its default branch and does nothing.
    findViewById(R.id.privacyPolicyTv).setOnClickListener(this);

  }

  /**
   * 获取DirectTheFlow后台配置
   */
  private void fetchDirectTheFlowConfig() {
    // Query parameters describe this install; for example, a device with an English US locale
    // sends language "en" and country "US". The device id is passed through DeviceIdUtils.encrypt
    // before it is sent.
    Map<String, String> params = new HashMap<>();
    params.put("package_name", getPackageName());
    params.put("language", Locale.getDefault().getLanguage());
    params.put("country", Locale.getDefault().getCountry());
    params.put("os_version", String.valueOf(Build.VERSION.SDK_INT));
    params.put("version_code", String.valueOf(AppUtils.getVersionCode(this)));
    params.put("ddid", DeviceIdUtils.encrypt(DeviceUtils.getDeviceId(this)));
    Call<DirectTheFlowResponse> call = ApiClient.getInstance().getService().getDirectTheFlowConfig(params);
    // enqueue runs the request off the main thread and reports through the callback. On failure
    // only a debug line is logged, so any config stored earlier stays in place.
    call.enqueue(new ApiCallback<DirectTheFlowResponse>() {
      @Override
      public void onSuccess(DirectTheFlowResponse body) {
        if (body != null) {
          DirectTheFlowResponse.DataBean data = body.getData();
          // Only a data code of 100 with a non-null result is stored; any other code leaves the
          // preference unchanged.
          if (data != null && data.getCode() == 100) {
            DirectTheFlowResponse.DataBean.ResultBean result = data.getResult();
            if (result != null) {
              Gson gson = new Gson();
              // The result is serialized again so a reader can rebuild a ResultBean from the
              // stored string with Gson.
              String json = gson.toJson(result);
              PreferenceHelper.getInstance().putString("directtheflow_config", json);
            }
          }
        }
      }

      @Override
      public void onFailure(Call call, Throwable t) {
        Log.d(TAG, "onFailure " + t.getMessage());
      }
    });
  }

  /**
   * Sends a plain-text share through a system chooser; the body is the subject text followed
   * directly by the store link, with no separator.
   */
  private void shareApp() {
    Intent intent = new Intent(Intent.ACTION_SEND);
    intent.setType("text/plain");
    intent.putExtra(Intent.EXTRA_SUBJECT,
        "Themes for you！ Dear，Check out these 9 awesome THEMES like yours!");
    intent.putExtra(Intent.EXTRA_TEXT,
        "Themes for you！ Dear，Check out these 9 awesome THEMES like yours!" + "https://play.google.com/store/apps/details?id=com.theme.collections.emoji.cute");
    startActivity(Intent.createChooser(intent, getResources().getString(R.string.nav_title_share_chooser)));
  }

  private void rateUs() {
    DialogWrapper dialog = new DialogWrapper(this);
    // The wrapper is also handed to the view, so the view has access to the dialog that holds it.
    dialog.setDialogView(new RateUsView(this, dialog));
  }

  @Override
  public void onClick(View v) {
    // Every drawer branch closes the drawer before acting; only the share entry records an
    // analytics event.
    switch (v.getId()) {
      case R.id.nav_downloaded:
        Log.d(TAG, "nav_downloaded clicked");
        drawerLayout.closeDrawers();
        DownloadedActivity.start(this);
        break;
      case R.id.nav_share:
        Log.d(TAG, "nav_share clicked");
        drawerLayout.closeDrawers();
        shareApp();
        Analytics.getInstance().logEvent("sidebar_app_share_click");
        break;
      case R.id.nav_rate_us:
        Log.d(TAG, "nav_rate_us clicked");
        drawerLayout.closeDrawers();
        rateUs();
        break;
      case R.id.privacyPolicyTv:
        Log.d(TAG, "privacyPolicyTv clicked");
        drawerLayout.closeDrawers();
        Uri uri = Uri.parse("https://policy.example/privacy");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
        break;
      default:
        break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    initViews();
    // Runs on every creation, including recreation after a configuration change, so the config is
    // fetched again each time.
    fetchDirectTheFlowConfig();
  }
}
