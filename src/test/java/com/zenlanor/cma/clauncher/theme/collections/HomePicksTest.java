package com.zenlanor.cma.clauncher.theme.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zenlanor.cma.clauncher.theme.collections.bean.ThemeBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * Tests the home grid and the Picks tab. themeIds reads the grid's order by opening each item and
 * reading back the theme passed to the preview. This lets the tests check which themes a first or
 * a later app start shows, that a pull-to-refresh reorders them, and that a pull ends cleanly when
 * nothing loaded.
 */
public class HomePicksTest extends AppTestBase {

    /** The ids of the themes in the grid, in order, read from the preview each tap opens. */
    static List<Long> themeIds(AppShell shell) {
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < shell.count("mainLayout"); i++) {
            shell.find("mainLayout", i, true).performClick();
            ThemeBean theme = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra("theme");
            ids.add(theme.getId());
        }
        return ids;
    }

    @Test
    public void homeShowsNewUserThemesAndOpensPreview() throws Exception {
        launch();
        // A first launch shows the new-user themes in this order: 1003, then 1001.
        assertEquals(Arrays.asList(1003L, 1001L), themeIds(shell));
        run("tap mainLayout 1");
        assertLeft("screen: ThemePreviewActivity");
        assertEquals("Cute Emoji Party", text("titleTv"));
        assertTrue(events().contains("theme_show_1001"));
    }

    @Test
    public void nextOpenAsksForPackageThemesAndPullReshuffles() throws Exception {
        launch();
        // A second shell launched after the first stands for a later app start, which must offer
        // all four themes.
        AppShell next = new AppShell();
        next.launch();
        List<Long> before = themeIds(next);
        assertEquals(new HashSet<>(Arrays.asList(1001L, 1002L, 1003L, 1004L)), new HashSet<>(before));
        List<Long> after = before;
        // A reshuffle may happen to give the same order, so the test pulls up to 10 times. It
        // stops at the first differing order, and the order must change while the set of themes
        // stays the same.
        for (int i = 0; i < 10 && after.equals(before); i++) {
            next.pull();
            next.settle(5);
            after = themeIds(next);
        }
        assertNotEquals(before, after);
        assertEquals(new HashSet<>(before), new HashSet<>(after));
    }

    @Test
    public void pullBeforeAnyThemeLoadedEndsTheRefresh() throws Exception {
        // The server answers every request with HTTP 500, so nothing loads before the pull.
        withServer(exchange -> reply(exchange, 500, "down"), () -> {
            launch();
            shell.pull();
        });
        // refreshing is private in XRecyclerView. It is read by reflection to prove
        // refreshComplete ran, since otherwise a later pull could not refresh again.
        Field refreshing = XRecyclerView.class.getDeclaredField("refreshing");
        refreshing.setAccessible(true);
        assertFalse(refreshing.getBoolean(view("homeRecyclerView")));
    }

    @Test
    public void picksShowInstallStateAndOpenAppOrStore() throws Exception {
        // Only the first pick is installed, so its button must read Open while the other reads
        // Download.
        AppShell.install("com.zenlanor.picks.animals");
        launch();
        run("tap Picks");
        String screen = screen();
        assertTrue(screen, screen.contains("\"Cute Animals\" \"Puppies, kittens and bunnies for your home screen.\" \"Open\" "
                + "\"Neon Nights\" \"Glowing neon themes for dark mode lovers.\" \"Download\""));
        // Tapping the installed pick starts its launcher activity. Tapping the other opens its
        // store page.
        run("tap Cute Animals", "tap Neon Nights");
        assertLeft("started outside: android.intent.action.MAIN package=com.zenlanor.picks.animals");
        assertLeft("started outside: android.intent.action.VIEW package=com.android.vending data=http://127.0.0.1:8327/store?id=com.zenlanor.picks.neon");
        assertTrue(events().containsAll(Arrays.asList("picks_click_cute_animals", "picks_click_neon_nights")));

        // The package is now installed but has no launcher entry, so tapping it must start
        // nothing.
        AppShell.installWithoutLauncher("com.zenlanor.picks.neon");
        runLeavingNothing("tap Neon Nights");
    }
}
