/*
 * Downloads an image with the shared HTTP client and decodes it into a Compose ImageBitmap,
 * returning null when any step fails.
 */
package app.webrtc

import android.graphics.BitmapFactory
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import okhttp3.Request

internal class FetchBitmap(
    private val url: String,
    private val client: ApiClient,
) {
    suspend fun invoke(): ImageBitmap? = runCatching {
        val response = client.httpClient.newCall(Request.Builder().url(url).build()).execute()

        // use closes the response even if decoding throws; a missing body makes !! throw, which
        // runCatching turns into null.
        response.use { BitmapFactory.decodeStream(it.body!!.source().inputStream())?.asImageBitmap() }
    }.getOrNull()
}
