package app.webrtc

// Hôte : identifiant, code, nom, état en ligne, nombre d'écrans, appartenance (mine) et propriétaire éventuel.
data class Host(@JvmField val id: String, @JvmField val code: String, @JvmField val name: String, @JvmField val online: Boolean, @JvmField val displays: Int, @JvmField val mine: Boolean, @JvmField val owner: String?)

typealias HostInfo = Host
