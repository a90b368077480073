// Stand-in for a shrunk helper of the media library (package a9): A hands on an active-change listener.
package a9

object a_2 { fun A(listener: Any?) = listener }
