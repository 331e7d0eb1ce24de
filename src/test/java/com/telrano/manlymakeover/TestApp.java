package com.telrano.manlymakeover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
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
        // The disc has radius 150 around (300, 400), so it covers about 70,700 of the 480,000
        // pixels. The grey covers the other 409,000 or so, far more than the 200 that the colour
        // counts ask for.
        Bitmap bitmap = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(220, 220, 220));
        Paint paint = new Paint();
        paint.setColor(Color.rgb(150, 20, 20));
        new Canvas(bitmap).drawCircle(300, 400, 150, paint);
        return save(bitmap, name);
    }

    /** A 600x800 photo of black and white vertical stripes 60 px wide: sharp edges everywhere. */
    public static File stripes(String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(bitmap);
        // A default Paint fills black. Stripes start at x = 0, 120, ... 480, giving five black
        // bands with white bands between them.
        for (int x = 0; x < 600; x += 120) canvas.drawRect(x, 0, x + 60, 800, new Paint());
        return save(bitmap, name);
    }

    /**
     * Writes into the app's cache dir and overwrites any earlier file of that name. PNG is
     * lossless, so the decoded colours match the bitmap exactly.
     */
    public static File save(Bitmap bitmap, String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The editor as MainActivity starts it, with the permissions granted. */
    public static EditorActivity editor(File photo) {
        // Granted before the activity is built, so its creation and resume already see them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditorActivity.class)
                .putExtra("imagePath", photo.getAbsolutePath());
        // setup() runs the activity through create, start and resume; idle() then runs whatever
        // those steps posted.
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, intent).setup().get();
        idle();
        return editor;
    }

    /** Clicks a tool button of the editor and lets its fragment start. */
    public static void open(EditorActivity editor, int buttonId) {
        editor.findViewById(buttonId).performClick();
        idle();
    }

    /** A finger drag over a view from (x0, y0) to (x1, y1) in its own coordinates; a tap when they are the same. */
    public static void drag(View view, float x0, float y0, float x1, float y1) {
        // Every event carries t as its down time. The five moves step 1/5 of the way at 10 ms
        // apart, so a drag from (0, 0) to (100, 50) moves through (20, 10), (40, 20) ... (100,
        // 50), and the up follows at t + 60.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x1, y1, 0));
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds; background tasks run on their own threads. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 400 rounds of 25 ms, about 10 s. Idling before each check lets
        // main-thread work posted by a background task land first.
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
        // A file can exist while it is still being written. The wait needs a non-empty file that
        // also decodes, so a half-written PNG does not count.
        waitFor(() -> file.length() > 0 && BitmapFactory.decodeFile(file.getPath()) != null);
        // Runs the main-thread follow-up of the save before the file is returned.
        idle();
        return BitmapFactory.decodeFile(file.getPath());
    }

    /** Clicks the open tool's Done and returns the png it writes, once the editor shows it. */
    public static Bitmap done(EditorActivity editor, String name) throws InterruptedException {
        // Removed first, so a file left by an earlier run cannot end the wait at once.
        new File(AppUtils.TEMP_PATH + name + ".png").delete();
        editor.findViewById(R.id.img_save_done).performClick();
        Bitmap saved = saved(name);
        // Compares pixels, not identity: the editor shows its own decode of the file.
        waitFor(() -> saved.sameAs(shown(editor)));
        return saved;
    }

    /** The bitmap the editor shows. */
    public static Bitmap shown(EditorActivity editor) {
        ImageView view = editor.findViewById(R.id.edit_imageview);
        // Throws ClassCastException if the ImageView holds anything other than a BitmapDrawable.
        return ((android.graphics.drawable.BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /** A single tap (down, up) on the middle of a RecyclerView's row, as a finger gives it. */
    public static void tap(RecyclerView list, int position) {
        // Returns null, and the next line throws, when that row is not laid out.
        View row = list.getLayoutManager().findViewByPosition(position);
        // The row's left and top are in the list's coordinates, which is where the list's events
        // are given.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** The colour in the middle of an asset image (a sticker's solid shape). */
    public static int assetColour(String path) throws Exception {
        Bitmap bitmap = BitmapFactory.decodeStream(RuntimeEnvironment.getApplication().getAssets().open(path));
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** How many pixels are within 8 of the colour in each of red, green and blue. */
    public static int count(Bitmap bitmap, int colour) {
        // Allows 8 per channel so that colours softened by scaling or blending still count. Reads
        // every pixel: 480,000 for a 600x800 photo.
        int n = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int p = bitmap.getPixel(x, y);
                if (Math.abs(Color.red(p) - Color.red(colour)) <= 8 && Math.abs(Color.green(p) - Color.green(colour)) <= 8
                        && Math.abs(Color.blue(p) - Color.blue(colour)) <= 8) n++;
            }
        }
        return n;
    }

    /**
     * A sticker tool from its button: the list shows the asset folder's stickers, a tap on the
     * second one shows it, Done writes TEMP_PATH + name + ".png" with that sticker's colour over
     * the photo, and the editor shows that file; the tool's screen still draws after that.
     */
    public static void stickerTool(int button, int listId, String folder, String name) throws Exception {
        EditorActivity editor = editor(photo(name + "_photo.png"));
        // Deleted before the tool opens, so only this Done can produce the file.
        new File(AppUtils.TEMP_PATH + name + ".png").delete();
        open(editor, button);
        RecyclerView list = editor.findViewById(listId);
        String[] files = editor.getAssets().list(folder);
        // One row per file in the asset folder.
        assertEquals(files.length, list.getAdapter().getItemCount());
        // Row 1 needs at least two assets in the folder.
        tap(list, 1);
        // Taken before Done, which closes the tool; the view is kept so it can be drawn
        // afterwards.
        View screen = editor.getSupportFragmentManager().findFragmentById(R.id.edit_fragment_layout).getView();
        editor.findViewById(R.id.img_save_done).performClick();
        Bitmap saved = saved(name);
        assertTrue(count(saved, assetColour(folder + "/" + files[1])) > 200);
        // The grey proves the photo lies under the sticker, not just the sticker alone.
        assertTrue(count(saved, Color.rgb(220, 220, 220)) > 200);
        waitFor(() -> saved.sameAs(shown(editor)));
        // The tool's screen still draws (a recycled bitmap throws), and the editor's next layout
        // runs any listener that the tool left behind.
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        // Opening the tool again after Done must still work.
        open(editor, button);
    }

    private TestApp() {
    }
}
