package app.webrtc

/** Lazily creates, and retains, the [ApiClient] singleton. */
internal class ApiClientProvider {
    /**
     * The second check inside the lock stops concurrent callers creating two. store only matters
     * on first creation.
     */
    fun getInstance(store: app.prefs.PrefsStore): ApiClient =
        ApiClient.instance ?: synchronized(this) {
            ApiClient.instance ?: ApiClient(store).also { ApiClient.instance = it }
        }
}
