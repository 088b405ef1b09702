// The phone's stand-in for a person using the app: boots the app under Robolectric, runs the steps that it is
// given and writes a PNG of the screen after each. Not a test of the app; the README's start command runs it.
//
//   -Dstart.activity=<class>     start this screen instead of the manifest's launcher
//   -Dstart.extras=k=v,k2=v2     string extras for it (k:int=5, k:bool=true for other types)
//   -Dstart.data=<uri>           the intent's data (with -Dstart.action, e.g. android.intent.action.VIEW)
//   -Dpicker.files=a.jpg,b.jpg   the files that the gallery picker's stand-in returns
//   -Dpermissions=deny           refuse the permissions that the app asks for and all-files access (allowed by default)
//   {sd} in an extra, the data or picker.files stands for the phone's external storage folder
//   -Dsteps='file:Download/a.txt:hello;tap:btn_zip;type:et_name:abc;back;wait:500'
//        file:<path under the external storage>:<text>  makes a file for the run (the leading ones
//                                                     before the start, so extras can name them);
//                                                     text base64,<data> writes those bytes (an archive)
//        tap:<view id name> | tapText:<visible text> | type:<view id name>:<text> | back | wait:<ms>
// A screen that the app starts becomes the one shown; back finishes it and shows the one below.
// PNGs and the text on the screen go to <build dir>/run/.

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Deque;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import pdf.PhonePdfDocument;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h720dp-xhdpi", shadows = PhonePdfDocument.class)
public class StartRunner {
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    /** For each screen shown, the intent and request code it was started with (-1: not for a result). */
    private final Deque<ShadowActivity.IntentForResult> starts = new ArrayDeque<>();
    private File out;
    private PrintWriter log;
    private int shot;

