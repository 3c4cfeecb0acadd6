/*
 * Runs the app in Robolectric the way a phone's system would, driven either by tests or, through
 * run, by a file of commands. serve resets the app's singletons and starts a ComicServer that the
 * JVM uses as its proxy; launch then pushes the launcher activity. Unless the app has ended, exec
 * carries out one command, then calls settle and prints any new toasts. settle advances the main
 * looper, redraws the top window, lets follow mirror activity starts, finishes and results onto
 * stack, and waits for the app's executor until everything is quiet. Screen dumps and view lookups
 * read the top activity plus the dialogs it owns.
 */
package com.cyvenix.comic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.executor.ExecutorHolder;

import com.bumptech.glide.Glide;
import com.cyvenix.comic.sql.ComicRoom;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import stub.ComicServer;

/**
 * The host example: does what Android's host does for this app, and no more. It starts the server
 * stand-in, launches the manifest's launcher activity in Robolectric and follows the app as a phone
 * would (activity stack, results, dialogs, toasts), driven by one command a line from a file:
 * <pre>mvn -q test -Dtest=AppHost -Dapp.commands=FILE [-Dapp.data=JSON]</pre>
 * Its name does not end in Test: {@code mvn test} does not run it, the tests use it as their host.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppHost {
    /**
     * Default data file for ComicServer.start, used by the tests and by run when app.data is not
     * set.
     */
    public static final String DATA = "stubs/data/comics.json";

    public ComicServer server;
    /**
     * Activity controllers from bottom to top, with the last one being top(). push appends to it,
     * follow removes finished entries, and stop destroys them all in reverse order.
     */
    public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    // 等待结果的子界面 -> 发起它的界面与请求
    public final Map<Activity, Activity> resultTo = new HashMap<>();
    /**
     * Filled together with resultTo, keyed by the child, for each start whose request code is 0 or
     * more. follow removes both entries when the child finishes and passes this intent to the
     * parent's receiveResult.
     */
    public final Map<Activity, Intent> resultRequest = new HashMap<>();
    /**
     * Set once the app starts the home screen or its last activity finishes. After that, exec only
     * echoes each command with a refusal and does not settle.
     */
    public boolean ended;
    /**
     * Counts how many entries of the application's shown-toast list have been printed. toasts()
     * prints only the newer ones, so each toast appears in exactly one command's output.
     */
    public int toastsSeen;
    /**
     * Reused drawing target for draw(); it is reallocated only when the window's size changes.
     */
    public Bitmap frame;

    @Test
    public void run() throws Exception {
        String commands = System.getProperty("app.commands");
        if (commands == null) {
            System.out.println("usage: mvn -q test -Dtest=AppHost -Dapp.commands=FILE [-Dapp.data=JSON]");
            return;
        }
        // A new AppHost is built instead of using this test instance, which is the same path the
        // tests take.
        AppHost host = start(System.getProperty("app.data", DATA));
        try {
            for (String line : Files.readAllLines(Paths.get(commands), StandardCharsets.UTF_8)) {
                // A # starts a comment and the rest of the line is trimmed, so "tap read  # open
                // it" runs "tap read". Blank and comment-only lines are skipped.
                int hash = line.indexOf('#');
                String command = (hash >= 0 ? line.substring(0, hash) : line).trim();
                if (!command.isEmpty()) {
                    System.out.print(host.exec(command));
                    System.out.flush();
                }
            }
        } finally {
            host.stop();
        }
    }

    /** Starts the server stand-in, points the JVM's HTTP and HTTPS proxies at it and launches the app. */
    public static AppHost start(String dataFile) throws Exception {
        AppHost host = serve(dataFile);
        host.launch();
        return host;
    }

    /** Starts the server stand-in only and points the JVM's HTTP and HTTPS proxies at it. */
    public static AppHost serve(String dataFile) throws Exception {
        AppHost host = new AppHost();
        // 每个测试的应用是新的：丢掉上一个应用的单例
        ComicRoom.instance = null;
        Glide.tearDown();
        host.server = ComicServer.start(dataFile);
        host.server.useAsProxy();
        return host;
    }

    /** Launches the manifest's launcher activity, as the phone's launcher does. */
    public void launch() throws Exception {
        // Asks the package manager for the launch intent, pushes it, and settles until the first
        // screen is quiet.
        Context app = RuntimeEnvironment.getApplication();
        push(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        settle(0);
    }

    public void stop() {
        // Tears the activities down from the top. server must already be set, so stop only works
        // after serve has run.
        for (int i = stack.size() - 1; i >= 0; i--) {
            stack.get(i).pause().stop().destroy();
        }
        stack.clear();
        server.stop();
    }

    /**
     * Returns null once the stack is empty.
     */
    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Runs one command, lets the app settle, and returns what it printed. */
    public String exec(String command) {
        StringBuilder out = new StringBuilder("> ").append(command).append('\n');
        // A command splits into at most three words, and the third keeps its spaces, so "type
        // search_box one piece" types "one piece". arg is empty when the command is a single word.
        String[] words = command.split("\\s+", 3);
        String arg = words.length > 1 ? words[1] : "";
        if (ended) {
            out.append("!! the app has ended\n");
            return out.toString();
        }
        // Any RuntimeException, such as a wrong cast, a missing third word or an unparsable
        // number, is printed as a !! line instead of ending the run, and the app still settles
        // afterwards.
        try {
            switch (words[0]) {
                case "screen":
                    screen(out);
                    break;
                case "tap":
                    click(find(arg, out));
                    break;
                case "tap-text":
                    // Takes everything after the first space, not just arg, so the text may
                    // contain spaces.
                    click(findText(command.substring(command.indexOf(' ') + 1).trim(), out));
                    break;
                case "item":
                case "hold":
                    item(arg, Integer.parseInt(words[2]), words[0].equals("hold"), out);
                    break;
                case "type": {
                    View v = find(arg, out);
                    if (v != null) {
                        ((TextView) v).setText(words.length > 2 ? words[2] : "");
                    }
                    break;
                }
                case "enter": {
                    View v = find(arg, out);
                    if (v != null) {
                        ((TextView) v).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
                    }
                    break;
                }
                case "refresh":
                    pull(find(arg, out));
                    break;
                case "scroll": {
                    View v = find(arg, out);
                    if (v != null) {
                        ((RecyclerView) v).smoothScrollToPosition(Integer.parseInt(words[2]));
                    }
                    break;
                }
                case "back":
                    back();
                    break;
                case "wait":
                    // Takes seconds, and fractions are allowed: "wait 1.5" settles for at least
                    // 1500 ms.
                    settle((long) (Double.parseDouble(arg) * 1000));
                    break;
                case "shot":
                    settle(500);
                    shot(arg, out);
                    break;
                case "server":
                    // "down" makes the server fail requests, and any other argument turns failing
                    // off.
                    server.setFailing("down".equals(arg));
                    break;
                default:
                    out.append("!! unknown command\n");
            }
        } catch (RuntimeException e) {
            out.append("!! ").append(e).append('\n');
        }
        // Settling after every command lets clicks, started activities and background work finish
        // before the toasts are read.
        settle(0);
        toasts(out);
        return out.toString();
    }

    // ---- 跟随应用：界面栈 ----

    public void push(Intent intent) throws ClassNotFoundException {
        // Mirrors Android's order when one activity starts another: the old top pauses, setup
        // creates, starts and resumes the new one, and only then is the old top stopped. The
        // intent must name a class on the classpath, or ClassNotFoundException is thrown.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null) {
            below.pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        stack.add(controller);
        controller.setup();
        if (below != null) {
            below.stop();
        }
    }

    /** Starts what the app started, pops what it finished. Returns whether anything changed. */
    public boolean follow() throws ClassNotFoundException {
        boolean changed = false;
        if (!stack.isEmpty()) {
            ShadowActivity shadow = shadowOf(top());
            List<ShadowActivity.IntentForResult> started = new ArrayList<>();
            ShadowActivity.IntentForResult next;
            // Drains every start the top activity recorded, inserting each one at the front, so
            // the pushes below run in the reverse of the order they were dequeued.
            while ((next = shadow.getNextStartedActivityForResult()) != null) {
                started.add(0, next);
            }
            while (shadow.getNextStartedActivity() != null) {
                // 两个记录同步清空
            }
            for (ShadowActivity.IntentForResult start : started) {
                changed = true;
                Intent intent = start.intent;
                // An implicit intent has no component here. A home intent ends the app; any other
                // such intent is reported and dropped.
                if (intent.getComponent() == null) {
                    if (intent.hasCategory(Intent.CATEGORY_HOME)) {
                        System.out.println("(home screen: the app goes to the background and ends here)");
                        ended = true;
                    } else {
                        System.out.println("!! no activity for " + intent);
                    }
                    continue;
                }
                // Captured before push, because push makes the child the new top.
                Activity parent = top();
                push(intent);
                if (start.requestCode >= 0) {
                    resultTo.put(top(), parent);
                    resultRequest.put(top(), intent);
                }
            }
        }
        // Walks from the top down, so removing index i leaves the indexes still to visit
        // unchanged.
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            Activity activity = controller.get();
            if (!activity.isFinishing()) {
                continue;
            }
            changed = true;
            boolean wasTop = i == stack.size() - 1;
            // Only the top activity is resumed; the lower ones were already paused and stopped
            // when something was pushed over them.
            if (wasTop) {
                controller.pause();
            }
            controller.stop().destroy();
            stack.remove(i);
            Activity parent = resultTo.remove(activity);
            // A result goes back only to a parent that is not itself finishing. It carries the
            // child's result code and data, plus the intent recorded when the child was started.
            if (parent != null && !parent.isFinishing()) {
                shadowOf(parent).receiveResult(resultRequest.remove(activity),
                        shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
            }
            if (wasTop && !stack.isEmpty()) {
                // The uncovered activity becomes the top and is brought from stopped back to
                // resumed.
                stack.get(stack.size() - 1).restart().start().resume();
            }
        }
        if (stack.isEmpty() && !ended) {
            System.out.println("(no activity left: the app ends)");
            ended = true;
        }
        return changed;
    }

    /** Lets the app run until quiet: main looper, the app's executor, activity changes; capped. */
    public void settle(long atLeastMillis) {
        long start = System.currentTimeMillis();
        // Hard limit of atLeastMillis plus 20 s of wall time, so an app that never goes quiet
        // cannot hang a command.
        long cap = start + atLeastMillis + 20_000;
        int quiet = 0;
        // Loops until at least atLeastMillis has passed and the last 10 ticks were all quiet. Each
        // tick sleeps 20 ms, so even settle(0) lasts about 200 ms.
        while (System.currentTimeMillis() < cap
                && (quiet < 10 || System.currentTimeMillis() - start < atLeastMillis)) {
            // A tick counts as busy if the looper had queued work before it, if follow() changed
            // the stack, or if executor tasks are running or queued. Any busy tick resets the
            // quiet streak.
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
            // Advances the main looper's clock 20 ms and runs whatever falls due, so posted delays
            // and animations progress in simulated time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            draw();
            try {
                busy |= follow();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            ThreadPoolExecutor executor = ExecutorHolder.getExecutor();
            busy |= executor.getActiveCount() > 0 || !executor.getQueue().isEmpty();
            quiet = busy ? 0 : quiet + 1;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Draws the top window when it has changed, as a phone's screen does each frame (drawers and scrollers move while drawn). */
    public void draw() {
        Activity top = top();
        View decor = top == null ? null : top.getWindow().getDecorView();
        // Skips the frame when nothing has been invalidated or the window has no size yet; a zero
        // size would make createBitmap throw.
        if (decor == null || !decor.isDirty() || decor.getWidth() == 0 || decor.getHeight() == 0) {
            return;
        }
        if (frame == null || frame.getWidth() != decor.getWidth() || frame.getHeight() != decor.getHeight()) {
            frame = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        }
        decor.draw(new Canvas(frame));
    }

    // ---- 显示 ----

    public List<View> roots() {
        // Index 0 is the top activity's content view. Later entries are the content views of
        // showing dialogs whose context leads back to that activity. The LinkedHashSet drops
        // repeated dialogs but keeps the shadow's order, and find and findText search this list
        // from its end.
        List<View> roots = new ArrayList<>();
        Activity top = top();
        if (top == null) {
            return roots;
        }
        roots.add(top.findViewById(android.R.id.content));
        for (Dialog dialog : new LinkedHashSet<>(ShadowDialog.getShownDialogs())) {
            if (dialog.isShowing() && owner(dialog.getContext()) == top) {
                roots.add(dialog.getWindow().getDecorView().findViewById(android.R.id.content));
            }
        }
        return roots;
    }

    /**
     * Unwraps ContextWrapper layers, such as a dialog's theme wrapper, until it reaches an
     * Activity. It returns null when the chain ends in a context that is not a wrapper.
     */
    private static Activity owner(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Prints the top activity's class, then its view tree, then each owned dialog's tree after a
     * "-- dialog" line. top() is non-null here because exec refuses commands once the stack has
     * emptied.
     */
    public void screen(StringBuilder out) {
        out.append("== ").append(top().getClass().getSimpleName()).append('\n');
        List<View> roots = roots();
        for (int i = 0; i < roots.size(); i++) {
            if (i > 0) {
                out.append("-- dialog\n");
            }
            describe(roots.get(i), out);
        }
    }

    /**
     * Prints one line for each on-screen view that has a resource id name or non-empty text, for
     * example read Button "Read", or a leading "-" for text without an id. Children are visited
     * even when their parent prints nothing, but a hidden or clipped-away view hides its whole
     * subtree.
     */
    private void describe(View view, StringBuilder out) {
        if (!onScreen(view)) {
            return;
        }
        String name = idName(view);
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
        if (name != null || (text != null && text.length() > 0)) {
            out.append(name == null ? "-" : name).append(' ').append(view.getClass().getSimpleName());
            if (text != null && text.length() > 0) {
                out.append(" \"").append(text.toString().replace('\n', ' ')).append('"');
            }
            if (view instanceof CompoundButton && ((CompoundButton) view).isChecked()) {
                out.append(" (checked)");
            }
            if (view instanceof ImageView) {
                Drawable drawable = ((ImageView) view).getDrawable();
                if (drawable != null && drawable.getIntrinsicWidth() > 0) {
                    out.append(" [image ").append(drawable.getIntrinsicWidth()).append('x')
                            .append(drawable.getIntrinsicHeight()).append(']');
                }
            }
            out.append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), out);
            }
        }
    }

    /** Shown and not wholly outside the window (pages beside the current one, rows scrolled away). */
    private static boolean onScreen(View view) {
        return view.getVisibility() == View.VISIBLE && view.getGlobalVisibleRect(new Rect());
    }

    private static String idName(View view) {
        // Resource ids carry a nonzero package byte in their top 8 bits. Ids with a zero top byte,
        // such as those from View.generateViewId, have no entry name and stay anonymous, as does
        // an id the resources cannot resolve.
        if (view.getId() == View.NO_ID || (view.getId() >>> 24) == 0) {
            return null;
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    public void toasts(StringBuilder out) {
        List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        // Reads each toast's text from its shadow's private text field by reflection. toastsSeen
        // advances with the loop, so the next call starts after these toasts.
        for (; toastsSeen < shown.size(); toastsSeen++) {
            Object text = ReflectionHelpers.getField(Shadow.extract(shown.get(toastsSeen)), "text");
            out.append("toast: ").append(text).append('\n');
        }
    }

    // ---- 查找与操作 ----

    /** The shown view with that id name, an open dialog's first. */
    public View find(String idName, StringBuilder out) {
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            // Within one root, the first match wins, in a depth-first walk that visits each parent
            // before its children.
            View found = search(roots.get(i), v -> idName.equals(idName(v)));
            if (found != null) {
                return found;
            }
        }
        out.append("!! no shown view with id ").append(idName).append('\n');
        return null;
    }

    /**
     * Matches a TextView whose trimmed text equals the given text exactly, then climbs to the
     * nearest ancestor that is clickable or has a click listener, so tapping a row's label clicks
     * the row. If there is no such ancestor, it returns the outermost ancestor it reached.
     */
    public View findText(String text, StringBuilder out) {
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View found = search(roots.get(i), v -> v instanceof TextView
                    && text.equals(((TextView) v).getText().toString().trim()));
            if (found != null) {
                while (!found.isClickable() && !found.hasOnClickListeners()
                        && found.getParent() instanceof View) {
                    found = (View) found.getParent();
                }
                return found;
            }
        }
        out.append("!! no shown view with text ").append(text).append('\n');
        return null;
    }

    private interface Match {
        boolean test(View view);
    }

    /**
     * Depth-first search, parent before children; the subtree of an off-screen view is never
     * entered.
     */
    private static View search(View view, Match match) {
        if (!onScreen(view)) {
            return null;
        }
        if (match.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = search(group.getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void click(View view) {
        if (view != null) {
            view.performClick();
        }
    }

    /**
     * Scrolls the row into the layout and settles so a view holder exists. It then taps or
     * long-presses the first view in the row, the item view included, that reacts: one with a
     * click listener for a tap, or a long-clickable one for a hold. For example, "item comic_list
     * 0" taps the first comic.
     */
    private void item(String idName, int position, boolean hold, StringBuilder out) {
        RecyclerView list = (RecyclerView) find(idName, out);
        if (list == null) {
            return;
        }
        list.scrollToPosition(position);
        settle(0);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            out.append("!! no row ").append(position).append(" in ").append(idName).append('\n');
            return;
        }
        View row = search(holder.itemView, v -> hold ? v.isLongClickable() : v.hasOnClickListeners());
        if (row == null) {
            out.append("!! row ").append(position).append(" does not react\n");
        } else if (hold) {
            row.performLongClick();
        } else {
            row.performClick();
        }
    }

    /** Pulls the view down as a finger would: down, moves over some frames, up. */
    private void pull(View view) {
        if (view == null) {
            return;
        }
        long down = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, 10, 0));
        // The finger goes down 10 px from the top and moves 40 px per step over 20 steps, lifting
        // at y 810. Between moves the main looper runs for 16 ms, about one frame.
        for (int i = 1; i <= 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(),
                    MotionEvent.ACTION_MOVE, x, 10 + i * 40, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(),
                MotionEvent.ACTION_UP, x, 810, 0));
    }

    /**
     * Sends back to the activity when no dialog is open; otherwise it goes to the window of the
     * last-listed dialog. Both key down and key up are sent.
     */
    private void back() {
        Activity top = top();
        List<View> roots = roots();
        if (roots.size() > 1) {
            // 有打开的对话框：返回键先交给它
            View decor = roots.get(roots.size() - 1).getRootView();
            decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            return;
        }
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /**
     * Dialogs live in their own windows and are not part of the activity's decor drawing, so each
     * one is drawn afterwards, centred over the activity. The PNG is written to the given path,
     * relative to the working directory, and a write failure is reported as a !! line.
     */
    private void shot(String file, StringBuilder out) {
        View decor = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        List<View> roots = roots();
        for (int i = 1; i < roots.size(); i++) {
            View dialog = roots.get(i).getRootView();
            canvas.save();
            canvas.translate((decor.getWidth() - dialog.getWidth()) / 2f, (decor.getHeight() - dialog.getHeight()) / 2f);
            dialog.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            out.append("wrote ").append(file).append(' ').append(bitmap.getWidth()).append('x')
                    .append(bitmap.getHeight()).append('\n');
        } catch (java.io.IOException e) {
            out.append("!! ").append(e).append('\n');
        }
    }
}
