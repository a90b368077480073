// Stand-in for the player library's DRM session manager (package h2): this stand-in plays no DRM content.
package h2

interface o_2 { companion object { val C1 = object : o_2 {} } }
