/*
 * Result callback: it gets either the parsed value through onSuccess, or an error code and message
 * through onFailure.
 */
package raltarex.lib.shequ.utils;

public abstract class CCallBack<T> {
    public abstract void onSuccess(T response);

    public abstract void onFailure(int errCode, String errMsg);
}
