/*
 * Builds sign-in, credential, connection-result and feature objects from a Parcel, with one
 * Parcelable.Creator class serving sixteen target types chosen by a kind fixed at construction.
 * Kind 0 hands the parcel to ParcelImpl's own creator. Every other kind reads a SafeParcelReader
 * object. The header gives the end offset, and a loop reads each field header and dispatches on
 * its field id, skipping unknown ids. ensureAtEnd then confirms that reading stopped exactly at
 * that offset. Fields that never appear keep their Java defaults, and newArray uses the same
 * kind-to-type mapping, so the two methods must change together.
 */
package app.auth;

import android.app.PendingIntent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.versionedparcelable.ParcelImpl;

import com.google.android.gms.auth.api.identity.BeginSignInRequest;
import com.google.android.gms.auth.api.identity.BeginSignInResult;
import com.google.android.gms.auth.api.identity.GetSignInIntentRequest;
import com.google.android.gms.auth.api.identity.SavePasswordRequest;
import com.google.android.gms.auth.api.identity.SavePasswordResult;
import com.google.android.gms.auth.api.identity.SignInCredential;
import com.google.android.gms.auth.api.identity.SignInPassword;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.GoogleSignInOptionsExtensionParcelable;
import com.google.android.gms.auth.api.signin.internal.SignInConfiguration;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredential;

import java.util.ArrayList;

public final class AuthParcelCreator implements Parcelable.Creator {
    /**
     * Selects the target type for both methods: 0 ParcelImpl, 1 BeginSignInRequest, 2
     * BeginSignInResult, 3 GetSignInIntentRequest, 4 to 7 the GoogleIdToken, PasskeyJson, Passkeys
     * and Password option types of BeginSignInRequest, 8 SavePasswordRequest, 9
     * SavePasswordResult, 10 SignInCredential, 11 SignInPassword, 12
     * GoogleSignInOptionsExtensionParcelable, 13 SignInConfiguration, 14 ConnectionResult, and any
     * other value, negatives included, Feature.
     */
    public final int kind;

    /**
     * The field is final, so one instance serves one kind for its whole life and callers need a
     * separate instance for each target type.
     */
    public AuthParcelCreator(int kind) {
        this.kind = kind;
    }

