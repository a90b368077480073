/*
 * Stores a loaded interstitial in MainActivity's companion and sets isInterstitialLoaded; a failed
 * load is only logged, so the flag keeps its earlier value.
 */
package music

import android.util.Log
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.interstitial.InterstitialAd
import com.yandex.mobile.ads.interstitial.InterstitialAdLoadListener
import com.zalrevio.andiiran.MainActivity

class InterstitialLoadHandler(activity: MainActivity) : InterstitialAdLoadListener {

    override fun onAdLoaded(interstitialAd: InterstitialAd) {
        MainActivity.interstitialAd = interstitialAd
        MainActivity.isInterstitialLoaded = true
    }

    override fun onAdFailedToLoad(error: AdRequestError) {
        Log.d("InterstitialLoadHandler", "failed: ${error.description}")
    }
}
