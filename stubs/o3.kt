// Stand-in for the player library's media source factory (package o3): nothing here reads media.
package o3

import android.content.Context

class p_2(context: Context)