    /**
     * Reads one object from the parcel's current position; for every SafeParcel kind a successful
     * return leaves the position exactly at the object's end offset, ready for whatever follows.
     * Case labels written as character escapes are plain numbers: '\b' is 8, '\t' 9, '\n' 10 and
     * '\f' 12.
     */
    @Override
    public final Object createFromParcel(Parcel parcel) {
        switch (this.kind) {
            case 0:
                // No SafeParcel header is read here; ParcelImpl's creator consumes the parcel in
                // its own format.
                return ParcelImpl.CREATOR.createFromParcel(parcel);
            case 1: {
                // validateObjectHeader reads the object header and returns the absolute offset
                // where this object's fields end; the loop below stops there.
                int end = SafeParcelReader.validateObjectHeader(parcel);
                // Defaults for fields absent from the parcel: 0, false and null reach the
                // constructor unchanged.
                int number5 = 0;
                boolean flag4 = false;
                boolean flag8 = false;
                BeginSignInRequest.PasswordRequestOptions passwordOptions = null;
                BeginSignInRequest.GoogleIdTokenRequestOptions idTokenOptions = null;
                String text3 = null;
                BeginSignInRequest.PasskeyJsonRequestOptions passkeyJsonOptions = null;
                BeginSignInRequest.PasskeysRequestOptions passkeysOptions = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    // Casting the header to char keeps only its low 16 bits, which are the field
                    // id; for example a header of 0x00040005 dispatches to field 5. The full
                    // header is still passed to each reader so SafeParcelReader can take the
                    // field's length from it.
                    switch ((char) header) {
                        case 1:
                            passwordOptions = (BeginSignInRequest.PasswordRequestOptions) SafeParcelReader.createParcelable(parcel, header, BeginSignInRequest.PasswordRequestOptions.CREATOR);
                            break;
                        case 2:
                            idTokenOptions = (BeginSignInRequest.GoogleIdTokenRequestOptions) SafeParcelReader.createParcelable(parcel, header, BeginSignInRequest.GoogleIdTokenRequestOptions.CREATOR);
                            break;
                        case 3:
                            text3 = SafeParcelReader.createString(parcel, header);
                            break;
                        case 4:
                            flag4 = SafeParcelReader.readBoolean(parcel, header);
                            break;
                        case 5:
                            number5 = SafeParcelReader.readInt(parcel, header);
                            break;
                        case 6:
                            passkeysOptions = (BeginSignInRequest.PasskeysRequestOptions) SafeParcelReader.createParcelable(parcel, header, BeginSignInRequest.PasskeysRequestOptions.CREATOR);
                            break;
                        case 7:
                            passkeyJsonOptions = (BeginSignInRequest.PasskeyJsonRequestOptions) SafeParcelReader.createParcelable(parcel, header, BeginSignInRequest.PasskeyJsonRequestOptions.CREATOR);
                            break;
                        case '\b':
                            flag8 = SafeParcelReader.readBoolean(parcel, header);
                            break;
                        default:
                            // Unknown ids are skipped by their stated length instead of failing,
                            // so a parcel carrying extra fields still decodes.
                            SafeParcelReader.skipUnknownField(parcel, header);
                            break;
                    }
                }
                // Throws if the fields consumed did not end exactly at the offset from the header,
                // catching a field read that took too many or too few bytes.
                SafeParcelReader.ensureAtEnd(parcel, end);
                // Arguments follow field ids 1 to 8 in order.
                return new BeginSignInRequest(passwordOptions, idTokenOptions, text3, flag4, number5, passkeysOptions, passkeyJsonOptions, flag8);
            }
            case 2: {
                int end = SafeParcelReader.validateObjectHeader(parcel);
                PendingIntent pendingIntent = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    // Only field 1, the PendingIntent, is read; any other id is skipped, and a
                    // parcel without field 1 yields a result holding null.
                    if (((char) header) != 1) {
                        SafeParcelReader.skipUnknownField(parcel, header);
                    } else {
                        pendingIntent = (PendingIntent) SafeParcelReader.createParcelable(parcel, header, PendingIntent.CREATOR);
                    }
                }
                SafeParcelReader.ensureAtEnd(parcel, end);
                return new BeginSignInResult(pendingIntent);
            }
            case 3: {
                int end = SafeParcelReader.validateObjectHeader(parcel);
                String text1 = null;
                String text2 = null;
                String text3 = null;
                String text4 = null;
                int number6 = 0;
                boolean flag5 = false;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    switch ((char) header) {
                        case 1:
                            text1 = SafeParcelReader.createString(parcel, header);
                            break;
                        case 2:
                            text2 = SafeParcelReader.createString(parcel, header);
                            break;
                        case 3:
                            text3 = SafeParcelReader.createString(parcel, header);
                            break;
                        case 4:
                            text4 = SafeParcelReader.createString(parcel, header);
                            break;
                        case 5:
                            flag5 = SafeParcelReader.readBoolean(parcel, header);
                            break;
                        case 6:
                            number6 = SafeParcelReader.readInt(parcel, header);
                            break;
                        default:
                            SafeParcelReader.skipUnknownField(parcel, header);
                            break;
                    }
                }
                SafeParcelReader.ensureAtEnd(parcel, end);
                // Arguments follow field ids 1 to 6 in order: the four strings, then field 5's
                // boolean and field 6's int.
                return new GetSignInIntentRequest(text1, text2, text3, text4, flag5, number6);
            }
            case 4: {
                int end = SafeParcelReader.validateObjectHeader(parcel);
                String text2 = null;
                String text3 = null;
                String text5 = null;
                ArrayList<String> list6 = null;
                boolean flag1 = false;
                boolean flag4 = false;
                boolean flag7 = false;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    switch ((char) header) {
                        case 1:
                            flag1 = SafeParcelReader.readBoolean(parcel, header);
                            break;
                        case 2:
                            text2 = SafeParcelReader.createString(parcel, header);
                            break;
                        case 3:
                            text3 = SafeParcelReader.createString(parcel, header);
                            break;
                        case 4:
                            flag4 = SafeParcelReader.readBoolean(parcel, header);
                            break;
                        case 5:
                            text5 = SafeParcelReader.createString(parcel, header);
                            break;
                        case 6:
                            // The string list is read by hand: readSize gives the field's byte
                            // length, and a zero length is treated as an absent list, so list6
                            // stays null rather than empty.
                            int size = SafeParcelReader.readSize(parcel, header);
                            int dataPosition = parcel.dataPosition();
                            if (size == 0) {
                                list6 = null;
                            } else {
                                list6 = parcel.createStringArrayList();
                                // Jumps to the recorded start plus the stated size whatever
                                // createStringArrayList consumed; a field starting at offset 100
                                // with size 24 leaves the position at 124, ready for the next
                                // header.
                                parcel.setDataPosition(dataPosition + size);
                            }
                            break;
                        case 7:
                            flag7 = SafeParcelReader.readBoolean(parcel, header);
                            break;
                        default:
                            SafeParcelReader.skipUnknownField(parcel, header);
                            break;
                    }
                }
                SafeParcelReader.ensureAtEnd(parcel, end);
                // Constructor order is not field order: fields 2 and 3 come first, then field 1's
                // boolean, field 5's string, the field 6 list, and the booleans from fields 4 and
                // 7.
                return new BeginSignInRequest.GoogleIdTokenRequestOptions(text2, text3, flag1, text5, list6, flag4, flag7);
            }
            case 5: {
                int end = SafeParcelReader.validateObjectHeader(parcel);
                String text2 = null;
                boolean flag1 = false;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char field = (char) header;
                    // Field 1 is a boolean and field 2 a string, yet the constructor below takes
                    // the string first.
                    if (field == 1) {
                        flag1 = SafeParcelReader.readBoolean(parcel, header);
                    } else if (field != 2) {
                        SafeParcelReader.skipUnknownField(parcel, header);
                    } else {
                        text2 = SafeParcelReader.createString(parcel, header);
                    }
                }
                SafeParcelReader.ensureAtEnd(parcel, end);
                return new BeginSignInRequest.PasskeyJsonRequestOptions(text2, flag1);
            }
            case 6: {
                int end = SafeParcelReader.validateObjectHeader(parcel);
                String text3 = null;
                byte[] bytes2 = null;
                boolean flag1 = false;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char field = (char) header;
                    if (field == 1) {
                        flag1 = SafeParcelReader.readBoolean(parcel, header);
                    } else if (field == 2) {
                        // Field 2 is a byte array; null is passed when it is absent.
                        bytes2 = SafeParcelReader.createByteArray(parcel, header);
                    } else if (field != 3) {
                        SafeParcelReader.skipUnknownField(parcel, header);
                    } else {
                        text3 = SafeParcelReader.createString(parcel, header);
                    }
                }
                SafeParcelReader.ensureAtEnd(parcel, end);
                // Arguments are in reverse field order: field 3's string, field 2's bytes, then
                // field 1's boolean.
                return new BeginSignInRequest.PasskeysRequestOptions(text3, bytes2, flag1);
            }
            case 7: {
                int end = SafeParcelReader.validateObjectHeader(parcel);
                boolean flag1 = false;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    if (((char) header) != 1) {
                        SafeParcelReader.skipUnknownField(parcel, header);
                    } else {
                        flag1 = SafeParcelReader.readBoolean(parcel, header);
                    }
                }
                SafeParcelReader.ensureAtEnd(parcel, end);
                return new BeginSignInRequest.PasswordRequestOptions(flag1);
            }
            // Kind 8: field 1 is a nested SignInPassword read through SignInPassword.CREATOR,
            // field 2 a string and field 3 an int.
            case '\b': {
                int end = SafeParcelReader.validateObjectHeader(parcel);
                SignInPassword password = null;
                String text2 = null;
                int number3 = 0;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char field = (char) header;
                    if (field == 1) {
                        password = (SignInPassword) SafeParcelReader.createParcelable(parcel, header, SignInPassword.CREATOR);
                    } else if (field == 2) {
                        text2 = SafeParcelReader.createString(parcel, header);
                    } else if (field != 3) {
                        SafeParcelReader.skipUnknownField(parcel, header);
                    } else {
                        number3 = SafeParcelReader.readInt(parcel, header);
                    }
                }
                SafeParcelReader.ensureAtEnd(parcel, end);
                // Arguments follow field order: password, string, int.
                return new SavePasswordRequest(password, text2, number3);
            }
            // Kind 9 has the same layout as kind 2, one PendingIntent in field 1, but builds a
            // SavePasswordResult.
            case '\t': {
                int end = SafeParcelReader.validateObjectHeader(parcel);
                PendingIntent pendingIntent = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    if (((char) header) != 1) {
                        SafeParcelReader.skipUnknownField(parcel, header);
                    } else {
                        pendingIntent = (PendingIntent) SafeParcelReader.createParcelable(parcel, header, PendingIntent.CREATOR);
                    }
                }
                SafeParcelReader.ensureAtEnd(parcel, end);
                return new SavePasswordResult(pendingIntent);
            }
            // Kind 10 reads nine fields passed in id order: seven strings, a Uri at field 5 and a
            // PublicKeyCredential at field 9, each nested object built by its own creator.
            case '\n': {
                int end = SafeParcelReader.validateObjectHeader(parcel);
                String text1 = null;
                String text2 = null;
                String text3 = null;
                String text4 = null;
                Uri uri = null;
                String text6 = null;
                String text7 = null;
                String text8 = null;
                PublicKeyCredential credential = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    switch ((char) header) {
                        case 1:
                            text1 = SafeParcelReader.createString(parcel, header);
                            break;
                        case 2:
                            text2 = SafeParcelReader.createString(parcel, header);
                            break;
                        case 3:
                            text3 = SafeParcelReader.createString(parcel, header);
                            break;
                        case 4:
                            text4 = SafeParcelReader.createString(parcel, header);
                            break;
                        case 5:
                            uri = (Uri) SafeParcelReader.createParcelable(parcel, header, Uri.CREATOR);
                            break;
                        case 6:
                            text6 = SafeParcelReader.createString(parcel, header);
                            break;
                        case 7:
                            text7 = SafeParcelReader.createString(parcel, header);
                            break;
                        case '\b':
                            text8 = SafeParcelReader.createString(parcel, header);
                            break;
                        case '\t':
                            credential = (PublicKeyCredential) SafeParcelReader.createParcelable(parcel, header, PublicKeyCredential.CREATOR);
                            break;
                        default:
                            SafeParcelReader.skipUnknownField(parcel, header);
                            break;
                    }
                }
                SafeParcelReader.ensureAtEnd(parcel, end);
                return new SignInCredential(text1, text2, text3, text4, uri, text6, text7, text8, credential);
            }
            // Kind 11: two strings, field 1 then field 2, passed in that order.
            case 11: {
                int end = SafeParcelReader.validateObjectHeader(parcel);
                String text1 = null;
                String text2 = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char field = (char) header;
                    if (field == 1) {
                        text1 = SafeParcelReader.createString(parcel, header);
                    } else if (field != 2) {
                        SafeParcelReader.skipUnknownField(parcel, header);
                    } else {
                        text2 = SafeParcelReader.createString(parcel, header);
                    }
                }
                SafeParcelReader.ensureAtEnd(parcel, end);
                return new SignInPassword(text1, text2);
            }
            // Kind 12: two ints and a Bundle. The Bundle sits in field 3 but is passed last, after
            // the ints from fields 1 and 2.
            case '\f': {
                int end = SafeParcelReader.validateObjectHeader(parcel);
                int number1 = 0;
                Bundle bundle = null;
                int number2 = 0;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char field = (char) header;
                    if (field == 1) {
                        number1 = SafeParcelReader.readInt(parcel, header);
                    } else if (field == 2) {
                        number2 = SafeParcelReader.readInt(parcel, header);
                    } else if (field != 3) {
                        SafeParcelReader.skipUnknownField(parcel, header);
                    } else {
                        bundle = SafeParcelReader.createBundle(parcel, header);
                    }
                }
                SafeParcelReader.ensureAtEnd(parcel, end);
                return new GoogleSignInOptionsExtensionParcelable(number1, number2, bundle);
            }
            // Kind 13 reads only field ids 2 and 5; ids 1, 3, 4 and any others are skipped like
            // unknown fields.
            case 13: {
                int end = SafeParcelReader.validateObjectHeader(parcel);
                String text2 = null;
                GoogleSignInOptions googleSignInOptions = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char field = (char) header;
                    if (field == 2) {
                        text2 = SafeParcelReader.createString(parcel, header);
                    } else if (field != 5) {
                        SafeParcelReader.skipUnknownField(parcel, header);
                    } else {
                        googleSignInOptions = (GoogleSignInOptions) SafeParcelReader.createParcelable(parcel, header, GoogleSignInOptions.CREATOR);
                    }
                }
                SafeParcelReader.ensureAtEnd(parcel, end);
                return new SignInConfiguration(text2, googleSignInOptions);
            }
            // Kind 14: ints in fields 1 and 2, a PendingIntent in field 3 and a string in field 4,
            // passed to the constructor in that field order.
            case 14: {
                int end = SafeParcelReader.validateObjectHeader(parcel);
                int number1 = 0;
                int number2 = 0;
                String text4 = null;
                PendingIntent pendingIntent = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char field = (char) header;
                    if (field == 1) {
                        number1 = SafeParcelReader.readInt(parcel, header);
                    } else if (field == 2) {
                        number2 = SafeParcelReader.readInt(parcel, header);
                    } else if (field == 3) {
                        pendingIntent = (PendingIntent) SafeParcelReader.createParcelable(parcel, header, PendingIntent.CREATOR);
                    } else if (field != 4) {
                        SafeParcelReader.skipUnknownField(parcel, header);
                    } else {
                        text4 = SafeParcelReader.createString(parcel, header);
                    }
                }
                SafeParcelReader.ensureAtEnd(parcel, end);
                return new ConnectionResult(number1, number2, pendingIntent, text4);
            }
            // Every kind outside 0 to 14 lands here, including negative values, and builds a
            // Feature.
            default: {
                int end = SafeParcelReader.validateObjectHeader(parcel);
                String text1 = null;
                int number2 = 0;
                // When field 3 is absent the long stays -1 rather than 0, unlike every other
                // numeric default in this method.
                long number3 = -1;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char field = (char) header;
                    if (field == 1) {
                        text1 = SafeParcelReader.createString(parcel, header);
                    } else if (field == 2) {
                        number2 = SafeParcelReader.readInt(parcel, header);
                    } else if (field != 3) {
                        SafeParcelReader.skipUnknownField(parcel, header);
                    } else {
                        number3 = SafeParcelReader.readLong(parcel, header);
                    }
                }
                SafeParcelReader.ensureAtEnd(parcel, end);
                // The long from field 3 comes first, ahead of field 1's string and field 2's int.
                return new Feature(number3, text1, number2);
            }
        }
    }

    /**
     * Returns an array of length i whose element type matches what createFromParcel builds for the
     * same kind, with the same fall-through to Feature for unlisted kinds. A negative i throws
     * NegativeArraySizeException.
     */
    @Override
    public final Object[] newArray(int i) {
        switch (this.kind) {
            case 0:
                return new ParcelImpl[i];
            case 1:
                return new BeginSignInRequest[i];
            case 2:
                return new BeginSignInResult[i];
            case 3:
                return new GetSignInIntentRequest[i];
            case 4:
                return new BeginSignInRequest.GoogleIdTokenRequestOptions[i];
            case 5:
                return new BeginSignInRequest.PasskeyJsonRequestOptions[i];
            case 6:
                return new BeginSignInRequest.PasskeysRequestOptions[i];
            case 7:
                return new BeginSignInRequest.PasswordRequestOptions[i];
            case '\b':
                return new SavePasswordRequest[i];
            case '\t':
                return new SavePasswordResult[i];
            case '\n':
                return new SignInCredential[i];
            case 11:
                return new SignInPassword[i];
            case '\f':
                return new GoogleSignInOptionsExtensionParcelable[i];
            case 13:
                return new SignInConfiguration[i];
            case 14:
                return new ConnectionResult[i];
            default:
                return new Feature[i];
        }
    }
}
