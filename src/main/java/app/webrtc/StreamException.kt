package app.webrtc

/**
 * Erreur portant un code en plus du message.
 */
class StreamException(val code: Int, msg: String) : Exception(msg)
