// Part of the Google sign-in stand-in (stubs/): stands in for Play services' tasks
// OnSuccessListener.
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
