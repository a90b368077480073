// Stand-in for the player library's extractors factory (package i2): nothing here reads media.
package i2

class k_2
