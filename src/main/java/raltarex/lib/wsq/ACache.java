package raltarex.lib.wsq;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Serializable values kept under a key in a named folder of the app's cache. Putting null removes
 * the key; reading a missing or unreadable key gives null.
 */
class ACache {

    private final File mDir;

    ACache(File dir) {
        mDir = dir;
    }

    static ACache get(Context context, String name) {
        return new ACache(new File(context.getCacheDir(), name));
    }

    void put(String key, Serializable value) {
        File file = new File(mDir, key);
        if (value == null) {
            file.delete();
            return;
        }
        mDir.mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(value);
        } catch (IOException e) {
            file.delete();
        }
    }

    Object getAsObject(String key) {
        File file = new File(mDir, key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            return null;
        }
    }
}
