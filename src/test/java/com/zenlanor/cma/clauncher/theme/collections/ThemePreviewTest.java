package com.zenlanor.cma.clauncher.theme.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.zenlanor.cma.clauncher.theme.collections.widget.ThemeGallery;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * Tests the theme preview. It covers the gallery sizing and blurred backdrop, the storage
 * permission gate before downloading, failure handling, and how the button changes with the
 * downloaded files and installed launchers. It also covers which app opens the install link and
 * the apply broadcast sent to the chosen launcher.
 */
public class ThemePreviewTest extends AppTestBase {

    /**
     * The store link the install button must open for the launcher.
     */
    static final String INSTALL_URL = "http://127.0.0.1:8327/store?id=com.zenlanor.clauncher&action=install";

    @Test
    public void previewSizesGalleryFromPhoneFrameOverBlurredBackdrop() throws Exception {
        openPreview();
        assertEquals("Pastel Hearts", text("titleTv"));
        assertEquals("Download for free", text("optionBt"));
        ThemeGallery gallery = (ThemeGallery) view("themeGallery");
        assertEquals(2, gallery.getAdapter().getCount());
        // The frame has 12dp of padding on each side, which is 24px at xhdpi's 2x density, so 48px
        // in all. For a 720px frame each gallery page must be 672px wide.
        int paddings = 2 * 24; // 12dp on each side at xhdpi
        assertEquals(view("themeGalleryBg").getMeasuredWidth() - paddings, gallery.getChildAt(0).getLayoutParams().width);
        assertNotNull(((ImageView) view("themeGalleryBlurBg")).getDrawable());
    }

    @Test
    public void downloadsThemeFilesOnceStorageIsAllowed() throws Exception {
        openPreview();
        // Denying storage must ask for WRITE_EXTERNAL_STORAGE and create no theme folder. Allowing
        // it and waiting 2000 ms must fetch both files in full.
        run("tap optionBt", "deny");
        assertLeft("asks for permission: android.permission.WRITE_EXTERNAL_STORAGE");
        assertFalse(themeDir().exists());
        run("tap optionBt", "allow", "wait 2000");
        assertEquals(48006, new File(themeDir(), "320.amr").length());
        assertTrue(new File(themeDir(), "thumbnail.png").exists());
        assertEquals(100, ((ProgressBar) view("progressBar")).getProgress());
        // Without the launcher, a finished download switches the title to the install guide.
        assertEquals("Install C Launcher to use this theme", text("titleTv"));
        assertTrue(events().contains("theme_download_click_1003"));
    }

    @Test
    public void downloadFailureResetsButton() throws Exception {
        openPreview();
        // The server promises 1000 bytes, sends 10 and closes. The downloader counts this as
        // incomplete, so the button resets and no 320.amr is left in place.
        withServer(exchange -> {
            exchange.sendResponseHeaders(200, 1000); // then the body breaks off
            exchange.getResponseBody().write(new byte[10]);
            exchange.close();
        }, () -> run("tap optionBt", "allow", "wait 3000"));
        assertEquals("Download for free", text("optionBt"));
        assertFalse(new File(themeDir(), "320.amr").exists());
    }

    @Test
    public void withoutStoredConfigOrApplyListDownloadAndGuideStillWork() throws Exception {
        launch();
        // With an empty stored config, a download still completes and the button offers Install
        // now.
        PreferenceHelper.getInstance().putString("directtheflow_config", "");
        run("tap mainLayout", "tap optionBt", "allow", "wait 2000");
        assertEquals("Install now", text("optionBt"));

        // A config holding only checkInstall, with no apply list, must still drive the install
        // guide on both the preview and the Downloaded screen.
        PreferenceHelper.getInstance().putString("directtheflow_config", "{\"checkInstall\":{\"appName\":\"C Launcher\"}}");
        run("back", "tap mainLayout");
        assertEquals("Install C Launcher to use this theme", text("titleTv"));
        run("back", "tap Open navigation drawer", "tap Downloaded", "tap mainLayout");
        assertLeft("toast: Install C Launcher to use this theme");
    }

    @Test
    public void installNowNeedsBothFilesAndOpensStoreElseAnyViewer() throws Exception {
        // With only 320.amr present the theme still counts as not downloaded; once thumbnail.png
        // exists the button offers Install now.
        downloaded("320.amr");
        openPreview();
        assertEquals("Download for free", text("optionBt"));
        run("back");
        downloaded("320.amr", "thumbnail.png");
        run("tap mainLayout");
        assertEquals("Install C Launcher to use this theme", text("titleTv"));
        assertEquals("Install now", text("optionBt"));
        run("tap optionBt");
        assertLeft("VIEW package=com.android.vending data=" + INSTALL_URL);

        Application app = RuntimeEnvironment.getApplication();
        // checkActivities(true) makes a start fail unless some activity resolves the intent. The
        // store app is not registered, so only the added viewer matches the URL, and the second
        // tap must open it with no package.
        shadowOf(app).checkActivities(true); // no store app: only a viewer for the URL
        ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = new ActivityInfo();
        viewer.activityInfo.packageName = "viewer";
        viewer.activityInfo.name = "viewer.View";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(INSTALL_URL)), viewer);
        run("tap optionBt");
        assertLeft("VIEW package=null data=" + INSTALL_URL);
        assertTrue(events().contains("theme_install_click_1003"));
    }

    @Test
    public void applyStartsLauncherThenStickyBroadcastOrOffersChoice() throws Exception {
        // With both files and the launcher installed, the button reads Apply.
        downloaded("320.amr", "thumbnail.png");
        AppShell.install("com.zenlanor.clauncher");
        openPreview();
        assertEquals("Apply", text("optionBt"));
        run("tap optionBt");
        assertLeft("started outside: android.intent.action.MAIN package=com.zenlanor.clauncher data");
        String path = new File(themeDir(), "320.amr").getAbsolutePath();
        assertLeft("broadcast: com.zenlanor.clauncher.theme.applytheme to com.zenlanor.clauncher Bundle[{ThemePackage=" + path
                + ", package=com.theme.collections.emoji.cute}]");
        // registerReceiver with a null receiver returns the current sticky intent, which proves
        // the apply broadcast was sent sticky with the file path.
        Intent sticky = RuntimeEnvironment.getApplication().registerReceiver(null, new IntentFilter("com.zenlanor.clauncher.theme.applytheme"));
        assertEquals(path, sticky.getStringExtra("ThemePackage"));

        // With two launchers installed, the button offers a choice listing both names instead of
        // starting one directly. The chosen one gets the start and the broadcast.
        AppShell.install("com.zenlanor.clauncher.lite");
        run("tap optionBt");
        assertTrue(screen().contains("\"C Launcher\"") && screen().contains("\"C Launcher Lite\""));
        run("tap C Launcher Lite");
        assertLeft("started outside: android.intent.action.MAIN package=com.zenlanor.clauncher.lite");
        assertLeft("broadcast: com.zenlanor.clauncher.theme.applytheme to com.zenlanor.clauncher.lite");
        assertTrue(events().contains("theme_apply_click_1003"));

        // Both launchers are removed while the preview stays open, so the tap must do nothing.
        uninstall("com.zenlanor.clauncher"); // both, while the preview stays open
        uninstall("com.zenlanor.clauncher.lite");
        runLeavingNothing("tap optionBt");
    }
}
