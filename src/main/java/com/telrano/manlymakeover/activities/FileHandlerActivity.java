package com.telrano.manlymakeover.activities;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;

import com.telrano.manlymakeover.R;
import com.telrano.manlymakeover.fragments.FileFragment;
import com.telrano.manlymakeover.util.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Base for the activities, the twin of FileFragment: holds the screen size, the permissions and
 * the theme colours read in onCreate, and reads, writes and deletes the image files.
 */
public class FileHandlerActivity extends AppCompatActivity {

    /**
     * Static, so every instance and subclass shares one pair; each onCreate overwrites it, and the
     * activity created last wins.
     */
    public static int width;
    public static int height;
    public String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    public int textDeactiveColor;
    public int drawableDeactiveColor;
    public int categoryActiveColor;
    public int categoryDeactiveColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Measured once per onCreate, so the values follow the orientation at creation time. A
        // rotation recreates the activity by default and measures again.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        height = dm.heightPixels;
        // Read once here, so the fields stay zero until super.onCreate of this class has run.
        textDeactiveColor = ContextCompat.getColor(this, R.color.textColorPrimary);
        drawableDeactiveColor = ContextCompat.getColor(this, R.color.drawableDeactiveColor);
        categoryActiveColor = ContextCompat.getColor(this, R.color.categoryActiveColor);
        categoryDeactiveColor = ContextCompat.getColor(this, R.color.categoryDeactiveColor);
    }

    /**
     * Deletes the folder with everything in it; a missing folder is left as it is.
     */
    public void deleteFolder(File folder) {
        // listFiles gives null for a plain file, a missing path or a read error. That ends the
        // recursion, and a plain file falls through to delete. Children go first because
        // File.delete fails on a non-empty folder. Failed deletes are not reported.
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                deleteFolder(file);
            }
        }
        folder.delete();
    }

    public boolean isConnectedToInternet() {
        // getActiveNetworkInfo is null when there is no default network.
        NetworkInfo info = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Upright bitmap scaled as FileFragment's, by FileFragment's own code.
     */
    public Bitmap getScaledBitamp(String path, int width) {
        // This fragment is never added to a FragmentManager; it is used only for its scaling code.
        FileFragment fileFragment = new FileFragment();
        // onAttach(Context) sets the divide factor that the scaling reads.
        fileFragment.onAttach(getApplicationContext());
        return fileFragment.getScaledBitamp(path, width);
    }

    /**
     * Writes the bitmap as a new PNG into the folder and returns its path; the bitmap stays usable.
     */
    public String saveBitmap(String folder, Bitmap bitmap) {
        // Names come from the clock in milliseconds, so two saves into one folder within the same
        // millisecond write to the same file. PNG is lossless, so the quality value of 100 is
        // ignored.
        return writePng(new File(folder, System.currentTimeMillis() + ".png"), 100, bitmap);
    }

    /**
     * Writes the bitmap into the app's folder of the user's pictures, tells the media scanner about
     * it and returns its path. Runs off the UI thread.
     */
    public String saveImageToSdcard(Context context, String name, int quality, Bitmap bitmap) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), AppUtils.APP_NAME);
        // The file is named like "<name>_<millis>.png".
        String path = writePng(new File(folder, name + "_" + System.currentTimeMillis() + ".png"), quality, bitmap);
        // The scan runs asynchronously with no callback. The path is passed even when the write
        // failed.
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
        return path;
    }

    private String writePng(File file, int quality, Bitmap bitmap) {
        // The result of mkdirs is not checked. A folder that could not be made shows up as the
        // IOException from FileOutputStream.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // compress reports failure as false, so it is turned into an exception to reach the
            // same cleanup. The stream is closed before that cleanup deletes the file.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, quality, out))
                throw new IOException("PNG write failed: " + file);
        } catch (IOException e) {
            e.printStackTrace();
            // No partial file is left, so the caller's exists() check sees the failure.
            file.delete();
        }
        return file.getPath();
    }
}
