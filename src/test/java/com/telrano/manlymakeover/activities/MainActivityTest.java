/*
 * Drives the home screen under Robolectric: picking from the gallery, taking a camera photo (also
 * when the activity is recreated while the camera is open), rejecting files that are not images,
 * and the back key's exit dialog. Each activity is built by controller, which grants storage and
 * camera permissions before setup so the activity starts with them held. A successful pick is
 * checked by polling for the editor intent the home screen starts and decoding its "imagePath"
 * extra.
 */
package com.telrano.manlymakeover.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.kbeanie.multipicker.api.Picker;
import com.kbeanie.multipicker.api.entity.ChosenImage;
import com.telrano.manlymakeover.R;
import com.telrano.manlymakeover.TestApp;
import com.telrano.manlymakeover.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Tests that never recreate the activity take the started instance; the camera test keeps the
     * controller so it can recreate it.
     */
    private static MainActivity home() {
        return controller().get();
    }

    private static ActivityController<MainActivity> controller() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Waits for the editor the home screen starts (past the picker's own intent), checks its "imagePath" decodes. */
    private static void assertEditorOpened(MainActivity home) throws InterruptedException {
        Intent[] next = new Intent[1];
        // Intents with no component, such as the picker's own, are passed over until one names an
        // activity.
        TestApp.waitFor(() -> (next[0] = shadowOf(home).getNextStartedActivity()) != null && next[0].getComponent() != null);
        assertEquals(EditorActivity.class.getName(), next[0].getComponent().getClassName());
        // The path handed to the editor must decode, so the editor receives a real image.
        assertNotNull(BitmapFactory.decodeFile(next[0].getStringExtra("imagePath")));
    }

    @Test
    public void startShowsGalleryAndCameraButtons() {
        MainActivity home = home();
        assertTrue(home.findViewById(R.id.btn_gallery).isShown());
        assertTrue(home.findViewById(R.id.btn_camera).isShown());
    }

    @Test
    public void galleryPickOpensEditor() throws Exception {
        MainActivity home = home();
        home.findViewById(R.id.btn_gallery).performClick();
        // Gallery starts the picker for a result with PICK_IMAGE_DEVICE; the result carries a file
        // uri to a freshly made photo.
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Picker.PICK_IMAGE_DEVICE, pick.requestCode);
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(TestApp.photo("picked.png"))));
        assertEditorOpened(home);
    }

    /** FileProvider keeps its roots from the first test of the class, so both camera cases share one test. */
    @Test
    public void cameraPhotoOpensEditorAlsoWhenHomeIsRecreatedWhileCameraIsOpen() throws Exception {
        // false runs the plain case; true rebuilds the activity between launching the camera and
        // receiving its result.
        for (boolean recreate : new boolean[]{false, true}) {
            ActivityController<MainActivity> controller = controller();
            controller.get().findViewById(R.id.btn_camera).performClick();
            ShadowActivity.IntentForResult capture = shadowOf(controller.get()).getNextStartedActivityForResult();
            assertEquals(Picker.PICK_IMAGE_CAMERA, capture.requestCode);
            // EXTRA_OUTPUT is where a camera app would write, so the test writes the photo there
            // through the ContentResolver.
            Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            try (OutputStream out = controller.get().getContentResolver().openOutputStream(output)) {
                Files.copy(TestApp.photo("shot.png").toPath(), out);
            }
            // recreate destroys and rebuilds the activity, so the result reaches a new instance
            // that must still find the output file.
            MainActivity home = recreate ? controller.recreate().get() : controller.get();
            // The result carries an empty Intent: the photo exists only at the output uri.
            shadowOf(home).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
            assertEditorOpened(home);
        }
    }

    @Test
    public void videoAndUndecodableFileAreUnsupported() throws Exception {
        MainActivity home = home();
        // A PNG saved under an .mp4 name decodes but is named as video; note.jpg is the reverse,
        // an image name with text inside. Both must be refused.
        File video = TestApp.photo("clip.mp4");
        File text = new File(video.getParent(), "note.jpg");
        Files.write(text.toPath(), "not an image".getBytes());
        for (File file : new File[]{video, text}) {
            // Cleared each round so the assertion reads only this file's toast.
            ShadowToast.reset();
            ChosenImage chosen = new ChosenImage();
            chosen.setOriginalPath(file.getPath());
            // onImagesChosen is called directly with a ChosenImage holding only its original path,
            // without going through the picker.
            home.onImagesChosen(Collections.singletonList(chosen));
            TestApp.idle();
            assertEquals("Unsupported file.", ShadowToast.getTextOfLatestToast());
            // Neither file may start any activity.
            assertNull(shadowOf(home).getNextStartedActivity());
        }
    }

    /** A press of the back key: down then up, as the window hands them to the activity. */
    private static void back(MainActivity home) {
        // Both key events are sent, then idle; the helper checks that a dialog shows and the
        // activity is not finishing.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        TestApp.idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(home.isFinishing());
    }

    @Test
    public void backDeletesTempFoldersAndExitDialogAnswers() throws Exception {
        // A file in a subfolder of TEMP_PATH means the folder can only go if deletion removes its
        // contents too.
        File nested = new File(AppUtils.TEMP_PATH, "sub/a.png");
        nested.getParentFile().mkdirs();
        new File(AppUtils.BICHOOSER_PATH).mkdirs();
        assertTrue((nested.createNewFile() || nested.exists()) && new File(AppUtils.BICHOOSER_PATH).exists());

        MainActivity home = home();
        back(home);
        // Back alone deletes both folders, before the dialog is answered.
        assertFalse(new File(AppUtils.TEMP_PATH).exists());
        assertFalse(new File(AppUtils.BICHOOSER_PATH).exists());
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        // The negative answer finishes the activity without starting anything checked here.
        assertTrue(home.isFinishing());

        // A fresh activity, since the first one is finishing.
        home = home();
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A connected Wi-Fi network is in place before this back press.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        back(home);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The positive answer starts ACTION_VIEW on STORE_APPS and finishes the activity.
        Intent view = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(AppUtils.STORE_APPS, view.getDataString());
        assertTrue(home.isFinishing());
    }
}
