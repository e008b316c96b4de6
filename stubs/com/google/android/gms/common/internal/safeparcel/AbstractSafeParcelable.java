// Part of the Google sign-in stand-in (stubs/): stands in for Play services'
// AbstractSafeParcelable, the common base of the safe-parcel value types.
package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcelable;

/** Base of the stand-in's safe-parcel types: none of them carries file descriptors. */
public abstract class AbstractSafeParcelable implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }
}
