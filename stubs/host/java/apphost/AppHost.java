// Stand-in for the device that hosts the app (not a test): Robolectric is the app's host here.
// It starts the stand-in server and points the app at it, creates the Application and the manifest's launcher
// activity, lets the main looper run while the app moves on, and for each activity that comes to the front
// prints its class and the texts on screen and saves a PNG screenshot under target/screens/.
package apphost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    public static void main(String[] args) throws Exception {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        StubServer server = StubServer.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.setProperty("steelcarriage.server.url", "http://127.0.0.1:" + server.port() + "/tsmobile");
        org.junit.runner.Result result = JUnitCore.runClasses(AppHost.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final File screens = new File("target/screens");
    private int shots;

    @Test
    public void run() throws Exception {
        screens.mkdirs();
        Application app = RuntimeEnvironment.getApplication();
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Activity shown = null;
        Dialog shownDialog = null;
        int settle = 0;
        long steps = Long.getLong("apphost.seconds", 20) * 10;
        for (long step = 0; step < steps && !stack.isEmpty(); step++) {
            Thread.sleep(30); // the network threads run in real time
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                start(next);
            }
            while (!stack.isEmpty() && stack.peek().get().isFinishing()) {
                back();
            }
            if (stack.isEmpty()) {
                break;
            }
            Activity front = stack.peek().get();
            settle = front == shown ? settle + 1 : 0;
            shown = front;
            if (settle == 10) { // about a second on the front: its content has loaded
                show(front.getClass().getName(), front.getWindow().getDecorView());
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing() && dialog != shownDialog) {
                shownDialog = dialog;
                show("dialog over " + front.getClass().getSimpleName(), dialog.getWindow().getDecorView());
            }
        }
        if (shown != null && settle < 10) {
            show(shown.getClass().getName(), shown.getWindow().getDecorView());
        }
    }

    private void start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        for (ActivityController<? extends Activity> c : stack) {
            // When either CLEAR_TOP or SINGLE_TOP is set, this reuses any instance of the class
            // anywhere in the stack, destroying those above it. Android reuses an instance under
            // SINGLE_TOP only when it is already on top. Under CLEAR_TOP alone, with the standard
            // launch mode, Android finishes and recreates the existing instance. The manifest's
            // launch modes play no part here.
            if (c.get().getClass() == type && (intent.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)) != 0) {
                while (stack.peek() != c) {
                    stack.pop().pause().stop().destroy();
                }
                c.newIntent(intent).resume();
                return;
            }
        }
        if (!stack.isEmpty()) {
            stack.peek().pause().stop();
        }
        stack.push(Robolectric.buildActivity(type, intent).setup());
    }

    // The front activity finished: the one below comes back, with the result it asked for.
    private void back() {
        ActivityController<? extends Activity> done = stack.pop();
        done.pause().stop().destroy();
        if (stack.isEmpty()) {
            return;
        }
        Activity below = stack.peek().get();
        Intent started = done.getIntent();
        try {
            shadowOf(below).receiveResult(started, shadowOf(done.get()).getResultCode(), shadowOf(done.get()).getResultIntent());
        } catch (RuntimeException notForResult) {
            // started without asking for a result
        }
        stack.peek().restart().resume();
    }

    private void show(String title, View root) throws Exception {
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("== " + title + ": " + texts);
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File(screens, String.format("%02d-%s.png", ++shots, title.replaceAll("[^A-Za-z0-9.]+", "_")));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   screenshot " + file);
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
