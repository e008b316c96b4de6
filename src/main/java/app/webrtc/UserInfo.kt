/*
 * A user's email, name, optional picture and admin flag; User is another name for it.
 */
package app.webrtc

data class UserInfo(val email: String, val name: String, val picture: String?, val isAdmin: Boolean)

typealias User = UserInfo
