/*
 * Stand-in for the phone's part under Robolectric (not the app): launches the activities the app
 * starts, pauses/stops the one below, delivers results, finishes closed ones, runs the main looper
 * and the clock, plays the user's input, and reads or photographs the top window.
 */
package com.gallavo.stub.phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gallavo.stub.gateway.GatewayServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class Device {

    private static class Screen {
        final ActivityController<? extends Activity> controller;
        final Screen caller;
        final ShadowActivity.IntentForResult started;
        /** The permission dialog is over it, so it is paused until the answer. */
        boolean asking;

        Screen(ActivityController<? extends Activity> controller, Screen caller, ShadowActivity.IntentForResult started) {
            this.controller = controller;
            this.caller = caller;
            this.started = started;
        }
    }

    public final GatewayServer gateway;
    /** The app reads the gateway's address once per sandbox (GallavoArgus.HOST_PATH), so each boot serves on one port. */
    private static int port;
    private final List<Screen> stack = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();
    private int toasts;
    private boolean background;
    private int shots;

    /** Starts the gateway stand-in from a seed, points the app at it, makes the app's data folder, opens the launcher activity. */
    public static Device boot(File seed) throws Exception {
        GatewayServer gateway = new GatewayServer(seed);
        String url = gateway.start(port);
        port = java.net.URI.create(url).getPort();
        System.setProperty("gallavo.host.path", url);
        gateway.clock = android.os.SystemClock::uptimeMillis;
        Device device = new Device(gateway);
        device.warmUp(url);
        device.open(device.app.getPackageManager().getLaunchIntentForPackage(device.app.getPackageName()), null);
        device.settle(0);
        return device;
    }

    /**
     * Gets the host ready as a phone is before an app starts: a throwaway screen and dialog of the
     * phone's own (styled text that wraps, a button) are laid out, drawn and saved, and one request goes
     * to the gateway, so that classes, fonts, the renderer and the network are loaded and the app's
     * first replies are handled as fast as on a phone.
     */
    private void warmUp(String url) throws Exception {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity screen = controller.get();
        screen.setContentView(sample(screen));
        Dialog dialog = new Dialog(screen);
        dialog.setContentView(sample(screen));
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        for (View root : new View[] {screen.getWindow().getDecorView(), dialog.getWindow().getDecorView()}) {
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, new ByteArrayOutputStream());
        }
        dialog.dismiss();
        controller.pause().stop().destroy();
        new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(url)
                .post(new okhttp3.FormBody.Builder().add("method", "warm.up").build()).build()).execute().close();
    }

    /** The warm-up's content: styled text that wraps, and a button. */
    private static View sample(Activity screen) {
        android.widget.LinearLayout layout = new android.widget.LinearLayout(screen);
        layout.setOrientation(android.widget.LinearLayout.VERTICAL);
        TextView text = new TextView(screen);
        text.setText(android.text.Html.fromHtml("<b>赤兔马</b> 正在启动… 今日交易额：0.00元, 交易笔数：0笔, 手续费：0.00元, 到账金额：0.00"));
        layout.addView(text);
        android.widget.Button button = new android.widget.Button(screen);
        button.setText("确定");
        layout.addView(button);
        return layout;
    }

    public Device(GatewayServer gateway) {
        this.gateway = gateway;
        new File("/data/data/" + app.getPackageName()).mkdirs();
        for (int id = 0; id < 2; id++) {
            android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
            info.facing = id;
            org.robolectric.shadows.ShadowCamera.addCameraInfo(id, info);
        }
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    /** Starts an activity the way the launcher would, above what is there. */
    public Activity launch(Intent intent) {
        open(intent, null);
        settle(300);
        return top();
    }

    private void open(Intent intent, ShadowActivity.IntentForResult started) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            component = intent.resolveActivity(app.getPackageManager());
        }
        if (component == null || !component.getPackageName().equals(app.getPackageName())) {
            if (android.content.pm.PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction()) && !stack.isEmpty()) {
                Screen asking = stack.get(stack.size() - 1);
                asking.controller.pause();
                asking.asking = true;
                return;
            }
            System.out.println("(outside the app: " + intent + ")");
            return;
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) {
                close(stack.get(stack.size() - 1), false);
            }
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            int found = stack.size();
            while (found > 0 && !stack.get(found - 1).controller.get().getClass().getName().equals(component.getClassName())) {
                found--;
            }
            while (found > 0 && stack.size() >= found) {
                close(stack.get(stack.size() - 1), false);
            }
        }
        try {
            Class<? extends Activity> cls = Class.forName(component.getClassName()).asSubclass(Activity.class);
            Screen below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
            if (below != null) {
                below.controller.pause();
            }
            Screen screen = new Screen(Robolectric.buildActivity(cls, intent), below, started);
            stack.add(screen);
            screen.controller.setup();
            if (below != null && stack.contains(below)) {
                below.controller.stop();
            }
            reportTask();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void close(Screen screen, boolean deliver) {
        int index = stack.indexOf(screen);
        boolean wasTop = index == stack.size() - 1;
        stack.remove(screen);
        Activity activity = screen.controller.get();
        if (deliver && screen.started != null && screen.started.requestCode >= 0 && screen.caller != null
                && stack.contains(screen.caller)) {
            ShadowActivity shadow = shadowOf(activity);
            shadowOf(screen.caller.controller.get()).receiveResult(screen.started.intent, shadow.getResultCode(),
                    shadow.getResultIntent());
        }
        if (wasTop) {
            if (!screen.asking) {
                screen.controller.pause();
            }
            screen.controller.stop();
        }
        screen.controller.destroy();
        if (wasTop && !stack.isEmpty()) {
            stack.get(stack.size() - 1).controller.restart().resume();
        }
        reportTask();
    }

    /** What ActivityManager.getRunningTasks tells the app: one task, the top screen on it. */
    private void reportTask() {
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
        if (top() != null) {
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.topActivity = top().getComponentName();
            tasks.add(task);
        }
        shadowOf((ActivityManager) app.getSystemService(android.content.Context.ACTIVITY_SERVICE)).setTasks(tasks);
    }

    /** Lets the given time pass on the phone: the looper runs, answers arrive, screens open and close. */
    public void settle(long millis) {
        settle(millis, false);
    }

    /** As settle, at the pace of real time, for the app's timers that run in real time (java.util.Timer). */
    public void pass(long millis) {
        settle(millis, true);
    }

    private void settle(long millis, boolean paced) {
        long step = 50;
        long start = System.currentTimeMillis();
        for (long passed = 0; passed <= millis; passed += step) {
            if (paced) {
                pause(Math.max(0, start + passed - System.currentTimeMillis()));
            }
            awaitNetwork();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            boolean changed;
            do {
                changed = false;
                ShadowActivity.IntentForResult next = top() != null
                        ? shadowOf(top()).getNextStartedActivityForResult()
                        : null;
                // Robolectric logs each start in both lists: take it from both, or it opens twice.
                Intent intent = shadowOf(app).getNextStartedActivity();
                if (next == null && intent != null) {
                    next = new ShadowActivity.IntentForResult(intent, -1);
                }
                if (next != null) {
                    open(next.intent, next);
                    changed = true;
                }
                for (Screen screen : new ArrayList<>(stack)) {
                    if (screen.controller.get().isFinishing()) {
                        close(screen, true);
                        changed = true;
                    }
                }
                if (changed) {
                    shadowOf(Looper.getMainLooper()).idle();
                }
                // A request made just now is answered before time goes on.
                if (awaitNetwork()) {
                    shadowOf(Looper.getMainLooper()).idle();
                    changed = true;
                }
            } while (changed);
            pause(2);
        }
    }

    /** Lets the app's requests reach the gateway and come back before the looper runs on; tells whether any were out. */
    private boolean awaitNetwork() {
        okhttp3.Dispatcher dispatcher;
        try {
            java.lang.reflect.Field client = com.gallavo.horse.comm.GallavoMsgBuilder.class.getDeclaredField("client");
            client.setAccessible(true);
            dispatcher = ((okhttp3.OkHttpClient) client.get(com.gallavo.horse.GallavoHorseApp.getInstance().getMsgBuilder())).dispatcher();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        boolean out = dispatcher.runningCallsCount() > 0;
        long deadline = System.currentTimeMillis() + 20000;
        while (dispatcher.runningCallsCount() > 0 && System.currentTimeMillis() < deadline) {
            pause(5);
        }
        return out;
    }

    private static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Lets time pass until the condition holds, for at most the given real time (the app's timers run in real time). */
    public boolean waitFor(java.util.function.BooleanSupplier condition, long millis) {
        long deadline = System.nanoTime() + millis * 1000000;
        while (!condition.getAsBoolean() && System.nanoTime() < deadline) {
            settle(100);
            pause(20);
        }
        return condition.getAsBoolean();
    }

    private List<View> windows() {
        List<View> roots = new ArrayList<>();
        if (top() != null) {
            roots.add(top().getWindow().getDecorView());
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (shown(dialog)) {
                roots.add(dialog.getWindow().getDecorView());
            }
        }
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        if (popup != null && popup.isShowing() && popup.getContentView() != null && ofTop(popup.getContentView().getContext())) {
            roots.add(popup.getContentView().getRootView());
        }
        return roots;
    }

    /** Only the top screen's dialogs show: one of a covered or closed screen goes with that screen's window. */
    private boolean shown(Dialog dialog) {
        return dialog.isShowing() && ofTop(dialog.getContext());
    }

    /** Whether a window of this context belongs to the top screen (or to no screen). */
    private boolean ofTop(android.content.Context owner) {
        while (owner instanceof android.content.ContextWrapper && !(owner instanceof Activity)) {
            owner = ((android.content.ContextWrapper) owner).getBaseContext();
        }
        return !(owner instanceof Activity) || owner == top();
    }

    private static boolean visible(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getVisibility() != View.VISIBLE) {
                return false;
            }
        }
        return true;
    }

    private static void collect(View view, List<View> out) {
        if (!visible(view)) {
            return;
        }
        out.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** The visible view with this id name or this visible text, topmost window first. */
    public View find(String idOrText) {
        int id = app.getResources().getIdentifier(idOrText, "id", app.getPackageName());
        List<View> roots = windows();
        for (int w = roots.size() - 1; w >= 0; w--) {
            List<View> views = new ArrayList<>();
            collect(roots.get(w), views);
            for (View view : views) {
                if ((id != 0 && view.getId() == id)
                        || (view instanceof TextView && idOrText.equals(((TextView) view).getText().toString().trim()))) {
                    return view;
                }
            }
        }
        throw new AssertionError("no visible view '" + idOrText + "' on " + screen());
    }

    public void tap(String idOrText) {
        View view = find(idOrText);
        View clickable = view;
        while (!clickable.isClickable() && clickable.getParent() instanceof View
                && !(clickable.getParent() instanceof AdapterView)) {
            clickable = (View) clickable.getParent();
        }
        if (clickable.getParent() instanceof AdapterView && !clickable.isClickable()) {
            AdapterView<?> list = (AdapterView<?>) clickable.getParent();
            int position = list.getPositionForView(clickable);
            list.performItemClick(clickable, position, list.getItemIdAtPosition(position));
        } else if ((clickable.isClickable() ? clickable : view).isEnabled()) {
            (clickable.isClickable() ? clickable : view).performClick();
        }
        settle(500);
    }

    /**
     * A finger drags over this view from its centre by (dx, dy) dp and rests before it lifts, so nothing
     * flings. Robolectric runs a SwipeRefreshLayout's settling animation but not its onAnimationEnd, where
     * the layout tells its refresh listener: the phone tells the listener of one the drag set refreshing.
     */
    public void swipe(String idOrText, float dx, float dy) {
        View view = find(idOrText);
        List<android.support.v4.widget.SwipeRefreshLayout> idle = new ArrayList<>();
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v instanceof android.support.v4.widget.SwipeRefreshLayout && !((android.support.v4.widget.SwipeRefreshLayout) v).isRefreshing()) {
                idle.add((android.support.v4.widget.SwipeRefreshLayout) v);
            }
        }
        float density = app.getResources().getDisplayMetrics().density;
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        drag(view.getRootView(), x, y, x + dx * density, y + dy * density);
        for (android.support.v4.widget.SwipeRefreshLayout layout : idle) {
            if (layout.isRefreshing()) {
                ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) org.robolectric.util.ReflectionHelpers
                        .getField(layout, "mListener")).onRefresh();
            }
        }
        settle(500);
    }

    /** The drag in moves of at most 20 pixels, 16 ms apart, then a 200 ms rest before the finger lifts. */
    private static void drag(View window, float fromX, float fromY, float toX, float toY) {
        long down = android.os.SystemClock.uptimeMillis();
        int moves = (int) Math.max(5, Math.ceil(Math.max(Math.abs(toX - fromX), Math.abs(toY - fromY)) / 20));
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int i = 1; i <= moves; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 16, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / moves, fromY + (toY - fromY) * i / moves, 0));
        }
        long rest = down + moves * 16 + 200;
        window.dispatchTouchEvent(MotionEvent.obtain(down, rest, MotionEvent.ACTION_MOVE, toX, toY, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(down, rest, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    public void type(String idName, String text) {
        ((EditText) find(idName)).setText(text);
        settle(100);
    }

    public void back() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown(shown.get(i))) {
                shown.get(i).onBackPressed();
                settle(300);
                return;
            }
        }
        top().onBackPressed();
        settle(300);
    }

    /** Answers the permission request the top screen made last. */
    public void answerPermission(boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(top()).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (grant) {
            shadowOf(app).grantPermissions(request.requestedPermissions);
        }
        org.robolectric.util.ReflectionHelpers.setField(top(), "mHasCurrentPermissionsRequest", false);
        Screen screen = stack.get(stack.size() - 1);
        top().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        if (screen.asking) {
            screen.asking = false;
            if (!screen.controller.get().isFinishing()) {
                screen.controller.resume();
            }
        }
        settle(500);
    }

    /** The app goes to the background (home key) or comes back. */
    public void home(boolean leave) {
        Screen screen = stack.get(stack.size() - 1);
        background = leave;
        if (leave) {
            screen.controller.pause().stop();
        } else {
            screen.controller.restart().resume();
        }
        settle(100);
    }

    /** The camera sees this picture: the next photo taken is it, and a preview frame of it is delivered. */
    public void cameraSees(Bitmap picture) {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        PhoneCamera.see(jpeg.toByteArray(), picture);
        settle(500);
    }

    public void cameraSees(File image) {
        cameraSees(BitmapFactory.decodeFile(image.getAbsolutePath()));
    }

    /**
     * The phone's download service: each queued download fetches its file and gets to this percent
     * of it (100: complete, saved at its destination); observers of the downloads are told.
     */
    public void download(int percent) throws java.io.IOException {
        android.app.DownloadManager manager = (android.app.DownloadManager) app.getSystemService(android.content.Context.DOWNLOAD_SERVICE);
        for (long id = 0; shadowOf(manager).getRequest(id) != null; id++) {
            org.robolectric.shadows.ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(manager).getRequest(id));
            byte[] file;
            try (java.io.InputStream in = new java.net.URL(request.getUri().toString()).openStream()) {
                file = in.readAllBytes();
            }
            request.setTotalSize(file.length);
            request.setBytesSoFar(file.length * (long) percent / 100);
            request.setStatus(percent < 100 ? android.app.DownloadManager.STATUS_RUNNING : android.app.DownloadManager.STATUS_SUCCESSFUL);
            if (percent >= 100) {
                java.nio.file.Files.write(new File(request.getDestination().getPath()).toPath(), file);
            }
        }
        app.getContentResolver().notifyChange(android.net.Uri.parse("content://downloads/my_downloads"), null);
        settle(300);
    }

    /**
     * The top screen's activity and its visible texts in order, dialogs, toasts and the address each
     * WebView loaded included; while the app is in the background, the notifications in the shade.
     */
    public String screen() {
        List<String> texts = new ArrayList<>();
        for (View root : windows()) {
            List<View> views = new ArrayList<>();
            collect(root, views);
            for (View view : views) {
                String page = view instanceof android.webkit.WebView ? shadowOf((android.webkit.WebView) view).getLastLoadedUrl() : null;
                if (page != null) {
                    texts.add("(web page) " + page);
                }
                if (view instanceof TextView) {
                    TextView tv = (TextView) view;
                    String text = tv.getText().toString().trim();
                    if (text.isEmpty() && view instanceof EditText && tv.getHint() != null) {
                        text = "[" + tv.getHint() + "]";
                    }
                    if (!text.isEmpty()) {
                        texts.add(text.replace('\n', ' '));
                    }
                }
            }
        }
        for (; toasts < ShadowToast.shownToastCount(); toasts++) {
            texts.add("(toast) " + ShadowToast.getTextOfLatestToast());
        }
        if (background) {
            texts.add("(in the background)");
            android.app.NotificationManager shade = (android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
            for (android.app.Notification n : shadowOf(shade).getAllNotifications()) {
                texts.add("(notification) " + n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE)
                        + ": " + n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT));
            }
        }
        return (top() == null ? "(no screen)" : top().getClass().getSimpleName()) + ": " + String.join(" | ", texts);
    }

    /** Saves the top window as a PNG (dialogs drawn over their screen). */
    public File screenshot(File folder) throws Exception {
        View base = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, base.getWidth()), Math.max(1, base.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        base.draw(canvas);
        for (View root : windows().subList(1, windows().size())) {
            canvas.drawColor(Color.argb(100, 0, 0, 0));
            int gravity = root.getLayoutParams() instanceof android.view.WindowManager.LayoutParams
                    ? ((android.view.WindowManager.LayoutParams) root.getLayoutParams()).gravity : Gravity.CENTER;
            float left = (bitmap.getWidth() - root.getWidth()) / 2f;
            float topEdge = (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM
                    ? bitmap.getHeight() - root.getHeight() : (bitmap.getHeight() - root.getHeight()) / 2f;
            canvas.save();
            canvas.translate(left, topEdge);
            root.draw(canvas);
            canvas.restore();
        }
        folder.mkdirs();
        File file = new File(folder, String.format("%02d-%s.png", ++shots, top().getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
