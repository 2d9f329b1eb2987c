/*
 * Two hooks, called when a load starts and when it finishes; BaseAct implements them with a
 * progress dialog.
 */
package raltarex.lib.shequ.utils;

public interface OnLoadingListener {
    void onLoading();
    void onLoaded();
}
