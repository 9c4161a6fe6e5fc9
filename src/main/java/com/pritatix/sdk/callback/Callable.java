package com.pritatix.sdk.callback;

/**
 * Callback that hands one result back to its caller.
 */
public interface Callable<T> {

    /**
     * Receives the result.
     */
    void call(T t);
}
