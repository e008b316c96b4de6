// Part of the Google sign-in stand-in (stubs/): stands in for Play services'
// ApiException (a failed API call with a status code, e.g. 16 = canceled).
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    public ApiException(int statusCode, String message) {
        super(statusCode + ": " + (message == null ? "" : message));
    }
}
