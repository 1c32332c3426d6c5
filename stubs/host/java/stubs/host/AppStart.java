/*
 * The app's start command (README "Start"), not a test: runs the app in its host, Robolectric. It starts the stub
 * server, points the app at it through the app's server-environment setting, launches the manifest's launcher
 * activity and follows every activity the app starts until the screen settles, as a user would see it. It saves a
 * PNG of each screen it reaches in target/screens/ and prints the texts each shows. Prompts that wait for the user
 * (the traffic notice, the agreement, the channel pick on a first run) are answered by tapping the buttons whose
 * texts -Dtaps lists, in order.
 */
package stubs.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.galnolix.common.util.PreferencesUtil;
import com.galnolix.sugeng.model.api.APIManager;
import com.galnolix.sugeng.utils.PrefKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class AppStart {

    private final File screens = new File("target/screens");
    private int shots;

    @Test
    public void start() throws Exception {
        StubServer server = new StubServer(0);
        server.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                shadowOf(app).grantPermissions(info.requestedPermissions);
            }
            PreferencesUtil.put(PrefKeys.Keys.SERVER_ENV, server.webUrl());
            APIManager.get().createApi();
            System.out.println("server: " + server.webUrl());

            LinkedList<String> taps = new LinkedList<>(Arrays.asList(System.getProperty("taps", "知道了,同意,男生小说").split(",")));
            Activity activity = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            int quiet = 0;
            while (quiet < 8) {
                settle(500);
                Intent next = shadowOf(activity).getNextStartedActivity();
                if (next != null && next.getComponent() != null) {
                    capture(activity);
                    activity = launch(next);
                    quiet = 0;
                } else if (!taps.isEmpty() && tap(taps.peek())) {
                    capture(activity);
                    System.out.println("tap: " + taps.pop());
                    quiet = 0;
                } else {
                    quiet++;
                }
            }
            capture(activity);
        } finally {
            server.stop();
        }
    }

    private Activity launch(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("activity: " + type.getName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lets the app's timers run and the server's answers (on OkHttp's threads) reach the main thread. */
    private void settle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private List<View> windows() {
        List<View> roots = new ArrayList<>();
        WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        for (String name : global.getViewRootNames()) {
            View root = global.getRootView(name);
            if (root != null && root.isShown()) {
                roots.add(root);
            }
        }
        return roots;
    }

    private boolean tap(String text) {
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View view = find(roots.get(i), text);
            if (view != null) {
                while (!view.isClickable() && view.getParent() instanceof View) {
                    view = (View) view.getParent();
                }
                return view.performClick();
            }
        }
        return false;
    }

    private View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void capture(Activity activity) throws Exception {
        screens.mkdirs();
        List<View> roots = windows();
        for (int i = 0; i < roots.size(); i++) {
            View root = roots.get(i);
            if (root.getWidth() == 0 || root.getHeight() == 0) {
                continue;
            }
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File(screens, String.format("%02d-%s%s.png", ++shots, activity.getClass().getSimpleName(), i == 0 ? "" : "-window" + i));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            List<String> texts = new ArrayList<>();
            collectTexts(root, texts);
            System.out.println("screen " + file + ": " + texts);
        }
    }

    private void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
