package top.zibin.luban;

import java.io.File;

/** Stand-in (see Luban): the outcome of one compression, on the main thread. */
public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
