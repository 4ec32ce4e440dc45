package com.zenlanor.cma.clauncher.theme.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenlanor.cma.clauncher.theme.collections.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Tests start-up and the main screen. It checks the application singleton, the tabs and drawer,
 * and the server config request with its query and its rules for keeping the stored config. It
 * also covers the drawer's share, rate and privacy entries.
 */
public class MainScreenTest extends AppTestBase {

    @Test
    public void startsAppAndLauncherActivity() throws Exception {
        // launch() must return MainActivity, App.getInstance must be the Robolectric application,
        // and start-up must record an init event naming the package.
        assertTrue(launch() instanceof MainActivity);
        assertTrue(App.getInstance() == RuntimeEnvironment.getApplication());
        assertTrue(events().contains("init com.theme.collections.emoji.cute"));
    }

    @Test
    public void mainScreenShowsTabsAndDrawer() throws Exception {
        launch();
        // screen() text lists views in order, with labels in brackets and shown texts in quotes.
        assertTrue(screen().contains("[Open navigation drawer] [Home] \"Home\" [Picks] \"Picks\""));
        run("tap Open navigation drawer");
        assertTrue(screen().contains("[nav_downloaded] \"Downloaded\" [nav_share] \"Share\" [nav_rate_us] \"Rate us\" "
                + "\"Cute Emoji Themes: v1.0\" [privacyPolicyTv] \"Privacy policy\""));
    }

    @Test
    public void storesServerConfig() throws Exception {
        launch();
        // The reply to the config request is stored as JSON under the preference key
        // directtheflow_config.
        String config = PreferenceHelper.getInstance().getString("directtheflow_config");
        assertTrue(config, config.contains("\"checkInstall\":{\"appName\":\"C Launcher\""));
        assertTrue(config, config.contains("com.zenlanor.clauncher.lite"));
    }

    @Test
    public void configReplyOtherThanCode100OrHttpErrorKeepsStoredConfig() throws Exception {
        // Seeding "{}" makes any overwrite visible. A reply whose data.code is 101 instead of 100
        // must leave it as it is.
        PreferenceHelper.getInstance().putString("directtheflow_config", "{}");
        List<String> queries = new ArrayList<>();
        withServer(exchange -> {
            queries.add(exchange.getRequestURI().getQuery());
            reply(exchange, 200, "{\"data\":{\"code\":101,\"result\":{\"checkApply\":[]}}}");
        }, this::launch);
        assertEquals("{}", PreferenceHelper.getInstance().getString("directtheflow_config"));
        // The config request is the one whose query names package_name. Its ddid must be 32
        // lowercase hex characters, matching what DeviceIdUtils.encrypt produces, and it must
        // carry the version code and OS level.
        String query = queries.stream().filter(q -> q != null && q.contains("package_name")).findFirst().get();
        assertTrue(query, query.matches(".*ddid=[0-9a-f]{32}.*") && query.contains("package_name=com.theme.collections.emoji.cute")
                && query.contains("version_code=1") && query.contains("os_version=35"));

        // An HTTP 500 also keeps "{}", and the failure is logged under the MainActivity tag with a
        // message starting "onFailure HTTP 500".
        withServer(exchange -> reply(exchange, 500, "down"), this::launch);
        assertEquals("{}", PreferenceHelper.getInstance().getString("directtheflow_config"));
        assertTrue(ShadowLog.getLogsForTag("MainActivity").stream().anyMatch(l -> l.msg.startsWith("onFailure HTTP 500")));
    }

    @Test
    public void sharesAppThroughChooser() throws Exception {
        launch();
        // Share opens a chooser whose text holds the store details link for this package, and
        // records sidebar_app_share_click.
        run("tap Open navigation drawer", "tap Share");
        assertLeft("started outside: android.intent.action.CHOOSER");
        assertLeft("details?id=com.theme.collections.emoji.cute");
        assertTrue(events().contains("sidebar_app_share_click"));
    }

    @Test
    public void rateUsLeadsToStoreOrFeedback() throws Exception {
        launch();
        // The rate dialog names the app. Five stars opens its Play store page, while dislike leads
        // to FeedbackActivity instead.
        run("tap Open navigation drawer", "tap Rate us");
        assertTrue(screen().contains("\"Do you like Cute Emoji Themes?\""));
        run("tap fiveStar");
        assertLeft("android.intent.action.VIEW package=com.android.vending data=https://play.google.com/store/apps/details?id=com.theme.collections.emoji.cute");
        run("tap Open navigation drawer", "tap Rate us", "tap dislike");
        assertLeft("screen: FeedbackActivity");
    }

    @Test
    public void opensPrivacyPolicy() throws Exception {
        launch();
        run("tap Open navigation drawer", "tap Privacy policy");
        // The privacy link opens with no target package, so any viewer can take it.
        assertLeft("android.intent.action.VIEW package=null data=https://policy.example/privacy");
    }
}
