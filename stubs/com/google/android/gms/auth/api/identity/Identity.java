// Part of the Google sign-in stand-in (stubs/): stands in for Play services' Identity
// entry point, handing out the stand-in One Tap SignInClient.
package com.google.android.gms.auth.api.identity;

import android.app.Activity;

public final class Identity {
    private Identity() {}

    public static SignInClient getSignInClient(Activity activity) {
        return new SignInClient(activity);
    }
}
