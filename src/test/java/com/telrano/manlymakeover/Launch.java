package com.telrano.manlymakeover;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.telrano.manlymakeover.activities.EditorActivity;
import com.telrano.manlymakeover.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: runs the app in Robolectric as the phone does. Builds the launcher activity, grants
 * the permissions a user grants, answers the gallery pick with -Dimage and opens the editor that
 * the app starts; writes a PNG of each screen under target/screens/ and prints its path.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {

    @Test
    public void start() throws Exception {
        // Granted before the activity is built, so its permission checks pass as if the user had
        // allowed them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        shot(home, "home");
        String image = System.getProperty("image");
        // Without -Dimage only the home screen is captured.
        if (image == null) return;
        home.findViewById(R.id.btn_gallery).performClick();
        // Takes the intent the gallery button started, so the pick can be answered with the given
        // file.
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(image))));
        Intent editor = nextStarted(home);
        // The editor is built from the intent the app started, so it gets the same data it would
        // get on the phone.
        shot(Robolectric.buildActivity(EditorActivity.class, editor).setup().get(), "editor");
    }

    /** Waits for the activity that the app starts next; the picker answers from its own thread. */
    public static Intent nextStarted(Activity activity) throws InterruptedException {
        // 200 tries of 50 ms each give up after about 10 seconds.
        for (int i = 0; i < 200; i++) {
            // Runs the tasks already posted to the main thread, including the app's own start of
            // the next activity.
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(50);
        }
        throw new AssertionError("nothing was started");
    }

    /** Draws the activity's decor view into a PNG under target/screens/ and prints its path. */
    public static File shot(Activity activity, String name) throws Exception {
        // Runs pending layout first. Bitmap.createBitmap throws if the decor still has zero width
        // or height.
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screens", name + ".png");
        // Creates target/screens/ when it is missing. A file of the same name is overwritten.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file.getAbsolutePath());
        return file;
    }
}
