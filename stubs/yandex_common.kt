// Stand-in for the ad SDK (an ad service that is not rebuilt): requests and errors, and the answer to a request.
package com.yandex.mobile.ads.common

import android.os.Handler
import android.os.Looper

class AdRequestConfiguration private constructor(val adUnitId: String) {
    class Builder(private val adUnitId: String) { fun build() = AdRequestConfiguration(adUnitId) }
}

class AdRequestError(val code: Int, val description: String)

/** Answers on the main looper: an empty ad unit id fails, any other gets a plain ad. */
object AdService {
    fun request(adUnitId: String, onLoaded: () -> Unit, onFailed: (AdRequestError) -> Unit) {
        Handler(Looper.getMainLooper()).post {
            if (adUnitId.isEmpty()) onFailed(AdRequestError(2, "Empty ad unit id")) else onLoaded()
        }
    }
}
