// Stand-in for the ad SDK's banner (an ad service that is not rebuilt): a plain labelled strip once loaded.
package com.yandex.mobile.ads.banner

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.TextView
import com.yandex.mobile.ads.common.AdRequestConfiguration
import com.yandex.mobile.ads.common.AdService

class BannerAdView(context: Context) : TextView(context) {
    var isLoaded = false

    fun loadAd(request: AdRequestConfiguration) = AdService.request(request.adUnitId, {
        isLoaded = true
        text = "Реклама"
        gravity = Gravity.CENTER
        setBackgroundColor(Color.parseColor("#FFF59D"))
        setTextColor(Color.BLACK)
    }, {})
}
