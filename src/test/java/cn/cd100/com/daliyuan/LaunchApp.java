/*
 * Robolectric test that starts whatever activity the manifest marks as the launcher, with native
 * graphics so drawing produces real pixels. Once the activity is set up and queued main-thread
 * work has run, the decor view is drawn into a bitmap and written as a PNG. The view tree is then
 * walked to print every shown TextView that has an id.
 */
package cn.cd100.com.daliyuan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.graphics.*;
import android.os.Looper;
import android.view.*;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start in its host (start.sh runs it; the test command does not): starts the manifest's
 * launcher activity as a device does, saves the screen to target/screen.png and prints its texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher class comes from the manifest, so changing it there needs no edit here;
        // with no launcher entry the intent is null and the test fails here.
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        View screen = Robolectric.buildActivity(launcher, intent).setup().get().getWindow().getDecorView();
        // Runs posted main-thread tasks so the screen is complete before it is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // FileOutputStream does not create the target folder, so the folder must already exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("started " + launcher.getSimpleName() + ", screen in target/screen.png");
        print(screen);
    }

    private static void print(View view) {
        if (view instanceof TextView && view.getId() != View.NO_ID && view.isShown()) {
            TextView text = (TextView) view;
            // An empty field prints its hint instead, as in et_phone: (hint: ...).
            System.out.println(view.getResources().getResourceEntryName(view.getId()) + ": " + text.getText()
                    + (text.length() == 0 ? "(hint: " + text.getHint() + ")" : ""));
        }
        // The type check in the loop condition makes leaf views skip the loop.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
