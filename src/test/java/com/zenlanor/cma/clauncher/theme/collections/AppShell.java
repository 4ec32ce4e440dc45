/*
 * Drives the app under Robolectric as a user would. launch opens the launcher activity; run parses
 * one command, acts on views found in the showing windows, then settles the looper and syncs. The
 * screens deque holds one ActivityController per open activity, topmost first: open pushes, and
 * sync pops finished activities and turns activities the app started into new screens or printed
 * lines. sync keeps counters of broadcasts and toasts already reported, so each is printed once,
 * and appends its lines to log, which the tests read.
 */
package com.zenlanor.cma.clauncher.theme.collections;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.theme.collections.emoji.cute.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

/**
 * Starts the app as its host does (the MAIN/LAUNCHER activity from the manifest, App created by
 * the host) against the server stand-in of stubs/, then reads commands on standard input; "help"
 * lists them. The methods that join screens are shared with the tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppShell {

    /**
     * Printed at start and for any command word run does not recognise.
     */
    static final String HELP = "show | tap <text|id|description> [n] | long <text|id> [n] | type <id> <text>"
            + " | pull | back | wait [ms] | allow | deny | install <package> | shot <file.png> | quit";

    /**
     * The framework's action and extra names for a runtime permission request; sync recognises the
     * request by this action, and answerPermission replies with the same names.
     */
    private static final String PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";
    private static final String PERMISSION_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";

    /**
     * The top of the deque is the visible activity; open pushes and sync pops finished ones.
     */
    final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    /** Everything that left the app so far, as printed. */
    final List<String> log = new ArrayList<>();
    /**
     * Number of shown toasts already reported; if several appear between syncs, only the latest
     * text is printed.
     */
    private int toastsSeen;
    /**
     * Reused drawing target, grown only when a window is larger; settle draws into it so views lay
     * out and draw, and its pixels are not read.
     */
    private Bitmap frame;
    /**
     * Index into Robolectric's list of sent broadcasts; every broadcast before it has already been
     * reported.
     */
    private int broadcastsSeen;
    /**
     * Set by sync when a request appears and read by answerPermission, so allow or deny needs a
     * request seen first.
     */
    private Intent permissionRequest;

    /** Starts the server stand-in unless it runs, from the port of R.string.api_base_url. */
    static void startServer() {
        String url = RuntimeEnvironment.getApplication().getString(R.string.api_base_url);
        // The greedy regex keeps the digits after the last colon that is followed by digits, so a
        // base URL ending in :8327/ gives 8327; a URL with no port leaves the string whole and
        // parseInt throws.
        server.AppServer.ensureRunning(Integer.parseInt(url.replaceAll(".*:(\\d+).*", "$1")));
    }

    /** Launches the app's launcher activity as a launcher does. */
    Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Resolves the MAIN/LAUNCHER activity from the manifest, so a different launcher activity
        // needs no change here.
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // About one second of looper time, so the first screen's requests can be answered.
        settle(20);
        return top();
    }

    Activity top() {
        // peek returns null on an empty deque, so call this only after launch.
        return screens.peek().get();
    }

    @SuppressWarnings("unchecked")
    void open(Intent intent) throws Exception {
        // The covered screen goes through pause and stop and stays in the deque, so sync can
        // restart it when the new one finishes.
        if (!screens.isEmpty()) {
            screens.peek().pause().stop();
        }
        // Only explicit intents work here, since the component's class is loaded by name.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup runs create, start, post-create, resume and visible, so the new screen is laid out
        // before its first settle.
        screens.push(Robolectric.buildActivity(cls, intent).setup());
    }

    /** Lets the main looper, the network and the drawing run for about steps x 50 ms. */
    void settle(int steps) throws Exception {
        // Each step advances the main looper's clock by 50 ms, draws every window that has been
        // laid out, then sleeps 10 ms of real time so network threads can post replies; settle(20)
        // is about 1 s of app time.
        for (int i = 0; i < steps; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            for (View root : roots()) {
                if (root.getWidth() > 0) {
                    // Grows the shared bitmap only when a window is wider or taller than it, so
                    // one frame serves every step.
                    if (frame == null || frame.getWidth() < root.getWidth() || frame.getHeight() < root.getHeight()) {
                        frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                    }
                    root.draw(new Canvas(frame));
                }
            }
            Thread.sleep(10);
        }
    }

    /** The windows on screen, topmost first: a showing dialog, then the current activity. */
    List<View> roots() {
        List<View> roots = new ArrayList<>();
        // Only the most recent dialog counts, and only while it shows; earlier dialogs are not
        // listed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            // Added first, so find matches dialog views before the activity beneath.
            roots.add(dialog.getWindow().getDecorView());
        }
        if (!screens.isEmpty()) {
            roots.add(top().getWindow().getDecorView());
        }
        return roots;
    }

    /** Handles activities the app started and activities that closed; returns what left the app. */
    List<String> sync() throws Exception {
        List<String> out = new ArrayList<>();
        Application app = RuntimeEnvironment.getApplication();
        Intent started;
        // Drains, in order, every activity start the app made since the last call.
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            ComponentName c = started.getComponent();
            // The permission dialog is not opened; the request is kept for allow or deny.
            if (PERMISSIONS.equals(started.getAction())) {
                permissionRequest = started;
                out.add("asks for permission: " + String.join(", ", started.getStringArrayExtra(PERMISSION_NAMES)) + " (allow / deny)");
            } else if (c != null && c.getPackageName().equals(app.getPackageName())) {
                open(started);
                out.add("screen: " + top().getClass().getSimpleName());
            } else {
                Intent inner = started.getParcelableExtra(Intent.EXTRA_INTENT);
                out.add("started outside: " + started.getAction() + " package=" + (c != null ? c.getPackageName() : started.getPackage())
                        + " data=" + started.getData() + (inner != null ? " chooser=\"" + started.getStringExtra(Intent.EXTRA_TITLE)
                        + "\" text=\"" + inner.getStringExtra(Intent.EXTRA_TEXT) + "\"" : ""));
            }
        }
        // Pops each finished activity, destroys it and restarts the one below. The last screen is
        // never popped, so run checks that one for finishing.
        while (screens.size() > 1 && top().isFinishing()) {
            screens.pop().pause().stop().destroy();
            screens.peek().restart().resume();
            out.add("screen: " + top().getClass().getSimpleName());
        }
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        for (; broadcastsSeen < broadcasts.size(); broadcastsSeen++) {
            Intent b = broadcasts.get(broadcastsSeen);
            out.add("broadcast: " + b.getAction() + " to " + b.getPackage() + " " + b.getExtras());
        }
        List<Toast> toasts = shadowOf(app).getShownToasts();
        // The toast count only grows; two toasts between syncs give one line with the latest text.
        if (toasts.size() > toastsSeen) {
            toastsSeen = toasts.size();
            out.add("toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }
        return out;
    }

    /** Answers the pending permission request as the system's dialog does. */
    void answerPermission(boolean allow) {
        // One result per name, in the names' order, all granted or all denied.
        String[] names = permissionRequest.getStringArrayExtra(PERMISSION_NAMES);
        int[] results = new int[names.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) {
            // Grants only on allow, so later permission checks see the grant.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        }
        Intent answer = new Intent().putExtra(PERMISSION_NAMES, names).putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        // Delivered to the top activity as the result for the original request intent.
        shadowOf(top()).receiveResult(permissionRequest, Activity.RESULT_OK, answer);
    }

    /** Installs a package with a launcher activity. */
    static void install(String packageName) {
        // Registers the package, then adds a MainActivity named after it with a MAIN/LAUNCHER
        // filter, so a launch-intent lookup for the package finds it.
        installWithoutLauncher(packageName);
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ComponentName main = new ComponentName(packageName, packageName + ".MainActivity");
        shadowOf(pm).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(pm).addIntentFilterForActivity(main, filter);
    }

    /** Installs a package with no activity, as theme packages often are. */
    static void installWithoutLauncher(String packageName) {
        // Only the package name is set: getPackageInfo finds the package, as
        // AppUtils.isAppInstalled checks, but no activity is registered for it.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Taps the view, or the nearest parent that takes taps: a clickable view or a list's row. */
    static void tap(View v) {
        // Walks up to the first clickable view. If a row of an AdapterView is met first, it fires
        // the list's item click with that row's position and id instead.
        for (; !v.isClickable(); v = (View) v.getParent()) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        v.performClick();
    }

    /** The n-th view on screen whose id name, text or description is key, or its clickable parent. */
    View find(String key, int n, boolean clickable) {
        // Roots are searched topmost first, and n counts within one root. If the dialog has fewer
        // than n+1 matches, counting restarts at 0 in the activity.
        for (View root : roots()) {
            List<View> found = new ArrayList<>();
            collect(root, key, found);
            if (found.size() > n) {
                View v = found.get(n);
                // With clickable set, climbs to the first ancestor that takes a tap or long press,
                // stopping at the root.
                while (clickable && !v.isClickable() && !v.isLongClickable() && v.getParent() instanceof View) {
                    v = (View) v.getParent();
                }
                return v;
            }
        }
        // Reaches the command loop, which prints it as an error.
        throw new IllegalArgumentException("no view " + key + " #" + n + " on screen");
    }

    private static void collect(View v, String key, List<View> found) {
        // A hidden view is skipped together with its whole subtree.
        if (!v.isShown()) {
            return;
        }
        // Case-insensitive match on the id entry name, the content description or the whole text.
        if (key.equalsIgnoreCase(idName(v)) || key.equalsIgnoreCase(String.valueOf(v.getContentDescription()))
                || (v instanceof TextView && key.equalsIgnoreCase(((TextView) v).getText().toString()))) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), key, found);
            }
        }
    }

    private static String idName(View v) {
        try {
            // A view without an id has a non-positive id and gets no name; an id that is not a
            // resource throws, and that is caught as no name.
            return v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** How many views with this id name, text or description the screen shows. */
    int count(String key) {
        // Counts across all windows, unlike find, which stops at the first root with enough
        // matches.
        int count = 0;
        for (View root : roots()) {
            List<View> found = new ArrayList<>();
            collect(root, key, found);
            count += found.size();
        }
        return count;
    }

    /** The screen as text: texts on screen, and clickable views as [id] or [description]. */
    String describe() {
        // A header naming the top activity, then each window's content, dialog first, each
        // followed by a -- line.
        StringBuilder sb = new StringBuilder("== " + top().getClass().getSimpleName() + " ==\n");
        for (View root : roots()) {
            describe(root, sb);
            sb.append("\n--\n");
        }
        return sb.toString();
    }

    private static void describe(View v, StringBuilder sb) {
        // Skips views that are hidden or entirely off screen, such as rows scrolled out.
        if (!v.isShown() || !v.getGlobalVisibleRect(new android.graphics.Rect())) {
            return;
        }
        if (v.isClickable() || v.isLongClickable()) {
            // The id entry name wins over the content description; a clickable view with neither
            // gets no label.
            String name = idName(v) != null ? idName(v) : v.getContentDescription() != null ? v.getContentDescription().toString() : null;
            if (name != null) {
                sb.append("[").append(name).append("] ");
            }
        }
        if (v instanceof TextView) {
            CharSequence text = ((TextView) v).getText();
            // An empty field shows its hint in parentheses instead.
            if (text.length() == 0 && v instanceof EditText) {
                text = "(" + ((EditText) v).getHint() + ")";
            }
            if (text.length() > 0) {
                sb.append('"').append(text).append("\" ");
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                describe(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    /** Drags the first list on screen down from its top, as a finger pulls to refresh. */
    void pull() {
        // Takes the first visible XRecyclerView in tree order, dialog window first.
        View list = null;
        for (View root : roots()) {
            List<View> all = new ArrayList<>();
            collectLists(root, all);
            if (!all.isEmpty()) {
                list = all.get(0);
                break;
            }
        }
        // A down 10 px from the top, 15 moves at every 40 px to 600 px, 40 ms apart in event time,
        // then an up at 600: a 590 px downward drag.
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 40; y <= 600; y += 40) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 640, MotionEvent.ACTION_UP, x, 600, 0));
    }

    private static void collectLists(View v, List<View> found) {
        // Does not descend into a list it found, so lists nested inside it are not collected.
        if (v.isShown() && v.getGlobalVisibleRect(new android.graphics.Rect()) && v instanceof XRecyclerView) {
            found.add(v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectLists(((ViewGroup) v).getChildAt(i), found);
            }
        }
    }

    void screenshot(String file) throws Exception {
        // Draws the activity's window, then centres the topmost dialog's window over it; PNG is
        // lossless, so the quality 100 has no effect.
        View decor = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        List<View> roots = roots();
        if (roots.size() > 1) {
            View dialog = roots.get(0);
            canvas.translate((decor.getWidth() - dialog.getWidth()) / 2f, (decor.getHeight() - dialog.getHeight()) / 2f);
            dialog.draw(canvas);
        }
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Runs one command line; returns false on quit. */
    boolean run(String line) throws Exception {
        // Splits off the first word as the command. A trailing number after a space is the index n
        // and is cut from the key: "tap OK 2" finds the third view reading OK, while "tap 2" alone
        // keeps 2 as the key with n 0.
        String[] w = line.trim().split("\\s+", 2);
        String arg = w.length > 1 ? w[1] : "";
        String key = arg.replaceAll("\\s+\\d+$", "");
        int n = arg.matches(".*\\s\\d+$") ? Integer.parseInt(arg.replaceAll(".*\\s", "")) : 0;
        switch (w[0]) {
            // show and shot only read the screen, so they return before settling and syncing.
            case "show": System.out.print(describe()); return true;
            case "tap": tap(find(key, n, false)); break;
            case "long": find(key, n, true).performLongClick(); break;
            // type uses the argument's first word as the key and the rest, spaces kept, as the
            // text; the index suffix does not apply.
            case "type": ((EditText) find(arg.split(" ", 2)[0], 0, false)).setText(arg.split(" ", 2)[1]); break;
            case "pull": pull(); break;
            case "back": top().onBackPressed(); break;
            // wait takes milliseconds and turns them into 50 ms steps: wait 1000 gives 20 steps,
            // and no argument gives 40 steps, about 2 s.
            case "wait": settle(arg.isEmpty() ? 40 : Integer.parseInt(arg) / 50); break;
            case "allow": case "deny": answerPermission(w[0].equals("allow")); break;
            case "install": install(arg); System.out.println("installed " + arg); break;
            case "shot": screenshot(arg); System.out.println("saved " + arg); return true;
            case "quit": return false;
            case "": return true;
            default: System.out.println(HELP); return true;
        }
        // Each acting command then lets the app run and records what it started, sent or showed.
        settle(20);
        for (String s : sync()) {
            log.add(s);
            System.out.println(s);
        }
        // After sync, only the last screen can still be finishing, since sync never pops it; that
        // means the app closed.
        if (top().isFinishing()) {
            System.out.println("the app closed");
            return false;
        }
        return true;
    }

    @Test
    public void start() throws Exception {
        // The server starts first, so the first screen's requests find it.
        startServer();
        launch();
        System.out.println("screen: " + top().getClass().getSimpleName() + "\n" + HELP);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while (true) {
            System.out.print("> ");
            System.out.flush();
            // End of input ends the session like quit.
            if ((line = in.readLine()) == null) {
                break;
            }
            try {
                if (!run(line)) {
                    break;
                }
            } catch (Exception e) {
                // An error in one command is printed, and the loop reads the next.
                System.out.println("error: " + e);
            }
        }
    }
}
