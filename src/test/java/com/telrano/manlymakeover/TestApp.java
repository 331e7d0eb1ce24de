package com.telrano.manlymakeover;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.widget.ImageView;

import com.telrano.manlymakeover.activities.EditorActivity;
import com.telrano.manlymakeover.util.AppUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/** What the tests share: a photo made here, the editor opened on it as the app opens it, waiting. */
public final class TestApp {

    /** A 600x800 photo: light grey with a dark red disc in the middle, written as PNG. */
    public static File photo(String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(220, 220, 220));
        Paint paint = new Paint();
        paint.setColor(Color.rgb(150, 20, 20));
        new Canvas(bitmap).drawCircle(300, 400, 150, paint);
        return save(bitmap, name);
    }

    public static File save(Bitmap bitmap, String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The editor as MainActivity starts it, with the permissions granted. */
    public static EditorActivity editor(File photo) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditorActivity.class)
                .putExtra("imagePath", photo.getAbsolutePath());
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, intent).setup().get();
        idle();
        return editor;
    }

    /** Clicks a tool button of the editor and lets its fragment start. */
    public static void open(EditorActivity editor, int buttonId) {
        editor.findViewById(buttonId).performClick();
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds; background tasks run on their own threads. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(25);
        }
        throw new AssertionError("timed out");
    }

    /** Waits for a tool's Done to write TEMP_PATH + name + ".png", and decodes it. */
    public static Bitmap saved(String name) throws InterruptedException {
        File file = new File(AppUtils.TEMP_PATH + name + ".png");
        waitFor(() -> file.length() > 0 && BitmapFactory.decodeFile(file.getPath()) != null);
        idle();
        return BitmapFactory.decodeFile(file.getPath());
    }

    /** The bitmap the editor shows. */
    public static Bitmap shown(EditorActivity editor) {
        ImageView view = editor.findViewById(R.id.edit_imageview);
        return ((android.graphics.drawable.BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private TestApp() {
    }
}
