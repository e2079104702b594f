/*
 * Stand-in for the phone under the app (run by Launcher): it starts the launcher activity as a
 * user's tap would, follows every activity the app starts, lets the screens settle, then prints
 * the screens reached with their visible texts and saves screenshots under target/.
 */
package stub.launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenneno.activity.MainActivity;
import com.fenneno.m.M;
import com.fenneno.activity.BaseActivity;
import com.tormevia.NA1800035.activity.TormeViaSplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stub.api.ApiServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Phone {

    /** System properties in which Launcher (or a test) leaves the stand-ins' ports. */
    public static final String API_PORT = "stub.api.port";
    public static final String CHAT_PORT = "stub.chat.port";

    /** Activities started so far, oldest first; finished ones are dropped as they finish. */
    private final List<Activity> activities = new ArrayList<>();

    @Test
    public void run() throws Exception {
        pointAtStandIns();
        start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        settle(30000);
        for (int i = activities.size() - 1; i >= 0; i--) {
            System.out.println(describe(activities.get(i)));
            // Each activity reached, also those under the top one (home under the registration screen).
            File shot = new File("target/screenshot-" + activities.get(i).getClass().getSimpleName() + ".png");
            System.out.println("screenshot: " + screenshot(activities.get(i), shot).getPath());
        }
        if (!activities.isEmpty()) {
            File png = screenshot(top(), new File("target/screenshot.png"));
            System.out.println("screenshot: " + png.getPath());
        }
    }

    /** Overwrites the hosts that MisepuriApplication.onInit names with the stand-ins on this machine. */
    public static void pointAtStandIns() {
        M.constant.HOST = "127.0.0.1:" + System.getProperty(API_PORT);
        M.constant.CHAT_SERVER_URL = "http://127.0.0.1:" + System.getProperty(CHAT_PORT) + "/";
    }

    /** Starts the launcher activity with the given intent, as the home screen's icon does. */
    public Activity start(Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), TormeViaSplashActivity.class);
        ActivityController<TormeViaSplashActivity> c = Robolectric.buildActivity(TormeViaSplashActivity.class, intent).setup();
        activities.add(c.get());
        return c.get();
    }

    /** Runs the main looper and follows started activities until nothing changes for a while. */
    public void settle(long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 500) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = followStartedActivities();
            if (changed || !shadowOf(Looper.getMainLooper()).isIdle() || waitingForServer()) {
                quietSince = System.currentTimeMillis();
            }
            Thread.sleep(50);
        }
    }

    /** A request is on its way: the API stand-in is answering, or a task's progress dialog still shows. */
    private boolean waitingForServer() {
        ApiServer api = ApiServer.current();
        if (api != null && api.isBusy()) {
            return true;
        }
        for (Activity activity : activities) {
            if (activity instanceof BaseActivity && ((BaseActivity) activity).isShowProgressDialog()) {
                return true;
            }
        }
        return false;
    }

    private boolean followStartedActivities() {
        boolean changed = false;
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) {
                continue; // an outside app (browser, camera): nothing of this app to run
            }
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                activities.add(Robolectric.buildActivity(cls, next).setup().get());
                changed = true;
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i).isFinishing()) {
                activities.remove(i);
                changed = true;
            }
        }
        return changed;
    }

    public Activity top() {
        return activities.get(activities.size() - 1);
    }

    public List<Activity> getActivities() {
        return activities;
    }

    /** The activity's name, its current screen (for MainActivity) and the texts a user can see. */
    public static String describe(Activity activity) {
        StringBuilder sb = new StringBuilder("== ").append(activity.getClass().getName());
        if (activity instanceof MainActivity && ((MainActivity) activity).getCurrentFragment() != null) {
            sb.append(" / screen ").append(((MainActivity) activity).getCurrentFragment().getClass().getName());
        }
        sb.append('\n');
        for (String text : visibleTexts(activity.getWindow().getDecorView())) {
            sb.append("   ").append(text).append('\n');
        }
        return sb.toString();
    }

    public static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    public static File screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
