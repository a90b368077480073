// Stand-in for the player library's load error policy (package c6): nothing here loads media.
package c6

class e_2
