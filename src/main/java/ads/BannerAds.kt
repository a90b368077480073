package ads

import android.app.Activity
import android.view.ViewGroup
import com.yandex.mobile.ads.banner.BannerAdView
import com.yandex.mobile.ads.common.AdRequestConfiguration

object BannerAds {
    /** Puts a banner for adUnitId into container and loads it. */
    fun load(activity: Activity, adUnitId: String, container: ViewGroup) {
        val banner = BannerAdView(activity)
        container.removeAllViews()
        container.addView(banner)
        banner.loadAd(AdRequestConfiguration.Builder(adUnitId).build())
    }
}
