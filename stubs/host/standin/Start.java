// Stand-in for the Android device and the Unity game: starts MainActivity under Robolectric, then plays the
// game's part from a script (-Dscript="line; line" or -Dscript=@file), one call or touch a line:
//   Login()                      a MainActivity method, called by name as the game does ("text", 12, 1.5, true)
//   click Text | type Hint=text  the player touches the view showing Text, or types into the field hinted (or labelled) Hint
//                                ($captcha, $SMS, $Mail: the code the server last drew or sent, as the player reads it)
//   back | wait [ms] | look [name]  Back; let background work run; print the screen's texts and toasts, save a PNG
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.Store;
import com.beldelin.flower.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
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
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            host(activity, 3000);
            for (String line : script.split(";")) {
                line = line.trim();
                if (!line.isEmpty()) {
                    System.out.println("> " + line);
                    step(activity, line);
                    host(activity, 300);
                }
            }
        } finally {
            ShadowLog.stream = null;
            server.stop();
        }
    }

    private static final List<Activity> running = new ArrayList<>();
    private static final Map<Activity, Object[]> waiting = new HashMap<>();
    private static final Map<Activity, ActivityController<?>> controllers = new HashMap<>();
    private static final Set<Object> answered = Collections.newSetFromMap(new IdentityHashMap<>());
    private static Application app;

    /**
     * The host's part: runs the main looper while background work goes on, starts the app's own activities and hands
     * their results back; an activity of another app (a sign-in or store page) is answered as its user confirms.
     */
    public static void host(Activity activity, long ms) throws InterruptedException {
        if (app != RuntimeEnvironment.getApplication()) {
            app = RuntimeEnvironment.getApplication();
            running.clear();
            waiting.clear();
            controllers.clear();
            installStore(app);
        }
        if (!running.contains(activity)) {
            running.add(activity);
        }
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            List<Activity> newestFirst = new ArrayList<>(running);
            Collections.reverse(newestFirst); // Robolectric keeps one list of starts: the activity on top asked
            for (Activity a : newestFirst) {
                ShadowActivity.IntentForResult forResult = a.isFinishing() ? null : shadowOf(a).getNextStartedActivityForResult();
                if (forResult != null) {
                    answered.add(forResult.intent);
                    launch(forResult.intent, a, forResult.requestCode);
                }
                Object[] parent = waiting.get(a);
                if (a.isFinishing() && parent != null) {
                    waiting.remove(a);
                    shadowOf((Activity) parent[0]).callOnActivityResult((Integer) parent[1],
                            shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                }
                if (a.isFinishing()) {
                    running.remove(a);
                    if (controllers.containsKey(a)) {
                        controllers.remove(a).pause().stop().destroy(); // a finished page goes away
                    }
                }
            }
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null && !answered.remove(started)) {
                launch(started, senderOf(), -1);
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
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
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(name);
        } catch (Exception | LinkageError e) {
            System.out.println("host: " + intent + (parent == null || code < 0 ? " is not answered here" : " answered OK"));
            if (parent != null && code >= 0) {
                shadowOf(parent).callOnActivityResult(code, Activity.RESULT_OK, new Intent());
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
                text = text.startsWith("$") ? server.lastCode(text.substring(1)) : text;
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
            default:
                call(activity, line);
        }
    }

    private static void call(MainActivity activity, String line) throws Exception {
        int open = line.indexOf('(');
        String name = open < 0 ? line : line.substring(0, open).trim();
        List<String> args = new ArrayList<>();
        if (open >= 0) {
            Matcher m = ARG.matcher(line.substring(open + 1, line.lastIndexOf(')')));
            while (m.find()) {
                args.add(m.group(1) != null ? m.group(1).replace("\\\"", "\"") : m.group(2));
            }
        }
        for (Method method : MainActivity.class.getDeclaredMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (method.getName().equals(name) && types.length == args.size()) {
                Object[] values = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    String a = args.get(i);
                    values[i] = types[i] == int.class ? Integer.valueOf(a) : types[i] == float.class ? Float.valueOf(a)
                            : types[i] == boolean.class ? Boolean.valueOf(a) : a;
                }
                method.setAccessible(true);
                Object result = method.invoke(activity, values);
                System.out.println(name + " returned " + (result instanceof byte[] ? ((byte[]) result).length + " bytes" : result));
                return;
            }
        }
        System.out.println("MainActivity has no " + name + " with " + args.size() + " arguments");
    }

    /** The window on top: the last dialog or activity window shown. */
    public static View top() {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        String[] names = windows.getViewRootNames();
        View top = null;
        for (int i = names.length - 1; i >= 0; i--) {
            View root = windows.getRootView(names[i]);
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
            if (!root.isShown() || top != null && (lp.type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION
                    || lp.token != ((WindowManager.LayoutParams) top.getLayoutParams()).token)) {
                continue;
            }
            if (top != null || lp.type != WindowManager.LayoutParams.TYPE_BASE_APPLICATION) {
                return root; // a dialog an activity showed in its onCreate is still above the activity's window
            }
            top = root;
        }
        return top;
    }

    /** The player touches the view on top that shows text; false when nothing shows it. */
    public static boolean click(String text) {
        View target = touched(top(), text);
        if (target != null) {
            target.performClick();
        }
        return target != null;
    }

    /** The player types text into the field on top hinted (or labelled) hint; false when there is none. */
    public static boolean type(String hint, String text) {
        View field = field(top(), hint);
        if (field != null) {
            ((EditText) field).setText(text);
        }
        return field != null;
    }

    /** The view a touch on text reaches: the first one showing it that takes touches, or its row that does. */
    private static View touched(View root, String text) {
        List<View> views = new ArrayList<>();
        flatten(root, views);
        for (View v : views) {
            for (View row = v; row != null && v == find(v, text, false); row = row.getParent() instanceof View ? (View) row.getParent() : null) {
                if (row.isClickable()) {
                    return row;
                }
            }
        }
        return null;
    }

    /** The field hinted Text, else the first field after the label Text. */
    private static View field(View root, String text) {
        List<View> views = new ArrayList<>();
        flatten(root, views);
        boolean labelSeen = false;
        for (View v : views) {
            labelSeen |= v == find(v, text, false) && !(v instanceof EditText);
            if (v instanceof EditText && (labelSeen || v == find(v, text, true))) {
                return v;
            }
        }
        return null;
    }

    private static void flatten(View view, List<View> into) {
        if (view != null && view.isShown()) {
            into.add(view);
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                flatten(((ViewGroup) view).getChildAt(i), into);
            }
        }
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

    private void look(String name) throws Exception {
        View root = top();
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("screen:" + texts);
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        if (toastsSeen < toasts.size()) {
            toastsSeen = toasts.size();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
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
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
