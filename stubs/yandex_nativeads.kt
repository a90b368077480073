// Stand-in for the ad SDK's native ads (an ad service that is not rebuilt): a plain ad whose texts fill the bound views.
package com.yandex.mobile.ads.nativeads

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.AdService

class NativeAdRequestConfiguration private constructor(val adUnitId: String) {
    class Builder(private val adUnitId: String) { fun build() = NativeAdRequestConfiguration(adUnitId) }
}

interface NativeAdLoadListener {
    fun onAdLoaded(nativeAd: NativeAd)
    fun onAdFailedToLoad(error: AdRequestError)
}

class NativeAdLoader(context: Context) {
    private var listener: NativeAdLoadListener? = null
    fun setNativeAdLoadListener(listener: NativeAdLoadListener?) { this.listener = listener }
    fun loadAd(request: NativeAdRequestConfiguration) = AdService.request(request.adUnitId,
        { listener?.onAdLoaded(NativeAd(request.adUnitId)) }, { listener?.onAdFailedToLoad(it) })
}

class NativeAdException(message: String) : Exception(message)

/** A plain ad: each of its texts needs a bound view. */
class NativeAd(val adUnitId: String) {
    /**
     * In this stub the body is the ad unit id and the other texts are fixed, unlike the SDK, whose
     * ads carry served content.
     */
    val texts = mapOf("title" to "Реклама", "body" to adUnitId, "sponsored" to "Реклама", "call_to_action" to "Перейти")

    /**
     * Only these four text assets are set, each needing a TextView under its key; image, media and
     * rating views stay unfilled, unlike the SDK.
     */
    fun bindNativeAd(binder: NativeAdViewBinder) {
        for ((asset, text) in texts) {
            (binder.views[asset] as? TextView ?: throw NativeAdException("No view for $asset")).text = text
        }
    }
}

class NativeAdView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs)

class NativeAdViewBinder private constructor(val adView: NativeAdView, val views: Map<String, View?>) {
    class Builder(private val adView: NativeAdView) {
        private val views = HashMap<String, View?>()
        private fun put(asset: String, view: View?) = apply { views[asset] = view }
        fun setAgeView(view: TextView?) = put("age", view)
        fun setBodyView(view: TextView?) = put("body", view)
        fun setCallToActionView(view: TextView?) = put("call_to_action", view)
        fun setDomainView(view: TextView?) = put("domain", view)
        fun setFaviconView(view: ImageView?) = put("favicon", view)
        fun setFeedbackView(view: ImageView?) = put("feedback", view)
        fun setIconView(view: ImageView?) = put("icon", view)
        fun setMediaView(view: View?) = put("media", view)
        fun setPriceView(view: TextView?) = put("price", view)
        fun setRatingView(view: View?) = put("rating", view)
        fun setReviewCountView(view: TextView?) = put("review_count", view)
        fun setSponsoredView(view: TextView?) = put("sponsored", view)
        fun setTitleView(view: TextView?) = put("title", view)
        fun setWarningView(view: TextView?) = put("warning", view)
        fun build() = NativeAdViewBinder(adView, views)
    }
}
