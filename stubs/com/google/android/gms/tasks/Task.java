// Stand-in for Google Play services tasks (not served): the outcome of an asynchronous Play
// services call.
package com.google.android.gms.tasks;

public abstract class Task<TResult> {

    /**
     * The result, or the failure rethrown when it is of exceptionType.
     *
     * @throws RuntimeException wrapping any other failure.
     */
    public abstract <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X;
}
