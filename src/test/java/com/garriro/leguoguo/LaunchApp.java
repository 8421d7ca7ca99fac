/*
 * Launches the app for scripted or interactive inspection as a JUnit test: launch chooses the
 * backend URL, sets up MainActivity and reads commands one line at a time. Each command is handled
 * by run, and then follow brings the controller stack in line with any activity the app started or
 * finished. target, find and collect resolve resource ids against the current activity's decor
 * view and the latest showing dialog. idle advances the main looper while also sleeping in real
 * time, so network answers from other threads can arrive between steps. The answered field
 * remembers the last permission request that allow or deny handled, so tree and those commands do
 * not report it again.
 */
package com.garriro.leguoguo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.PixelCopy;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.adnet.RewardVideoAd;
import com.garriro.leguoguo.api.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Deque;
import java.util.List;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its host would: the backend stand-in on a free loopback port (or -Dapi.base),
 * MainActivity under Robolectric, then commands from standard input (-Dlaunch.interactive) or a
 * single launch script: click ID [N], press ID [N], drag ID DX DY, type ID TEXT, allow, deny, tree,
 * shot NAME, wait MS, quit.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

    /**
     * The top of the deque is the current activity. launch pushes the first controller, and follow
     * pushes and pops the rest, closing an activity only when another stays below it.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /**
     * Compared by identity in pendingRequest; the same request object is treated as already
     * handled.
     */
    private ShadowActivity.PermissionsRequest answered;

    @Test
    public void launch() throws Exception {
        // -Dapi.base points the app at an existing server; otherwise BackendServer starts on port
        // 0, which picks a free port, and the base URL ends with a slash.
        String base = System.getProperty("api.base");
        BackendServer server = null;
        if (base == null) {
            server = BackendServer.start(0);
            base = "http://127.0.0.1:" + server.getPort() + "/";
        }
        AppConfig.getInstance().setBaseUrl(base);
        // The reward callback setting is filled in only when the caller has not already given one;
        // it is derived from the same base URL.
        if (System.getProperty(RewardVideoAd.CALLBACK_SETTING) == null) {
            System.setProperty(RewardVideoAd.CALLBACK_SETTING, base + "api/adnet/reward");
        }
        stack.push(Robolectric.buildActivity(MainActivity.class).setup());
        // Used only when not interactive; it ends with quit, so script.get(i) never reads past its
        // end.
        List<String> script = Arrays.asList("wait 2000", "tree", "shot launch", "quit");
        // Boolean.getBoolean is true only when the system property launch.interactive equals
        // "true".
        BufferedReader in = Boolean.getBoolean("launch.interactive") ? new BufferedReader(new InputStreamReader(System.in)) : null;
        for (int i = 0; ; i++) {
            String line = in != null ? in.readLine() : script.get(i);
            if (line == null || line.trim().equals("quit")) break;
            // The limit of 2 keeps the argument whole, so "type et_x hello world" passes "et_x
            // hello world" to run.
            String[] cmd = line.trim().split("\\s+", 2);
            try {
                run(cmd[0], cmd.length > 1 ? cmd[1] : "");
            } catch (Exception e) {
                // A failing command prints its error and the loop continues with the next line.
                System.out.println("error: " + e);
            }
            // follow runs after every command, even a failed one, so activities started by a
            // partly run command are still picked up.
            follow();
            System.out.flush();
        }
        // Only a server started here is stopped; one given through api.base is left running.
        if (server != null) server.stop();
    }

    private Activity current() {
        return stack.peek().get();
    }

    private void run(String cmd, String arg) throws Exception {
        switch (cmd) {
            case "click": {
                View v = target(arg);
                // performClick returns true only when the view has a click listener, so a view
                // without one also prints "no clickable view".
                System.out.println(v != null && v.performClick() ? "clicked " + arg : "no clickable view " + arg);
                idle(300);
                break;
            }
            case "press": {
                View v = target(arg);
                // performLongClick is called only on views that accept long clicks.
                boolean pressed = v != null && v.isLongClickable();
                if (pressed) v.performLongClick();
                System.out.println(pressed ? "pressed " + arg : "no long-clickable view " + arg);
                idle(300);
                break;
            }
            case "drag": {
                String[] parts = arg.split("\\s+");
                View v = target(parts[0]);
                if (v == null) {
                    System.out.println("no view " + parts[0]);
                    break;
                }
                float dx = Float.parseFloat(parts[1]), dy = Float.parseFloat(parts[2]);
                int[] at = new int[2];
                v.getLocationInWindow(at);
                float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
                // Uses one 10 px step for each 10 px of the longer axis, and at least one step;
                // for example, dx = 25 and dy = -40 give 4 steps of 6.25 and -10, and the last
                // move lands exactly on the target.
                int steps = (int) Math.max(1, Math.ceil(Math.max(Math.abs(dx), Math.abs(dy)) / 10));
                View root = v.getRootView();
                // All events of one gesture share this down time, as a real touch sequence does.
                long down = SystemClock.uptimeMillis();
                touch(root, down, MotionEvent.ACTION_DOWN, x, y);
                for (int i = 1; i <= steps; i++) {
                    touch(root, down, MotionEvent.ACTION_MOVE, x + dx * i / steps, y + dy * i / steps);
                }
                touch(root, down, MotionEvent.ACTION_UP, x + dx, y + dy);
                System.out.println("dragged " + parts[0]);
                idle(600);
                break;
            }
            case "allow":
            case "deny": {
                ShadowActivity.PermissionsRequest request = pendingRequest();
                if (request == null) {
                    System.out.println("no permission request");
                    break;
                }
                // Marked as answered before the reply so a later tree or allow does not offer it
                // again.
                answered = request;
                boolean allow = cmd.equals("allow");
                if (allow) {
                    // The permission state in the app is changed as well, so later
                    // checkSelfPermission calls agree with the result delivered below.
                    shadowOf(current().getApplication()).grantPermissions(request.requestedPermissions);
                } else {
                    shadowOf(current().getApplication()).denyPermissions(request.requestedPermissions);
                }
                int[] results = new int[request.requestedPermissions.length];
                Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
                // Every requested permission gets the same result, and the result goes straight to
                // the activity's callback.
                current().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                System.out.println((allow ? "allowed " : "denied ") + String.join(", ", request.requestedPermissions));
                idle(300);
                break;
            }
            case "tree": {
                System.out.println("== " + current().getClass().getSimpleName());
                dump(current().getWindow().getDecorView(), "");
                // Only the most recent dialog is listed, and only while it is showing.
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing()) {
                    System.out.println("== dialog");
                    dump(dialog.getWindow().getDecorView(), "");
                }
                ShadowActivity.PermissionsRequest request = pendingRequest();
                if (request != null) {
                    System.out.println("== permission request: " + String.join(", ", request.requestedPermissions) + " (allow / deny)");
                }
                System.out.println("== toast: " + toast());
                break;
            }
            case "shot": {
                View decor = current().getWindow().getDecorView();
                Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
                // PixelCopy fills the bitmap asynchronously on the main looper; the result
                // callback is ignored, and the idle below lets the copy run before the bitmap is
                // compressed.
                PixelCopy.request(current().getWindow(), bitmap, result -> { }, new Handler(Looper.getMainLooper()));
                idle(100);
                // The path is relative to the working directory, and the folders are created on
                // demand.
                File file = new File("target/screenshots/" + arg + ".png");
                file.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("shot " + file.getAbsolutePath());
                break;
            }
            case "type": {
                String[] parts = arg.split("\\s+", 2);
                View v = find(current().getWindow().getDecorView(), current().getResources().getIdentifier(parts[0], "id", current().getPackageName()));
                // Text is set directly, without key events; a missing text part sets an empty
                // string.
                if (v instanceof TextView) ((TextView) v).setText(parts.length > 1 ? parts[1] : "");
                System.out.println(v instanceof TextView ? "typed into " + parts[0] : "no text view " + parts[0]);
                break;
            }
            case "wait":
                idle(Long.parseLong(arg));
                break;
            default:
                // Any unknown command prints the usage line.
                System.out.println("commands: click ID [N], press ID [N], drag ID DX DY, type ID TEXT, allow, deny, tree, shot NAME, wait MS, quit");
        }
    }

    /** Runs the main looper in 50 ms steps while background answers arrive in real time. */
    private void idle(long ms) throws InterruptedException {
        // Each 50 ms of looper time costs 20 ms of real sleep; a length that is not a multiple of
        // 50 rounds up, so wait 120 runs 3 steps, or 150 ms.
        for (long t = 0; t < ms; t += 50) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Opens the activity the app started (clearing down to an older copy on CLEAR_TOP) and drops finished ones. */
    private void follow() {
        // Reading the next started intent consumes it, so each start is handled once.
        Intent next = shadowOf(current().getApplication()).getNextStartedActivity();
        // An intent with no component is only printed, except the permission request intent, which
        // tree reports instead.
        if (next != null && next.getComponent() == null) {
            // the permission request's own intent is left out: tree shows the request
            if (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                System.out.println("started intent " + next.getAction() + " " + next.getType() + " " + next.getData());
            }
        } else if (next != null) {
            try {
                // The class named by the intent must be an Activity, or the start fails and prints
                // "cannot start".
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                // Clear-top applies only when the flag is set and an instance of that class is
                // already on the stack.
                boolean clearTop = (next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0
                        && stack.stream().anyMatch(c -> c.get().getClass() == cls);
                // Pops down to and including the older copy: the flag is worked out before each
                // pop, so the matching controller is itself closed and then replaced by the new
                // one.
                while (clearTop) {
                    clearTop = stack.peek().get().getClass() != cls;
                    close(stack.pop());
                }
                if (!stack.isEmpty()) stack.peek().pause().stop();
                // The new activity is built from the started intent, so its extras reach it.
                stack.push(Robolectric.buildActivity(cls, next).setup());
                System.out.println("started " + cls.getSimpleName());
            } catch (Exception e) {
                System.out.println("cannot start " + next.getComponent().getClassName());
            }
        }
        // Finished activities below the top are closed and dropped; close always returns true, so
        // removeIf removes them.
        stack.removeIf(c -> c != stack.peek() && c.get().isFinishing() && close(c));
        // A finishing top is popped and the one beneath is restarted, but the last remaining
        // activity is kept even when it finishes.
        if (current().isFinishing() && stack.size() > 1) {
            close(stack.pop());
            stack.peek().restart().resume();
            System.out.println("back to " + current().getClass().getSimpleName());
        }
    }

    /** The view "ID [N]" names: the N-th visible one with that id from the top of the screen; without N the one find() picks. */
    private View target(String arg) {
        // Without N, the activity's tree is searched first and the dialog only as a fallback; with
        // N, visible matches from both are sorted by screen y, then x, and N counts from 1, so an
        // out-of-range N gives null.
        String[] parts = arg.trim().split("\\s+");
        int id = current().getResources().getIdentifier(parts[0], "id", current().getPackageName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        boolean dialogShown = dialog != null && dialog.isShowing();
        if (parts.length < 2) {
            View v = find(current().getWindow().getDecorView(), id);
            return v == null && dialogShown ? dialog.findViewById(id) : v;
        }
        List<View> all = new ArrayList<>();
        collect(current().getWindow().getDecorView(), id, all);
        if (dialogShown) collect(dialog.getWindow().getDecorView(), id, all);
        all.sort(Comparator.comparingInt((View v) -> onScreen(v)[1]).thenComparingInt(v -> onScreen(v)[0]));
        int n = Integer.parseInt(parts[1]);
        return n >= 1 && n <= all.size() ? all.get(n - 1) : null;
    }

    private static int[] onScreen(View v) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        return at;
    }

    private static void collect(View v, int id, List<View> out) {
        // An invisible view hides its whole subtree, matches included.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v.getId() == id) out.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), id, out);
        }
    }

    private static void touch(View root, long down, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        root.dispatchTouchEvent(e);
        e.recycle();
    }

    /** The current activity's permission request that no allow / deny has answered yet. */
    private ShadowActivity.PermissionsRequest pendingRequest() {
        ShadowActivity.PermissionsRequest request = shadowOf(current()).getLastRequestedPermission();
        return request == answered ? null : request;
    }

    /**
     * pause or stop can throw for a controller already past those states; the error is ignored so
     * destroy still runs.
     */
    private static boolean close(ActivityController<? extends Activity> c) {
        try {
            c.pause().stop();
        } catch (Exception ignore) {
        }
        c.destroy();
        return true;
    }

    private static View find(View v, int id) {
        // Unlike collect, an invisible view is only skipped as a match, and its children are still
        // searched.
        if (v.getId() == id && v.getVisibility() == View.VISIBLE) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Children are searched from last to first, so the view drawn on top wins when ids
            // repeat.
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                View found = find(g.getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = "";
        try {
            // Ids without a resource entry make the lookup throw; such views print without an id.
            if (v.getId() != View.NO_ID) id = " #" + v.getResources().getResourceEntryName(v.getId());
        } catch (Exception ignore) {
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + text);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }

    private static String toast() {
        if (ShadowToast.getLatestToast() == null) return "";
        View view = ShadowToast.getLatestToast().getView();
        // The text comes from the message view of a toast's custom view when there is one, and
        // otherwise from the toast's own recorded text.
        TextView message = view == null ? null : view.findViewById(android.R.id.message);
        return message != null ? message.getText().toString() : ShadowToast.getTextOfLatestToast();
    }
}
