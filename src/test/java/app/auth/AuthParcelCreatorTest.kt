/*
 * Checks that each listed sign-in and Play services type survives a parcel round trip. Each value
 * is written with writeToParcel and the parcel is rewound. It is then read back through the static
 * CREATOR found by reflection and compared with equals. The second assertion requires the creator
 * to consume exactly the bytes that were written, so a field written but never read, or read
 * twice, fails even when equality would pass. The list mixes full and empty values, such as nulls,
 * empty lists, a Bundle, a PendingIntent and byte arrays, so both branches of optional fields are
 * exercised.
 */
package app.auth

import android.app.PendingIntent
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import androidx.test.core.app.ApplicationProvider
import com.google.android.gms.auth.api.identity.BeginSignInRequest
import com.google.android.gms.auth.api.identity.BeginSignInResult
import com.google.android.gms.auth.api.identity.GetSignInIntentRequest
import com.google.android.gms.auth.api.identity.SavePasswordRequest
import com.google.android.gms.auth.api.identity.SavePasswordResult
import com.google.android.gms.auth.api.identity.SignInClient
import com.google.android.gms.auth.api.identity.SignInCredential
import com.google.android.gms.auth.api.identity.SignInPassword
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.internal.GoogleSignInOptionsExtensionParcelable
import com.google.android.gms.auth.api.signin.internal.SignInConfiguration
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.Feature
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredential
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Each sign-in type writes itself into a parcel; its CREATOR (an AuthParcelCreator) reads it back. */
@RunWith(RobolectricTestRunner::class)
class AuthParcelCreatorTest {
    @Test fun signInTypesReadBackAsWritten() {
        // One immutable PendingIntent, reused by the three values below that carry one.
        val picker = PendingIntent.getActivity(ApplicationProvider.getApplicationContext(), 0,
            Intent(SignInClient.ACTION_ACCOUNT_PICKER), PendingIntent.FLAG_IMMUTABLE)
        val password = SignInPassword("alice@example.com", "secret")
        val values: List<Parcelable> = listOf(
            BeginSignInRequest(BeginSignInRequest.PasswordRequestOptions(true),
                BeginSignInRequest.GoogleIdTokenRequestOptions("client", "nonce", true, "linked", listOf("email", "profile"), true, false),
                "session", true, 2, BeginSignInRequest.PasskeysRequestOptions("rp", byteArrayOf(1, 2), true),
                BeginSignInRequest.PasskeyJsonRequestOptions("{}", true), true),
            BeginSignInRequest.GoogleIdTokenRequestOptions(null, null, false, null, emptyList(), false, true),
            BeginSignInResult(picker),
            GetSignInIntentRequest("client", "example.com", "session", "nonce", true, 3),
            SignInCredential("alice@example.com", "Alice", "Alice", "A.", Uri.parse("http://127.0.0.1/a.png"), null,
                SignInClient.idToken("alice@example.com", "Alice", 1_700_000_000), "+33", PublicKeyCredential("k", "public-key", byteArrayOf(9))),
            SavePasswordRequest(password, "session", 1),
            SavePasswordResult(picker),
            GoogleSignInOptionsExtensionParcelable(1, 2, Bundle().apply { putString("scope", "email"); putInt("n", 4) }),
            SignInConfiguration("net.opik.oxonome.orbit", GoogleSignInOptions(3, "client")),
            ConnectionResult(1, 4, picker, "sign in required"),
            Feature(7L, "auth_api_credentials_begin_sign_in", 1),
        )
        for (value in values) {
            // Each value gets its own parcel, recycled at the end of the loop body.
            val parcel = Parcel.obtain()
            value.writeToParcel(parcel, 0)
            // Rewinds to the start, so the creator reads from the first byte written.
            parcel.setDataPosition(0)
            // CREATOR is a static field, hence the null receiver. The cast fails if a type
            // declares it with another type.
            val creator = value.javaClass.getField("CREATOR").get(null) as Parcelable.Creator<*>
            assertEquals(value, creator.createFromParcel(parcel))
            // A position equal to the size means the read consumed every written byte, no more and
            // no fewer.
            assertEquals(parcel.dataSize(), parcel.dataPosition())
            parcel.recycle()
        }
    }
}
