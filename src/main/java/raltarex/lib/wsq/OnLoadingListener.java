/*
 * Brackets an async operation: onLoading before it starts, onLoaded when it ends.
 */
package raltarex.lib.wsq;

interface OnLoadingListener {
    void onLoading();

    void onLoaded();
}
