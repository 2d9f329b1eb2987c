package com.yanzhenjie.album;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Stand-in for the album picker 1.x calls the project makes (the registry serves only 2.x, which
 * lacks them): hands on to the system's image-pick intent, and turns what was picked into files
 * in the app's cache, since the callers read the result as file paths.
 */
public class Album {

    private static Context sContext;

    private final Activity mActivity;
    private int mRequestCode;
    private int mSelectCount = 1;

    private Album(Activity activity) {
        mActivity = activity;
    }

    public static Album album(Activity activity) {
        sContext = activity.getApplicationContext();
        return new Album(activity);
    }

    public Album requestCode(int requestCode) {
        mRequestCode = requestCode;
        return this;
    }

    /** The system picker has its own title. */
    public Album title(String title) {
        return this;
    }

    public Album selectCount(int count) {
        mSelectCount = count;
        return this;
    }

    /** The system picker lays out its own grid. */
    public Album columnCount(int count) {
        return this;
    }

    /** The system picker offers the camera where the device has one. */
    public Album camera(boolean camera) {
        return this;
    }

    public void start() {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, mSelectCount > 1);
        mActivity.startActivityForResult(pick, mRequestCode);
    }

    /** The picked images as file paths, in the order picked; empty when nothing could be read. */
    public static ArrayList<String> parseResult(Intent data) {
        ArrayList<Uri> uris = new ArrayList<Uri>();
        ClipData clip = data == null ? null : data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data != null && data.getData() != null) {
            uris.add(data.getData());
        }
        ArrayList<String> paths = new ArrayList<String>();
        for (Uri uri : uris) {
            if ("file".equals(uri.getScheme())) {
                paths.add(uri.getPath());
                continue;
            }
            File copy = new File(sContext.getCacheDir(), "album_" + System.nanoTime());
            try (InputStream in = sContext.getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(copy)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                paths.add(copy.getPath());
            } catch (IOException | RuntimeException e) {
                copy.delete();
            }
        }
        return paths;
    }
}
