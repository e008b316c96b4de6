// Part of the Google sign-in stand-in (stubs/): stands in for Play services' Task, the
// result of an asynchronous call. The stand-in's tasks are always complete: a listener added
// to them is called at once, on the calling thread.
package com.google.android.gms.tasks;

public abstract class Task<TResult> {
    public abstract Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener);

    public abstract Task<TResult> addOnFailureListener(OnFailureListener listener);
}
