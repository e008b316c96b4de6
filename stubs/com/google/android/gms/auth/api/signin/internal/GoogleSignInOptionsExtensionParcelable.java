// Part of the Google sign-in stand-in (stubs/): stands in for Play services' internal
// GoogleSignInOptionsExtensionParcelable (an extension type plus its Bundle).
package com.google.android.gms.auth.api.signin.internal;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.Objects;

/** Fields: 1 version code, 2 extension type, 3 bundle. */
public final class GoogleSignInOptionsExtensionParcelable extends AbstractSafeParcelable {
    public static final Parcelable.Creator CREATOR = new app.auth.AuthParcelCreator(12);

    private final int versionCode;
    private final int type;
    private final Bundle bundle;

    public GoogleSignInOptionsExtensionParcelable(int versionCode, int type, Bundle bundle) {
        this.versionCode = versionCode;
        this.type = type;
        this.bundle = bundle;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, versionCode);
        SafeParcelWriter.writeInt(parcel, 2, type);
        SafeParcelWriter.writeBundle(parcel, 3, bundle);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }

    /** Bundles have no equals: they compare by keys and (shallowly) by values. */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GoogleSignInOptionsExtensionParcelable)) {
            return false;
        }
        GoogleSignInOptionsExtensionParcelable r = (GoogleSignInOptionsExtensionParcelable) o;
        return versionCode == r.versionCode && type == r.type && sameBundle(bundle, r.bundle);
    }

    @SuppressWarnings("deprecation")
    private static boolean sameBundle(Bundle a, Bundle b) {
        if (a == null || b == null) {
            return a == b;
        }
        if (!a.keySet().equals(b.keySet())) {
            return false;
        }
        for (String key : a.keySet()) {
            if (!Objects.deepEquals(a.get(key), b.get(key))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        return Objects.hash(versionCode, type, bundle == null ? null : bundle.keySet());
    }
}
