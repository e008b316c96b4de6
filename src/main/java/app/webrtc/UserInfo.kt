package app.webrtc

/**
 * Picture is the only optional field; equality compares all four.
 */
data class User(val email: String, val name: String, val picture: String?, val admin: Boolean)
