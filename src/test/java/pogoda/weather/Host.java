package pogoda.weather;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The host that starts a program as a user would (see README): it creates the Application, launches
 * the activity, follows the activities the program starts, performs the given steps, and prints
 * what the user would see. Run as {@code mvn -q test -Dtest=Host -Dactivity=... [-Dapp=...]
 * [-Dsteps="tap:id;type:id=text;item:id=2;back;js:Bridge.method(1,true);pageerror;wait:2000"]}.
 */
@RunWith(Host.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class Host {

    /** Takes the Application class from -Dapp when it is given. */
    public static class Runner extends RobolectricTestRunner {
        static {
            // A static block runs when the runner class loads, before the runner reads its
            // configuration. The -Dapp class then applies to the whole run.
            String app = System.getProperty("app");
            if (app != null && !app.isEmpty()) {
                try {
                    @SuppressWarnings("unchecked")
                    Class<? extends Application> appClass = (Class<? extends Application>) Class.forName(app);
                    java.lang.reflect.Field global = RobolectricTestRunner.DeprecatedTestRunnerDefaultConfigProvider.class.getDeclaredField("globalConfig");
                    global.setAccessible(true);
                    global.set(null, new Config.Builder().setApplication(appClass).build());
                } catch (ReflectiveOperationException e) {
                    throw new IllegalArgumentException(e);
                }
            }
        }

        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }
    }

    /**
     * An opened activity with the intent that started it and its request code (-1 for none).
     */
    private static class Screen {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final int requestCode;

        Screen(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
        }

        Activity activity() {
            return controller.get();
        }
    }

    /**
     * Log tags left out of the report.
     */
    private static final List<String> NOISE = java.util.Arrays.asList("LifecycleMonitor", "SystemFonts", "OverlayConfig", "WindowOnBackDispatcher");

    private final List<Screen> stack = new ArrayList<>();
    /**
     * Widget ids added by widget steps. Each is printed after every step.
     */
    private final List<Integer> widgets = new ArrayList<>();
    /**
     * Static so that the static bindLocalServices and service() share the instances.
     */
    private static final Map<String, org.robolectric.android.controller.ServiceController<? extends android.app.Service>> services = new java.util.HashMap<>();
    /**
     * Only this activity's shadow is used, to read the started activities. It is set by the first
     * open and kept even after that activity closes.
     */
    private Activity first;
    /**
     * Toasts already reported, used to spot a new one.
     */
    private int toasts;
    /**
     * Index of the first log entry not yet reported.
     */
    private int logs;

    @SuppressWarnings("unchecked")
    @Test
    public void run() throws Exception {
        // The screen is drawn frame by frame, as a device draws it: scrolls and animations move on and end.
        org.robolectric.shadows.ShadowView.setUseRealDrawTraversals(true);
        // The device's features (-Dfeatures=a,b) are reported before the Application starts.
        java.lang.reflect.Field featureList = org.robolectric.shadows.ShadowPackageManager.class.getDeclaredField("systemFeatureList");
        featureList.setAccessible(true);
        // An empty or unset property splits into one empty string, which is skipped.
        for (String feature : System.getProperty("features", "").split(",")) {
            if (!feature.trim().isEmpty()) {
                ((Map<String, Boolean>) featureList.get(null)).put(feature.trim(), true);
            }
        }
        // With lazy loading, this call creates the Application, so the feature list must already
        // be filled.
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        // The device's battery state, as every device keeps it in a sticky broadcast.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(android.os.BatteryManager.EXTRA_LEVEL, 80)
                .putExtra(android.os.BatteryManager.EXTRA_SCALE, 100).putExtra(android.os.BatteryManager.EXTRA_PLUGGED, 0));
        if ("none".equals(System.getProperty("network"))) {
            shadowOf((android.net.ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        }
        Intent start = new Intent(app, Class.forName(System.getProperty("activity")));
        // "-Dextras=city=a=b" splits at the first '=', giving key city and value "a=b". Every
        // value is a String, and entries without '=' are ignored.
        for (String extra : System.getProperty("extras", "").split(",")) {
            if (extra.contains("=")) {
                start.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
            }
        }
        // Bound before the first activity opens, so its bindService finds them.
        bindLocalServices(app);
        // -1: the first activity returns no result to anyone.
        open(start, -1);
        settle(Long.getLong("wait", 500));
        report("start");
        String steps = System.getProperty("steps", "");
        // Steps are split on ';', so text typed by a step cannot contain one.
        for (String step : steps.split(";")) {
            if (step.trim().isEmpty()) {
                continue;
            }
            perform(step.trim());
            settle(Long.getLong("wait", 500));
            report(step.trim());
        }
        screenshot();
    }

    /**
     * Null when no activity is open.
     */
    private Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).activity();
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent, int requestCode) throws Exception {
        // The intent must name its component explicitly.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // The current top is paused and stopped first. If CLEAR_TOP then removes it, it is also
        // destroyed.
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).controller.pause().stop();
        }
        // With CLEAR_TOP the open activity of this class goes, with all those above it.
        int cleared = stack.size();
        // The loop runs only with CLEAR_TOP. If no open activity has this class, cleared stays at
        // the stack size and nothing goes. For example, with A,B,C open, opening B with CLEAR_TOP
        // destroys C and the old B, then builds a new B, leaving A,B.
        for (int i = stack.size() - 1; i >= 0 && (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0; i--) {
            if (stack.get(i).activity().getClass() == type) {
                cleared = i;
                break;
            }
        }
        while (stack.size() > cleared) {
            Screen gone = stack.remove(stack.size() - 1);
            System.out.println("cleared: " + gone.activity().getClass().getName());
            gone.controller.destroy();
        }
        System.out.println("open: " + type.getName());
        // setup() takes the activity through create, start, resume and visible.
        stack.add(new Screen(Robolectric.buildActivity(type, intent).setup(), intent, requestCode));
        first = first == null ? top() : first;
    }

    /** Runs pending work, opens the activities the program started and closes the finished ones. */
    private void settle(long millis) throws Exception {
        // The loop body runs at least once, even for a wait of 0.
        long until = System.currentTimeMillis() + millis;
        do {
            // The looper's clock keeps pace with the wall time that passes here.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            boolean changed = false;
            List<ShadowActivity.IntentForResult> starts;
            // Repeats because an activity opened here may start another one during its own setup.
            while (!(starts = nextStarted()).isEmpty()) {
                for (ShadowActivity.IntentForResult started : starts) {
                    // Only activities declared for this package are opened. Any other start, such
                    // as an implicit intent, is only printed.
                    if (started.intent.getComponent() != null && isDeclared(started.intent.getComponent().getClassName())) {
                        open(started.intent, started.requestCode);
                        changed = true;
                    } else {
                        System.out.println("started: " + describe(started.intent));
                    }
                }
            }
            // Scanning from the top down means removing index i does not shift the lower indices
            // still to be visited.
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).activity().isFinishing()) {
                    close(i);
                    changed = true;
                }
            }
            Intent service;
            while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                System.out.println("service: " + describe(service));
                // Every start is delivered with flags 0 and start id 1.
                service(service).withIntent(service).startCommand(0, 1);
                changed = true;
            }
            // A pass that changed nothing sleeps the same 50 ms the looper was advanced. With the
            // default wait, the looper then moves about 500 ms. Passes that changed something do
            // not sleep.
            if (!changed) {
                Thread.sleep(50);
            }
        } while (System.currentTimeMillis() < until);
        // Runs the work already due, without moving the clock further.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The one running instance of a service, created when it is first started or bound. */
    @SuppressWarnings("unchecked")
    private static org.robolectric.android.controller.ServiceController<? extends android.app.Service> service(Intent intent) throws Exception {
        String name = intent.getComponent().getClassName();
        // One instance per class name is built and created on first use. It stays until
        // bindLocalServices clears the map.
        if (!services.containsKey(name)) {
            services.put(name, Robolectric.buildService((Class<? extends android.app.Service>) Class.forName(name), intent).create());
        }
        return services.get(name);
    }

    /**
     * The program's own bound services (its sources' services with a Binder class of their own) are
     * bound in this process, as the system would bind them.
     */
    public static void bindLocalServices(Application app) throws Exception {
        // Cleared so that instances built for an earlier Application are not reused.
        services.clear();
        android.content.pm.PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), android.content.pm.PackageManager.GET_SERVICES);
        for (android.content.pm.ServiceInfo declared : info.services == null ? new android.content.pm.ServiceInfo[0] : info.services) {
            Class<?> type = Class.forName(declared.name);
            // Only services with a source file under src/main/java count. The path is relative to
            // the working directory.
            if (!new File("src/main/java/" + declared.name.replace('.', '/') + ".java").exists()) {
                continue;
            }
            for (Class<?> inner : type.getDeclaredClasses()) {
                if (android.os.Binder.class.isAssignableFrom(inner)) {
                    Intent intent = new Intent(app, type);
                    // Creates the service now, before any activity. bindService for this intent
                    // then delivers the binder from its onBind.
                    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), service(intent).get().onBind(intent));
                }
            }
        }
    }

    private boolean isDeclared(String className) {
        try {
            RuntimeEnvironment.getApplication().getPackageManager()
                    .getActivityInfo(new android.content.ComponentName(RuntimeEnvironment.getApplication(), className), 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The activities started since the last look, in the order they were started. Each start is kept
     * twice, with its request code and without (the lists are the instrumentation's, which every
     * activity's shadow reads): both are taken, so that it is opened once.
     */
    private List<ShadowActivity.IntentForResult> nextStarted() {
        List<ShadowActivity.IntentForResult> starts = new ArrayList<>();
        ShadowActivity.IntentForResult started;
        // Inserting at the front reverses the order in which entries are taken out, which gives
        // the order they were started in. Before the first open, nothing is read.
        while (first != null && (started = shadowOf(first).getNextStartedActivityForResult()) != null) {
            // Drops the matching entry from the application's list, so the same start is not seen
            // again later.
            shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            starts.add(0, started);
        }
        return starts;
    }

    /** A finished activity goes; the one below gets its result and, when it is on top again, resumes. */
    private void close(int index) {
        boolean wasTop = index == stack.size() - 1;
        Screen closing = stack.remove(index);
        ShadowActivity shadow = shadowOf(closing.activity());
        System.out.println("finished: " + closing.activity().getClass().getName() + " result " + shadow.getResultCode());
        closing.controller.pause().stop().destroy();
        // With the bottom activity closed there is nothing to return to. The stack may now be
        // empty, and the report shows "(none)".
        if (index == 0) {
            return;
        }
        Screen below = stack.get(index - 1);
        // A request code of -1 marks a start made without asking for a result.
        if (closing.requestCode >= 0) {
            shadowOf(below.activity()).receiveResult(closing.intent, shadow.getResultCode(), shadow.getResultIntent());
        }
        // A finished activity that was not on top leaves the one below it still covered, so that
        // one is not resumed.
        if (wasTop) {
            below.controller.restart().resume();
        }
    }

    private void perform(String step) throws Exception {
        System.out.println("> " + step);
        Activity activity = top();
        // arg is everything after the first ':', so it may hold further colons.
        String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
        if (step.startsWith("tap:")) {
            // A finger's tap lands on the innermost clickable view under it.
            View view = find(arg);
            // Walks up to the nearest clickable ancestor. If there is none, the click goes to the
            // root.
            while (!view.isClickable() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            view.performClick();
        } else if (step.startsWith("type:")) {
            ((TextView) find(arg.substring(0, arg.indexOf('=')))).setText(arg.substring(arg.indexOf('=') + 1));
        } else if (step.startsWith("item:")) {
            AdapterView<?> list = (AdapterView<?>) find(arg.substring(0, arg.indexOf('=')));
            int position = Integer.parseInt(arg.substring(arg.indexOf('=') + 1));
            // A Spinner is changed by selection. Any other list is clicked as a ListView.
            if (list instanceof Spinner) {
                list.setSelection(position);
            } else {
                shadowOf((ListView) list).performItemClick(position);
            }
        } else if (step.equals("back")) {
            // A showing dialog takes the back press before the activity.
            Dialog dialog = showingDialog();
            if (dialog != null) {
                dialog.onBackPressed();
            } else {
                activity.onBackPressed();
            }
        } else if (step.startsWith("js:")) {
            callBridge(arg);
        } else if (step.equals("pageerror")) {
            failPageLoad();
        } else if (step.startsWith("pull:")) {
            // A finger pulls the view down from its top (pull to refresh).
            View view = find(arg);
            // All events share one down time. The finger goes down at y 10, moves in 20 steps of
            // 30 px to y 600 (one ms of event time per px), and lifts at 700 ms.
            long time = android.os.SystemClock.uptimeMillis();
            float x = view.getWidth() / 2f;
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_DOWN, x, 10, 0));
            for (int y = 30; y <= 600; y += 30) {
                view.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + y, android.view.MotionEvent.ACTION_MOVE, x, y, 0));
            }
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + 700, android.view.MotionEvent.ACTION_UP, x, 600, 0));
        } else if (step.startsWith("widget:")) {
            // The user puts the provider's widget on the home screen; it is drawn as the launcher would.
            Application app = RuntimeEnvironment.getApplication();
            Class<? extends android.appwidget.AppWidgetProvider> provider = Class.forName(arg).asSubclass(android.appwidget.AppWidgetProvider.class);
            android.content.pm.ActivityInfo info = app.getPackageManager().getReceiverInfo(
                    new android.content.ComponentName(app, provider), android.content.pm.PackageManager.GET_META_DATA);
            android.content.res.XmlResourceParser xml = app.getResources().getXml(info.metaData.getInt("android.appwidget.provider"));
            // Skips to the root element of the provider's XML.
            while (xml.getEventType() != android.content.res.XmlResourceParser.START_TAG) {
                xml.next();
            }
            // The provider's initialLayout, or 0 when the attribute is absent.
            int layout = xml.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "initialLayout", 0);
            android.appwidget.AppWidgetManager manager = android.appwidget.AppWidgetManager.getInstance(app);
            widgets.add(shadowOf(manager).createWidget(provider, layout));
        } else if (step.startsWith("notification:")) {
            // A tap on a posted notification's body, or with "/n" on its n-th action button.
            String[] parts = arg.split("/");
            Notification notification = notifications().get(Integer.parseInt(parts[0]));
            (parts.length == 1 ? notification.contentIntent : notification.actions[Integer.parseInt(parts[1])].actionIntent).send();
        } else if (step.startsWith("shortcut:")) {
            android.content.pm.ShortcutManager shortcuts = RuntimeEnvironment.getApplication().getSystemService(android.content.pm.ShortcutManager.class);
            // NEW_TASK is needed because the start comes from the application context, not an
            // activity.
            RuntimeEnvironment.getApplication().startActivity(shortcuts.getPinnedShortcuts().get(Integer.parseInt(arg)).getIntent()
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else if (step.startsWith("wait:")) {
            // This runs in addition to the default settle that follows every step.
            settle(Long.parseLong(arg));
        } else {
            throw new IllegalArgumentException("unknown step " + step);
        }
    }

    /**
     * A view by its id name, in a showing dialog first, then in the top activity; {@code id#n} is
     * the n-th view with that id on the screen (from 0, in the printed order), such as a list's n-th row.
     */
    private View find(String idName) {
        // "row#2" finds the first "row" view, then collects every on-screen view with that id
        // under the same root, depth first (the printed order). It returns index 2, and throws
        // when there are fewer.
        if (idName.contains("#")) {
            List<View> found = new ArrayList<>();
            View named = find(idName.substring(0, idName.indexOf('#')));
            withId(named.getRootView(), named.getId(), found);
            return found.get(Integer.parseInt(idName.substring(idName.indexOf('#') + 1)));
        }
        Context context = RuntimeEnvironment.getApplication();
        // Ids of the program come first, then the platform's own ids.
        int id = context.getResources().getIdentifier(idName, "id", context.getPackageName());
        if (id == 0) {
            id = context.getResources().getIdentifier(idName, "id", "android");
        }
        Dialog dialog = showingDialog();
        // A showing dialog is searched before the activity, even when both have the id.
        View view = dialog != null ? dialog.getWindow().getDecorView().findViewById(id) : null;
        if (view == null) {
            view = top().getWindow().getDecorView().findViewById(id);
        }
        if (view == null) {
            throw new IllegalArgumentException("no view " + idName);
        }
        return view;
    }

    private void withId(View view, int id, List<View> found) {
        if (view.getId() == id && onScreen(view)) {
            found.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            withId(((ViewGroup) view).getChildAt(i), id, found);
        }
    }

    /**
     * The latest shown dialog that is still showing and belongs to the top activity.
     */
    private Dialog showingDialog() {
        List<Dialog> dialogs = new ArrayList<>(ShadowDialog.getShownDialogs());
        Collections.reverse(dialogs);
        for (Dialog dialog : dialogs) {
            Context context = dialog.getContext();
            // Unwraps theme wrappers to find the activity that owns the dialog.
            while (!(context instanceof Activity) && context instanceof android.content.ContextWrapper) {
                context = ((android.content.ContextWrapper) context).getBaseContext();
            }
            if (dialog.isShowing() && context == top()) {
                return dialog;
            }
        }
        return null;
    }

    /**
     * The first WebView in depth-first order, or null.
     */
    private WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** What the page's script does: calls a method of an object the program added to the WebView. */
    private void callBridge(String call) throws Exception {
        // "Bridge.method(1,true)" gives target "Bridge.method" and args "1" and "true". Arguments
        // cannot contain commas.
        String target = call.substring(0, call.indexOf('('));
        String[] args = call.substring(call.indexOf('(') + 1, call.lastIndexOf(')')).split(",");
        // "()" splits into one empty string, which means no arguments.
        if (args.length == 1 && args[0].trim().isEmpty()) {
            args = new String[0];
        }
        ShadowWebView shadow = shadowOf(webView(top().getWindow().getDecorView()));
        // The text before the first '.' is the name the object was added to the WebView under.
        Object bridge = shadow.getJavascriptInterface(target.substring(0, target.indexOf('.')));
        String name = target.substring(target.indexOf('.') + 1);
        for (Method method : bridge.getClass().getMethods()) {
            // The first public method with this name and number of parameters is called.
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                Object[] values = new Object[args.length];
                for (int i = 0; i < args.length; i++) {
                    Class<?> type = method.getParameterTypes()[i];
                    String value = args[i].trim();
                    // int, boolean and double parameters are parsed. Every other type is passed
                    // the raw string.
                    values[i] = type == int.class ? Integer.valueOf(value)
                            : type == boolean.class ? Boolean.valueOf(value)
                            : type == double.class ? Double.valueOf(value) : value;
                }
                method.invoke(bridge, values);
                return;
            }
        }
        throw new IllegalArgumentException("no bridge method " + call);
    }

    /** The page could not be loaded: the WebView reports a connection error for its main frame. */
    private void failPageLoad() {
        WebView view = webView(top().getWindow().getDecorView());
        // A WebView with no URL yields the URI "null".
        final Uri url = Uri.parse(String.valueOf(view.getUrl()));
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() {
                return url;
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
        WebResourceError error = new WebResourceError() {
            public int getErrorCode() {
                return android.webkit.WebViewClient.ERROR_CONNECT;
            }

            public CharSequence getDescription() {
                return "net::ERR_CONNECTION_REFUSED";
            }
        };
        // Calls the client's callback directly. The WebView's own state does not change.
        shadowOf(view).getWebViewClient().onReceivedError(view, request, error);
    }

    private void report(String after) {
        Activity activity = top();
        System.out.println("--- screen after " + after + ": " + (activity == null ? "(none)" : activity.getClass().getName()));
        if (activity != null) {
            texts(activity.getWindow().getDecorView(), "  ");
        }
        Dialog dialog = showingDialog();
        if (dialog != null) {
            System.out.println("  dialog:");
            texts(dialog.getWindow().getDecorView(), "    ");
        }
        // Only the latest toast is printed, even if several were shown since the last report.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        for (int widget : widgets) {
            System.out.println("  widget " + widget + ":");
            texts(shadowOf(android.appwidget.AppWidgetManager.getInstance(RuntimeEnvironment.getApplication())).getViewFor(widget), "    ");
        }
        for (Notification notification : notifications()) {
            StringBuilder buttons = new StringBuilder();
            for (int i = 0; notification.actions != null && i < notification.actions.length; i++) {
                buttons.append(" [").append(notification.actions[i].title).append("]");
            }
            System.out.println("  notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " | " + notification.extras.getCharSequence(Notification.EXTRA_TEXT)
                    + (notification.extras.containsKey(Notification.EXTRA_PICTURE) ? " (big picture)" : "")
                    + (notification.extras.containsKey(Notification.EXTRA_BIG_TEXT) ? " (big text)" : "") + buttons);
        }
        android.content.pm.ShortcutManager shortcuts = RuntimeEnvironment.getApplication().getSystemService(android.content.pm.ShortcutManager.class);
        for (android.content.pm.ShortcutInfo shortcut : shortcuts.getPinnedShortcuts()) {
            System.out.println("  shortcut: " + shortcut.getShortLabel() + " -> " + describe(shortcut.getIntent()));
        }
        List<ShadowLog.LogItem> items = ShadowLog.getLogs();
        // Only entries added since the last report are printed, at DEBUG level and above.
        for (int i = logs; i < items.size(); i++) {
            ShadowLog.LogItem item = items.get(i);
            if (item.type >= android.util.Log.DEBUG && !NOISE.contains(item.tag)) {
                System.out.println("  log " + item.tag + ": " + item.msg + (item.throwable == null ? "" : " " + item.throwable));
            }
        }
        logs = items.size();
    }

    private List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    /** Whether the view is on the screen: shown, and not scrolled off it (as a pager's other pages are). */
    private static boolean onScreen(View view) {
        // A detached view is judged by its own visibility alone.
        boolean shown = view.isAttachedToWindow() ? view.isShown() : view.getVisibility() == View.VISIBLE;
        // getGlobalVisibleRect is false when the view is clipped away entirely, as a pager's other
        // pages are. The width test skips views not yet laid out.
        return shown && !(view.isAttachedToWindow() && view.getWidth() > 0 && !view.getGlobalVisibleRect(new android.graphics.Rect()));
    }

    private void texts(View view, String indent) {
        // A view that is off screen hides its whole subtree.
        if (!onScreen(view)) {
            return;
        }
        // Views without an id (negative) are printed without a name.
        String id = view.getId() > 0 ? idName(view.getId()) : "";
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + id + " \"" + ((TextView) view).getText() + "\"");
        } else if (view instanceof WebView) {
            System.out.println(indent + id + " web page " + ((WebView) view).getUrl());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }

    private String idName(int id) {
        try {
            // Ids that are not resources have no entry name and print as nothing.
            return "[" + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id) + "]";
        } catch (Exception e) {
            return "";
        }
    }

    private String describe(Intent intent) {
        // A chooser carries the real intent in EXTRA_INTENT. That intent is described in its
        // place, along with its extras.
        Intent chosen = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        if (chosen != null) {
            return "chooser for " + describe(chosen) + " " + chosen.getExtras();
        }
        return intent.getAction() + " " + (intent.getData() == null ? "" : intent.getData() + " ")
                + (intent.getComponent() == null ? "" : intent.getComponent().getClassName());
    }

    private void screenshot() throws Exception {
        Activity activity = top();
        if (activity == null) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        // At least 1×1, because a bitmap cannot have a zero size.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // White under the transparent parts of the window.
        canvas.drawColor(Color.WHITE);
        decor.draw(canvas);
        Dialog dialog = showingDialog();
        if (dialog != null) {
            View dialogDecor = dialog.getWindow().getDecorView();
            // Centers the dialog on the bitmap.
            canvas.translate((bitmap.getWidth() - dialogDecor.getWidth()) / 2f, (bitmap.getHeight() - dialogDecor.getHeight()) / 2f);
            // drawColor fills the whole clip whatever the translation, so the activity beneath is
            // dimmed by black at alpha 0x66 (102/255, about 40%).
            canvas.drawColor(0x66000000);
            dialogDecor.draw(canvas);
        }
        File file = new File(System.getProperty("png", "target/screen.png"));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getPath());
    }
}
