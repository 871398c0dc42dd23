// Stand-in for the Android device and the Unity game: starts MainActivity under Robolectric, then plays the
// game's part from a script (-Dscript="line; line" or -Dscript=@file), one call or touch a line:
//   Login()                      a MainActivity method, called by name as the game does ("text", 12, 1.5, true)
//   TorlaRia.initAd("app")       an SDK method by class and name: static, or on the class's getInstance()
//   js beldelin.goBack()         the script of the web page on screen calls its JavaScript interface
//   click Text | type Hint=text  the player touches the view showing Text, or types into the field hinted Hint
//                                ({+15550100} / {a@b.c}: the code the server sent there; {captcha}: the image's code)
//   back | wait [ms] | look [name]  Back; let background work run; print the screen's texts and toasts, save a PNG
//   push k=v&k=v | token         the push service hands over a data message, or this install's new token
//   broadcast ACTION [uri] [k=v&k=v] | message TYPE title|text|href  a system broadcast; a message for the next poll
// As a device, it ends the run when the app exits or crashes; its shared storage is target/sdcard.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.Store;
import com.beldelin.flower.MainActivity;
import com.torlaria.platform.android.BeldelinUtil;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.torlaria.platform.android.google.MessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Permission;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    public static final int PORT = 18080;
    private static final Pattern ARG = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"|([^,\\s]+)");

    private int toastsSeen;
    private final Set<Notification> notified = Collections.newSetFromMap(new IdentityHashMap<>());
    private PlatformServer server;

    @Test
    public void start() throws Exception {
        String script = System.getProperty("script", "");
        if (script.startsWith("@")) {
            script = new String(Files.readAllBytes(Paths.get(script.substring(1)))).replace('\n', ';');
        }
        server = new PlatformServer(PORT);
        server.start();
        ShadowLog.stream = System.out;
        // the device's shared storage, kept between runs as a card is: put a picture in target/sdcard/DCIM as adb push would
        ShadowEnvironment.setExternalStorageDirectory(Paths.get("target/sdcard").toAbsolutePath());
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        try {
            String[] lines = script.split(";");
            int status = exitStatus(() -> {
                Thread.setDefaultUncaughtExceptionHandler(Start::crashed); // until the run ends: the app's crash ends it
                try {
                    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
                    host(activity, 3000);
                    for (String line : lines) {
                        line = line.trim();
                        if (!line.isEmpty() && exited < 0) {
                            System.out.println("> " + line);
                            stepStarted = System.currentTimeMillis();
                            step(activity, line);
                            host(activity, 300);
                        }
                    }
                } finally {
                    Thread.setDefaultUncaughtExceptionHandler(before);
                }
            });
            if (status >= 0) {
                ended(status);
            }
        } finally {
            ShadowLog.stream = null;
            server.stop();
        }
    }

    private static volatile int exited = -1;
    private static long stepStarted;

    /** A part of a run, in which the app may exit. */
    public interface Step {
        void run() throws Exception;
    }

    /**
     * Runs step as the device runs the app: System.exit ends the app, not this JVM, and nothing of the step runs after
     * it. Gives the exit status, or -1 when the app did not exit.
     */
    public static int exitStatus(Step step) throws Exception {
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                if (exited < 0) {
                    exited = status;
                }
                throw new SecurityException("the app exited with status " + status);
            }
        });
        try {
            step.run();
        } catch (Exception e) {
            if (exited < 0) {
                throw e;
            }
        } finally {
            System.setSecurityManager(before);
        }
        int status = exited;
        exited = -1;
        return status;
    }

    /** The device's own last handler of an uncaught exception: it prints the crash, and the app ends (status 10). */
    private static void crashed(Thread thread, Throwable e) {
        System.out.println("app: crashed in thread \"" + thread.getName() + "\":");
        e.printStackTrace(System.out);
        printWritten(RuntimeEnvironment.getApplication().getFilesDir());
        System.exit(10);
    }

    /** The files the app wrote under dir during this step, such as a crash report. */
    private static void printWritten(File dir) {
        File[] files = dir.listFiles();
        for (File f : files == null ? new File[0] : files) {
            if (f.isDirectory()) {
                printWritten(f);
            } else if (f.lastModified() >= stepStarted) {
                try {
                    System.out.println("app wrote " + f + ":\n" + new String(Files.readAllBytes(f.toPath())));
                } catch (IOException ex) {
                    System.out.println("app wrote " + f + " (unreadable: " + ex + ")");
                }
            }
        }
    }

    /** The app has ended: its status, and the launch an alarm of its will make (Restart sets one). */
    private static void ended(int status) {
        System.out.println("app: exited with status " + status);
        AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
            if (alarm.operation != null && shadowOf(alarm.operation).isActivityIntent()) {
                System.out.println("app: an alarm at " + Instant.ofEpochMilli(alarm.getTriggerAtMs()) + " (in "
                        + (alarm.getTriggerAtMs() - System.currentTimeMillis()) + " ms) launches "
                        + shadowOf(alarm.operation).getSavedIntent());
            }
        }
    }

    private static final List<Activity> running = new ArrayList<>();
    private static final Map<Activity, Object[]> waiting = new HashMap<>();
    private static final Map<Activity, ActivityController<?>> controllers = new HashMap<>();
    private static final Set<Object> answered = Collections.newSetFromMap(new IdentityHashMap<>());
    private static Application app;

    /**
     * The host's part: runs the main looper and its clock while background work goes on, starts the app's own activities and hands
     * their results back; an activity of another app (a sign-in or store page) is answered as its user confirms.
     */
    public static void host(Activity activity, long ms) throws InterruptedException {
        if (app != RuntimeEnvironment.getApplication()) {
            app = RuntimeEnvironment.getApplication();
            running.clear();
            waiting.clear();
            controllers.clear();
            installStore(app);
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // and the user lets the app use it
            // the public folders (DCIM, Pictures) lie in the external storage, as on a device
            ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            ShadowAlarmManager.setAutoSchedule(true); // alarms go off as the clock passes them
        }
        if (!running.contains(activity)) {
            running.add(activity);
        }
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            // the device keeps one list: the newest activity still running is the one that asked
            ShadowActivity.IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();
            if (forResult != null) {
                answered.add(forResult.intent);
                launch(forResult.intent, newest(), forResult.requestCode);
            }
            for (Activity a : new ArrayList<>(running)) {
                Object[] parent = waiting.get(a);
                if (a.isFinishing() && parent != null) {
                    waiting.remove(a);
                    shadowOf((Activity) parent[0]).callOnActivityResult((Integer) parent[1],
                            shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                }
                if (a.isFinishing()) {
                    running.remove(a);
                    if (controllers.containsKey(a)) { // its window goes with it
                        controllers.remove(a).pause().stop().destroy();
                    }
                }
            }
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null && !answered.remove(started)) {
                launch(started, senderOf(), -1);
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        } while (System.currentTimeMillis() < end && exited < 0);
    }

    private static Activity newest() {
        for (int i = running.size() - 1; i >= 0; i--) {
            if (!running.get(i).isFinishing()) {
                return running.get(i);
            }
        }
        return null;
    }

    /** The device's Play store: its billing service resolves and binds to the store stand-in. */
    private static void installStore(Application app) {
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "com.android.vending";
        info.serviceInfo.name = "com.android.vending.billing.Store";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, info);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name), new Store(app));
    }

    /** The activity that started a pending intent for a result and was not answered yet, if any. */
    private static Activity senderOf() {
        for (Activity a : running) {
            ShadowActivity.IntentSenderRequest request = shadowOf(a).getLastIntentSenderRequest();
            if (request != null && answered.add(request)) {
                waiting.put(a, new Object[] {a, request.requestCode});
                return a;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static void launch(Intent intent, Activity parent, int requestCode) {
        Object[] request = parent == null ? null : waiting.remove(parent);
        int code = request != null ? (Integer) request[1] : requestCode;
        String name = intent.getComponent() == null ? null : intent.getComponent().getClassName();
        if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction()) && parent != null) {
            // the permission page: the user allows
            String[] names = intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
            shadowOf(app).grantPermissions(names);
            System.out.println("host: the user allows " + String.join(", ", names));
            // The grant results are all zeros, which is PackageManager.PERMISSION_GRANTED, so
            // every permission asked for comes back granted. On a device the user may deny some,
            // and the results say so.
            parent.onRequestPermissionsResult(code, names, new int[names.length]);
            return;
        }
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(name);
        } catch (Exception | LinkageError e) {
            System.out.println("host: " + intent + (parent == null || code < 0 ? " is not answered here" : " answered OK"));
            if (parent != null && code >= 0) {
                // An activity of another app that cannot be loaded here always answers RESULT_OK;
                // only a content pick carries data. On a device that app decides the result, and a
                // user who backs out gives RESULT_CANCELED.
                shadowOf(parent).callOnActivityResult(code, Activity.RESULT_OK, picked(intent));
            }
            return;
        }
        System.out.println("host: starts " + name);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        Activity child = controller.get();
        controllers.put(child, controller);
        running.add(child);
        if (parent != null && code >= 0) {
            waiting.put(child, new Object[] {parent, code});
        }
    }

    /** What the user of another app hands back: an image picker gives a picture of this device. */
    private static Intent picked(Intent intent) {
        Intent asked = Intent.ACTION_CHOOSER.equals(intent.getAction()) ? intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
        if (asked == null || !Intent.ACTION_GET_CONTENT.equals(asked.getAction())) {
            return new Intent();
        }
        File picture = new File(app.getCacheDir(), "picture.png");
        // Every pick hands back the same 48 by 48 single-colour PNG, rewritten in the cache folder
        // each time, where on a device the user chooses the picture.
        Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff2ba785);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return new Intent();
        }
        return new Intent().setData(Uri.fromFile(picture));
    }

    private void step(MainActivity activity, String line) throws Exception {
        String[] word = line.split("\\s+", 2);
        String rest = word.length > 1 ? word[1] : "";
        switch (word[0]) {
            case "click":
                System.out.println(click(rest) ? "clicked " + rest : "nothing shows \"" + rest + "\"");
                break;
            case "type":
                String[] hintText = rest.split("=", 2);
                String text = hintText.length > 1 ? hintText[1] : "";
                text = text.matches("\\{.+}") ? server.code(text.substring(1, text.length() - 1)) : text;
                System.out.println(type(hintText[0], text) ? "typed into " + hintText[0] : "no field \"" + hintText[0] + "\"");
                break;
            case "back":
                View root = top();
                root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            case "wait":
                host(activity, rest.isEmpty() ? 2000 : Long.parseLong(rest));
                break;
            case "look":
                look(rest.isEmpty() ? "screen" : rest);
                break;
            case "push":
            case "token":
                MessagingService service = Robolectric.buildService(MessagingService.class).create().get();
                if (word[0].equals("token")) {
                    service.onNewToken(FirebaseInstanceId.getInstance().getToken());
                } else {
                    service.onMessageReceived(new RemoteMessage(pairs(rest)));
                }
                break;
            case "broadcast":
                String[] parts = rest.split("\\s+");
                Intent intent = new Intent(parts[0]);
                for (int i = 1; i < parts.length; i++) {
                    if (parts[i].contains("=")) {
                        pairs(parts[i]).forEach(intent::putExtra);
                    } else {
                        intent.setData(Uri.parse(parts[i]));
                    }
                }
                // as the device does: to each manifest receiver whose filters take it (Robolectric's own matching drops
                // their data schemes), else to the registered ones
                List<ResolveInfo> to = app.getPackageManager().queryBroadcastReceivers(intent, 0);
                for (ResolveInfo r : to) {
                    app.sendBroadcast(new Intent(intent).setClassName(r.activityInfo.packageName, r.activityInfo.name));
                }
                if (to.isEmpty()) {
                    app.sendBroadcast(intent);
                }
                break;
            case "message":
                String[] msg = (rest + "||").split("\\s+", 2), fields = msg[1].split("\\|", -1);
                server.queueMessage(Integer.parseInt(msg[0]), fields[0], fields[1], fields[2]);
                break;
            default:
                if (line.startsWith("js ")) {
                    page(activity, line.substring(3).trim());
                } else {
                    int dot = line.indexOf('(') < 0 ? line.lastIndexOf('.') : line.lastIndexOf('.', line.indexOf('('));
                    call(activity, dot < 0 ? activity : null, dot < 0 ? MainActivity.class : sdkClass(line.substring(0, dot)),
                            line.substring(dot + 1));
                }
        }
    }

    /**
     * Calls a method by name on target, or on a class's static method or own instance (its getInstance()) when target
     * is null. Context parameters get the activity and listener parameters a listener that prints each callback; the
     * script gives the others (a Bundle as "k=v&k=v").
     */
    private static void call(Activity activity, Object target, Class<?> cls, String line) throws Exception {
        int open = line.indexOf('(');
        String name = open < 0 ? line : line.substring(0, open).trim();
        List<String> args = new ArrayList<>();
        if (open >= 0) {
            Matcher m = ARG.matcher(line.substring(open + 1, line.lastIndexOf(')')));
            while (m.find()) {
                args.add(m.group(1) != null ? m.group(1).replace("\\\"", "\"") : m.group(2));
            }
        }
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                Class<?>[] types = method.getParameterTypes();
                int given = 0;
                for (Class<?> type : types) {
                    given += Context.class.isAssignableFrom(type) || type.isInterface() ? 0 : 1;
                }
                if (method.getName().equals(name) && given == args.size()) {
                    Object[] values = new Object[types.length];
                    for (int i = 0, a = 0; i < types.length; i++) {
                        Class<?> t = types[i];
                        String v = Context.class.isAssignableFrom(t) || t.isInterface() ? null : args.get(a++);
                        values[i] = Context.class.isAssignableFrom(t) ? activity : t.isInterface() ? listener(t)
                                : t == int.class ? Integer.valueOf(v) : t == long.class ? Long.valueOf(v)
                                : t == float.class ? Float.valueOf(v) : t == boolean.class ? Boolean.valueOf(v)
                                : t == Bundle.class ? BeldelinUtil.decodeUrl(v) : v;
                    }
                    method.setAccessible(true);
                    Object on = target != null || Modifier.isStatic(method.getModifiers()) ? target : instance(cls, activity);
                    Object result;
                    try {
                        result = method.invoke(on, values);
                    } catch (InvocationTargetException e) {
                        if (exited < 0) { // the game's call threw: on a device that reaches the thread's handler
                            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e.getCause());
                        }
                        return;
                    }
                    System.out.println(name + " returned " + (result instanceof byte[] ? ((byte[]) result).length + " bytes" : result));
                    return;
                }
            }
        }
        System.out.println(cls.getSimpleName() + " has no " + name + " with " + args.size() + " arguments");
    }

    /** A class by its full name, or by its name under com.torlaria.platform.android ("TorlaRia", "facebook.BeldelinFbSdk"). */
    private static Class<?> sdkClass(String name) throws ClassNotFoundException {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            return Class.forName("com.torlaria.platform.android." + name);
        }
    }

    private static Object instance(Class<?> cls, Activity activity) throws Exception {
        for (Method m : cls.getDeclaredMethods()) {
            Class<?>[] types = m.getParameterTypes();
            if (Modifier.isStatic(m.getModifiers()) && m.getReturnType() == cls
                    && (types.length == 0 || types.length == 1 && Context.class.isAssignableFrom(types[0]))) {
                m.setAccessible(true);
                return m.invoke(null, types.length == 0 ? new Object[0] : new Object[] {activity});
            }
        }
        throw new IllegalArgumentException(cls.getName() + " has no getInstance()");
    }

    /** A listener that prints each callback it gets. */
    private static Object listener(Class<?> type) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, m, a) -> {
            if (m.getDeclaringClass() == Object.class) {
                return m.getName().equals("equals") ? proxy == a[0]
                        : m.getName().equals("hashCode") ? System.identityHashCode(proxy) : type.getSimpleName();
            }
            List<String> values = new ArrayList<>();
            for (Object v : a == null ? new Object[0] : a) {
                values.add(String.valueOf(v));
            }
            System.out.println("callback " + type.getSimpleName() + "." + m.getName() + "(" + String.join(", ", values) + ")");
            return null;
        });
    }

    /** The script of the web page on screen calls its JavaScript interface, on its own thread as a page's script runs. */
    private static void page(Activity activity, String line) throws Exception {
        int dot = line.indexOf('.');
        WebView web = webView(top());
        Object bridge = web == null ? null : shadowOf(web).getJavascriptInterface(line.substring(0, dot));
        if (bridge == null) {
            System.out.println("no page on screen has " + line.substring(0, dot));
            return;
        }
        Thread script = new Thread(() -> {
            try {
                call(activity, bridge, bridge.getClass(), line.substring(dot + 1));
            } catch (Exception e) {
                e.printStackTrace(System.out);
            }
        });
        script.start();
        script.join();
    }

    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView web = webView(((ViewGroup) view).getChildAt(i));
            if (web != null) {
                return web;
            }
        }
        return null;
    }

    private static Map<String, String> pairs(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        for (String pair : text.split("&")) {
            String[] kv = pair.split("=", 2);
            map.put(kv[0].trim(), kv.length > 1 ? kv[1] : "");
        }
        return map;
    }

    /** The window on top: the last dialog or activity window shown. */
    public static View top() {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        String[] names = windows.getViewRootNames();
        for (int i = names.length - 1; i >= 0; i--) {
            View root = windows.getRootView(names[i]);
            if (root.isShown()) {
                return above(windows, names, i, root);
            }
        }
        return null;
    }

    /** A dialog an activity showed while it was created was added before that activity's window, but is above it. */
    private static View above(WindowManagerGlobal windows, String[] names, int i, View root) {
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
        for (int j = i - 1; j >= 0 && lp.type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION; j--) {
            View other = windows.getRootView(names[j]);
            if (other.isShown() && ((WindowManager.LayoutParams) other.getLayoutParams()).token == lp.token
                    && ((WindowManager.LayoutParams) other.getLayoutParams()).type != lp.type) {
                return other;
            }
        }
        return root;
    }

    public static View find(View view, String text, boolean hint) {
        if (view == null || !view.isShown()) {
            return null;
        }
        if (view instanceof TextView) {
            CharSequence shown = hint ? ((TextView) view).getHint() : ((TextView) view).getText();
            if (shown != null && text.contentEquals(shown.toString().trim()) && (!hint || view instanceof EditText)) {
                return view;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text, hint);
                if (found != null) {
                    return found;
                }
            }
        }
        return !hint && text.contentEquals(String.valueOf(view.getContentDescription())) ? view : null;
    }

    /** The field hinted Hint, else the first field after the text Hint (a label beside or above it). */
    /** The player touches the view on top that shows text; false when nothing shows it. */
    public static boolean click(String text) {
        View target = touched(top(), text);
        if (target != null) {
            // performClick runs only the click listener, and it does so even for a disabled view.
            // A real touch first passes through touch listeners and onTouchEvent, and a disabled
            // view takes no click from it.
            target.performClick();
        }
        return target != null;
    }

    /** The player types text into the field on top hinted (or labelled) hint; false when there is none. */
    public static boolean type(String hint, String text) {
        EditText field = field(top(), hint);
        if (field != null) {
            field.setText(text);
        }
        return field != null;
    }

    public static EditText field(View root, String hint) {
        View field = find(root, hint, true);
        List<View> shown = new ArrayList<>();
        flatten(root, shown);
        boolean after = false;
        for (int i = 0; i < shown.size() && field == null; i++) {
            View v = shown.get(i);
            field = after && v instanceof EditText ? v : null;
            after |= v instanceof TextView && !(v instanceof EditText) && hint.contentEquals(((TextView) v).getText().toString().trim());
        }
        return (EditText) field;
    }

    private static void flatten(View view, List<View> out) {
        if (view != null && view.isShown()) {
            out.add(view);
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                flatten(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The first view showing text that a touch reaches: the text itself or the clickable row around it. */
    public static View touched(View view, String text) {
        if (view == null || !view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText().toString().trim())
                || text.contentEquals(String.valueOf(view.getContentDescription()))) {
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.isClickable()) {
                    return v;
                }
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = touched(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void look(String name) throws Exception {
        View root = top();
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("screen:" + texts);
        WebView web = webView(root);
        if (web != null) {
            System.out.println("page: " + shadowOf(web).getLastLoadedUrl());
        }
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        if (toastsSeen < toasts.size()) {
            toastsSeen = toasts.size();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if (notified.add(n)) {
                System.out.println("notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + ": "
                        + n.extras.getCharSequence(n.extras.containsKey(Notification.EXTRA_BIG_TEXT) ? Notification.EXTRA_BIG_TEXT : Notification.EXTRA_TEXT));
            }
        }
        if (root != null && root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/screens/" + name + ".png");
            png.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + png.getAbsolutePath());
        }
    }

    private static void collect(View view, StringBuilder texts) {
        if (view == null || !view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            CharSequence t = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
            if (t != null && t.length() > 0) {
                texts.append(view instanceof EditText ? " [" + t + "]" : " \"" + t + "\"");
            }
        }
        if (view instanceof WebView) {
            texts.append(" <").append(((WebView) view).getUrl()).append(">");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
