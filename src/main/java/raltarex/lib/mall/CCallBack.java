/*
 * Receives the outcome of an Api request: either the parsed entity, or a code and message.
 */
package raltarex.lib.mall;

abstract class CCallBack<T> {

    public abstract void onSuccess(T result);

    public abstract void onFailure(int code, String msg);
}
