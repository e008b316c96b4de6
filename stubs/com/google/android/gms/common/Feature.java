// Part of the Google sign-in stand-in (stubs/): stands in for Play services' Feature
// (a named API feature with a version).
package com.google.android.gms.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.Objects;

/**
 * Fields: 1 name, 2 old version, 3 version. Kind 15: app.auth.AuthParcelCreator builds a Feature
 * for every kind outside 0 to 14.
 */
public final class Feature extends AbstractSafeParcelable {
    public static final Parcelable.Creator CREATOR = new app.auth.AuthParcelCreator(15);

    private final String name;
    private final int oldVersion;
    private final long version;

    public Feature(long version, String name, int oldVersion) {
        this.version = version;
        this.name = name;
        this.oldVersion = oldVersion;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 1, name);
        SafeParcelWriter.writeInt(parcel, 2, oldVersion);
        SafeParcelWriter.writeLong(parcel, 3, version);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Feature)) {
            return false;
        }
        Feature r = (Feature) o;
        return Objects.equals(name, r.name) && oldVersion == r.oldVersion && version == r.version;
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, oldVersion, version);
    }
}
