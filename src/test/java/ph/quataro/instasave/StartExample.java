/*
 * Drives the app from its launcher intent through every screen it opens by itself, in one loop
 * that turns each started intent into a set-up activity, snaps that activity and then waits for
 * the next intent. The step counter numbers both the printed lines and the PNG file names, so the
 * files sort in the order the screens appeared. All screens share the application, the main looper
 * and the target/screens folder, and snap only reads an activity's decor view.
 */
package ph.quataro.instasave;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import host.media.MediaStoreProvider;

/**
 * The start: Robolectric does the Android host's part. It starts ExApplication and the manifest's launcher
 * activity, lets the app's own clock run, follows the activities the app starts, prints each screen's name and
 * writes a PNG of it under target/screens/. Run it with {@code mvn test -Dtest=StartExample}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The media provider is registered under the "media" authority before any activity starts,
        // so media store queries made during setup resolve to it.
        Robolectric.buildContentProvider(MediaStoreProvider.class).create("media");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File screens = new File("target/screens");
        screens.mkdirs();
        // The launch intent names the manifest's launcher activity; if the package had none, next
        // would be null and the loop would not run at all.
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        List<ActivityController<? extends Activity>> open = new ArrayList<>();
        for (int step = 1; next != null; step++) {
            // The class is loaded from the intent's component name, so every intent followed here
            // must name its component explicitly.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next).setup();
            open.add(controller);
            Activity activity = controller.get();
            // Draining the main looper lets work the activity posted during setup run before its
            // name is printed and its screen is drawn.
            shadowOf(Looper.getMainLooper()).idle();
            String name = type.getSimpleName();
            System.out.println("Screen " + step + ": " + name);
            snap(activity, new File(screens, step + "-" + name + ".png"));
            // Cleared so the wait below looks only for a new start; if it finds none, the outer
            // loop ends.
            next = null;
            // The app's own clock runs for up to five seconds, until the screen starts another.
            for (int second = 0; second < 5 && next == null; second++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                // Starts made through the application context are checked before starts made by
                // the activity itself.
                next = shadowOf(app).getNextStartedActivity();
                if (next == null) {
                    next = shadowOf(activity).getNextStartedActivity();
                }
            }
        }
        System.out.println("No screen started another: the app waits for the user.");
    }

    private static void snap(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Before layout the decor view can report a zero size; 480 by 800 pixels is then used so a
        // bitmap can still be created.
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The view draws itself into the bitmap; quality 100 has no effect on PNG, which is
        // lossless.
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  wrote " + file);
    }
}
