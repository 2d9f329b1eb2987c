package raltarex.lib.wsq;

import android.content.Context;

import java.io.File;

/**
 * Like ACache, but kept in the app's files folder, which the system does not clear.
 */
class AFiles extends ACache {

    private AFiles(File dir) {
        super(dir);
    }

    static AFiles get(Context context, String name) {
        return new AFiles(new File(context.getFilesDir(), name));
    }
}
