package app.webrtc

// Hôte : identifiant, code, nom, état en ligne, nombre d'écrans, appartenance (mine) et propriétaire éventuel.
internal data class Host(val id: String, val code: String, val name: String, val online: Boolean, val displays: Int, val mine: Boolean, val owner: String?)