    @Test
    public void run() throws Exception {
        out = new File(System.getProperty("run.dir", System.getProperty("user.dir") + "/target/run"));
        out.mkdirs();
        log = new PrintWriter(new File(out, "screens.txt"), "UTF-8");
        try {
            startServer();
            grantPermissions();
            // the phone loads its graphics JNI at boot: its class table is filled on the main thread before
            // the app's worker threads decode images
            Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4));
            List<String> steps = new ArrayList<>();
            for (String step : System.getProperty("steps", "").split(";")) {
                if (!step.trim().isEmpty()) steps.add(step.trim());
            }
            // the files that the steps make before any other step are there before the start,
            // so that the start's extras can name them
            while (!steps.isEmpty() && steps.get(0).startsWith("file:")) makeFile(steps.remove(0));
            System.setProperty("picker.files", sd(System.getProperty("picker.files", "")));
            show(startIntent(), -1);
            capture("start");
            for (String step : steps) {
                doStep(step);
                capture(step.replaceAll("[^A-Za-z0-9_]+", "_"));
            }
        } finally {
            log.close();
        }
    }

    /**
     * The person allows what the app asks for when the phone asks them, and the all-files access in the
     * settings (-Dpermissions=deny to refuse both).
     */
    private void grantPermissions() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        boolean allow = !"deny".equals(System.getProperty("permissions", ""));
        // the storage volume that Environment.isExternalStorageManager() asks about, and its answer
        org.robolectric.shadows.ShadowEnvironment.addExternalDir(Environment.getExternalStorageDirectory().getAbsolutePath());
        shadowOf(app.getSystemService(android.app.AppOpsManager.class)).setMode(android.app.AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(),
                allow ? android.app.AppOpsManager.MODE_ALLOWED : android.app.AppOpsManager.MODE_ERRORED);
        if (!allow) return;
        String[] asked = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions;
        if (asked != null) shadowOf(app).grantPermissions(asked);
    }

    /** The app's replacement server (stubs/server), when the build holds it. */
    private void startServer() {
        try {
            Class.forName("server.ReplacementServer").getMethod("startForApp").invoke(null);
        } catch (ClassNotFoundException e) {
            System.out.println("StartRunner: no replacement server in this build");
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private Intent startIntent() throws ClassNotFoundException {
        String name = System.getProperty("start.activity", "");
        Intent intent;
        if (name.isEmpty()) {
            String pkg = RuntimeEnvironment.getApplication().getPackageName();
            intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
            if (intent == null) throw new IllegalStateException("the manifest names no launcher activity");
        } else {
            intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(name));
        }
        String action = System.getProperty("start.action", "");
        if (!action.isEmpty()) intent.setAction(action);
        String data = sd(System.getProperty("start.data", ""));
        if (!data.isEmpty()) intent.setData(Uri.parse(data));
        for (String pair : System.getProperty("start.extras", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            String key = pair.substring(0, eq), value = sd(pair.substring(eq + 1));
            if (key.endsWith(":int")) intent.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(value));
            else if (key.endsWith(":bool")) intent.putExtra(key.substring(0, key.length() - 5), Boolean.parseBoolean(value));
            else intent.putExtra(key, value);
        }
        return intent;
    }

    @SuppressWarnings("unchecked")
    private void show(Intent intent, int requestCode) throws ClassNotFoundException {
        ComponentName component = intent.getComponent();
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        if (!screens.isEmpty()) screens.peek().pause().stop();
        screens.push(controller);
        starts.push(new ShadowActivity.IntentForResult(intent, requestCode, null));
        controller.setup();
        idle();
    }

    private Activity current() {
        return screens.peek().get();
    }

    private void doStep(String step) throws Exception {
        String[] parts = step.split(":", 3);
        switch (parts[0]) {
            case "file":
                makeFile(step);
                break;
            case "tap":
                view(parts[1]).performClick();
                break;
            case "tapText":
                View target = null;
                for (View root : windows()) {
                    if (target == null) target = findText(root, parts[1]);
                }
                if (target == null) throw new IllegalStateException("no view shows the text " + parts[1]);
                while (!target.isClickable() && target.getParent() instanceof View) target = (View) target.getParent();
                target.performClick();
                break;
            case "type":
                ((EditText) view(parts[1])).setText(parts.length > 2 ? parts[2] : "");
                break;
            case "back":
                current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            case "wait": {
                // the clock of the screens and real time both pass, so that work on other threads
                // (network, files) can answer on the main thread meanwhile
                long end = System.currentTimeMillis() + Long.parseLong(parts[1]);
                while (System.currentTimeMillis() < end) {
                    Thread.sleep(20);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                }
                break;
            }
            default:
                throw new IllegalArgumentException("unknown step " + step);
        }
        idle();
        followScreens();
    }

    /** {sd} in a value stands for the phone's external storage folder. */
    private static String sd(String value) {
        return value.replace("{sd}", Environment.getExternalStorageDirectory().getAbsolutePath());
    }

    /** file:<path under the external storage>:<text> (base64,<data> for bytes) */
    private void makeFile(String step) throws java.io.IOException {
        String[] parts = step.split(":", 3);
        File file = new File(Environment.getExternalStorageDirectory(), parts[1]);
        file.getParentFile().mkdirs();
        String text = parts.length > 2 ? parts[2] : "";
        Files.write(file.toPath(), text.startsWith("base64,") ? java.util.Base64.getDecoder().decode(text.substring(7)) : text.getBytes(StandardCharsets.UTF_8));
        System.out.println("StartRunner: made " + file);
    }

    private View view(String idName) {
        Activity activity = current();
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        View hidden = null;
        for (View root : windows()) {
            View view = id == 0 ? null : root.findViewById(id);
            if (view != null && view.isShown()) return view;
            if (view != null && hidden == null) hidden = view;
        }
        if (hidden != null) return hidden;
        throw new IllegalStateException("no view with the id " + idName + " on " + activity);
    }

    /**
     * The roots of the windows shown: the screen's dialogs and popups (and theirs), the topmost first, then the
     * screen. The screens below and their own dialogs and popups are under it, as on a phone.
     */
    @SuppressWarnings("unchecked")
    private List<View> windows() {
        List<View> all = new ArrayList<>();
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            all.addAll((List<View>) global.getMethod("getWindowViews").invoke(instance));
        } catch (ReflectiveOperationException e) {
            // only the screen itself
        }
        View decor = current().getWindow().getDecorView();
        // a dialog's window carries the screen's token, a popup's the window token of the window it shows over;
        // the list is in the order the windows were added, so a window's owner comes before it
        Set<IBinder> tokens = new HashSet<>(Arrays.asList(current().getWindow().getAttributes().token, decor.getWindowToken()));
        tokens.remove(null);
        List<View> roots = new ArrayList<>();
        for (View root : all) {
            if (root != decor && root.getLayoutParams() instanceof WindowManager.LayoutParams
                    && tokens.contains(((WindowManager.LayoutParams) root.getLayoutParams()).token)) {
                roots.add(root);
                if (root.getWindowToken() != null) tokens.add(root.getWindowToken());
            }
        }
        Collections.reverse(roots);
        roots.add(decor);
        return roots;
    }

    private View findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Shows the screen that the current one started, or the one below when it finished (with its result). */
    private void followScreens() throws ClassNotFoundException {
        ShadowActivity.IntentForResult next = shadowOf(current()).getNextStartedActivityForResult();
        if (next != null && next.intent.getComponent() != null
                && next.intent.getComponent().getPackageName().equals(current().getPackageName())) {
            show(next.intent, next.requestCode);
            return;
        }
        if (next != null) log.println("started outside the app: " + next.intent);
        while (current().isFinishing() && screens.size() > 1) {
            ShadowActivity finished = shadowOf(current());
            ShadowActivity.IntentForResult start = starts.pop();
            screens.pop().pause().stop().destroy();
            if (start.requestCode >= 0) {
                shadowOf(current()).receiveResult(start.intent, finished.getResultCode(), finished.getResultIntent());
            }
            screens.peek().restart().resume().visible();
            idle();
        }
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void capture(String name) throws Exception {
        Activity activity = current();
        View decor = activity.getWindow().getDecorView();
        int width = decor.getWidth() > 0 ? decor.getWidth() : 720, height = decor.getHeight() > 0 ? decor.getHeight() : 1440;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        List<View> over = windows();
        over.remove(decor);
        Collections.reverse(over);
        for (View root : over) {
            // dialogs and popups over the screen, centred as a dialog shows
            if (!root.isShown() || root.getWidth() == 0) continue;
            canvas.save();
            canvas.translate((width - root.getWidth()) / 2f, (height - root.getHeight()) / 2f);
            root.draw(canvas);
            canvas.restore();
        }
        File png = new File(out, String.format("%02d-%s.png", shot++, name));
        try (FileOutputStream stream = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        log.println("== " + png.getName() + ": " + activity.getClass().getName());
        for (View root : windows()) dumpText(root, "");
        log.flush();
        System.out.println("StartRunner: " + png + " shows " + activity.getClass().getName());
    }

    private void dumpText(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String id = view.getId() > 0 ? safeName(view) : "";
            log.println(indent + id + " \"" + ((TextView) view).getText() + "\"");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) dumpText(group.getChildAt(i), indent + " ");
        }
    }

    private String safeName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }
}
