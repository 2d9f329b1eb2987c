/*
 * Callback pair for async results: a value on success, or a code and message on failure.
 */
package raltarex.lib.wsq;

abstract class CCallBack<T> {
    public abstract void onSuccess(T t);

    public abstract void onFailure(int code, String msg);
}
