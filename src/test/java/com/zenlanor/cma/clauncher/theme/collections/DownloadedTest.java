package com.zenlanor.cma.clauncher.theme.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.File;

/**
 * Tests the Downloaded screen, reached from the navigation drawer. It covers which theme folders
 * are listed, tapping an item with and without the launcher installed, and deleting an item in
 * edit mode.
 */
public class DownloadedTest extends AppTestBase {

    void openDownloaded() throws Exception {
        launch();
        run("tap Open navigation drawer", "tap Downloaded");
        assertLeft("screen: DownloadedActivity");
    }

    @Test
    public void listsCompleteDownloadsAppliesAndDeletes() throws Exception {
        downloaded("320.amr", "thumbnail.png");
        // This sibling folder holds only 320.amr. The list must leave it out, and deleting the
        // listed theme must not touch it.
        File onlyAmr = new File(themeDir().getParentFile(), "com.zenlanor.theme.half");
        onlyAmr.mkdirs();
        new File(onlyAmr, "320.amr").createNewFile();
        AppShell.install("com.zenlanor.clauncher");
        openDownloaded();
        assertEquals(1, shell.count("mainLayout"));
        run("tap mainLayout");
        assertLeft("started outside: android.intent.action.MAIN package=com.zenlanor.clauncher");
        // The apply broadcast must carry the absolute path of the downloaded 320.amr as
        // ThemePackage.
        assertLeft("broadcast: com.zenlanor.clauncher.theme.applytheme to com.zenlanor.clauncher Bundle[{ThemePackage="
                + new File(themeDir(), "320.amr").getAbsolutePath());
        // The launcher is removed while the screen stays open, so this tap must no longer start it
        // and must leave nothing.
        uninstall("com.zenlanor.clauncher"); // while the screen stays open
        runLeavingNothing("tap mainLayout");
        // A long press enters edit mode and shows deleteIv. Tapping it removes the whole theme
        // folder and its list item.
        run("long mainLayout", "tap deleteIv");
        assertFalse(themeDir().exists());
        assertTrue(onlyAmr.exists());
        assertEquals(0, shell.count("mainLayout"));
    }

    @Test
    public void withoutLauncherTapShowsInstallGuideAndInEditModeOnlyLeavesIt() throws Exception {
        downloaded("320.amr", "cover.jpg");
        openDownloaded();
        run("tap mainLayout");
        assertLeft("toast: Install C Launcher to use this theme");
        run("long mainLayout");
        assertTrue(view("deleteIv").isShown());
        // In edit mode a plain tap neither opens nor deletes anything; it only hides deleteIv
        // again.
        runLeavingNothing("tap mainLayout");
        assertFalse(screen().contains("[deleteIv]"));
        assertTrue(themeDir().exists());
    }
}
