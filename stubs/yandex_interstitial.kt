// Stand-in for the ad SDK's interstitial ads (an ad service that is not rebuilt): showing one opens a plain dialog.
package com.yandex.mobile.ads.interstitial

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.widget.TextView
import com.yandex.mobile.ads.common.AdRequestConfiguration
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.AdService

interface InterstitialAdLoadListener {
    fun onAdLoaded(interstitialAd: InterstitialAd)
    fun onAdFailedToLoad(error: AdRequestError)
}

class InterstitialAdLoader(context: Context) {
    private var listener: InterstitialAdLoadListener? = null
    fun setAdLoadListener(listener: InterstitialAdLoadListener?) { this.listener = listener }
    fun loadAd(request: AdRequestConfiguration) = AdService.request(request.adUnitId,
        { listener?.onAdLoaded(InterstitialAd(request.adUnitId)) }, { listener?.onAdFailedToLoad(it) })
}

class InterstitialAd(val adUnitId: String) {
    /**
     * Unlike the SDK, which shows a full-screen ad and reports its events, this stub reports no
     * shown or dismissed events.
     */
    fun show(activity: Activity) = Dialog(activity).apply {
        setContentView(TextView(activity).apply { text = "Реклама"; setPadding(64, 64, 64, 64) })
        show()
    }
}
