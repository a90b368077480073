/*
 * Turns a native ad load into a callback: a loaded ad goes straight to onLoaded, while a failure
 * is only logged with its description.
 */
package ads

import android.util.Log
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.nativeads.NativeAd
import com.yandex.mobile.ads.nativeads.NativeAdLoadListener

class NativeAdListener(private val onLoaded: (NativeAd) -> Unit) : NativeAdLoadListener {

    override fun onAdLoaded(nativeAd: NativeAd) = onLoaded(nativeAd)

    override fun onAdFailedToLoad(error: AdRequestError) {
        Log.d("NativeAdListener", "failed: ${error.description}")
    }
}
