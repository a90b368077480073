/*
 * Runs a one-screen music player that plays bundled audio assets in list order, shows the current
 * track in a sliding panel above a song list, and adds ads, a topic subscription and a
 * notification-permission prompt. onCreate does the whole setup in a fixed order: it looks up the
 * views, opens the media session, builds the player, loads one source per song, registers the
 * listener, fills the labels from the player's current item, and then starts the ads and the
 * permission flow. The player, the media session, the interstitial state and the list view live in
 * the companion object, and the nested media-button receiver reads the session from there. Song
 * taps, back presses and destruction all act on that shared player. releasePlayer saves the last
 * item and position, tears the player down and sets the shared reference to null. A back press
 * first collapses an open panel, then may show a stored message dialog or a native-ad exit dialog
 * before the activity finishes.
 */
package com.zalrevio.andiiran

import a9.a_2
import ads.BannerAds
import ads.NativeAdListener
import android.Manifest
import android.animation.ObjectAnimator
import android.app.Dialog
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.support.v4.media.session.a0_2
import android.support.v4.media.session.p_2
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import c3.m0_2
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.firebase.messaging.FirebaseMessaging
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import com.yandex.mobile.ads.common.AdRequestConfiguration
import com.yandex.mobile.ads.interstitial.InterstitialAd
import com.yandex.mobile.ads.interstitial.InterstitialAdLoader
import com.yandex.mobile.ads.nativeads.NativeAd
import com.yandex.mobile.ads.nativeads.NativeAdException
import com.yandex.mobile.ads.nativeads.NativeAdLoader
import com.yandex.mobile.ads.nativeads.NativeAdRequestConfiguration
import com.yandex.mobile.ads.nativeads.NativeAdView
import com.yandex.mobile.ads.nativeads.NativeAdViewBinder
import d2.a1_2
import d2.c1_2
import d2.d1_2
import d2.f0_2
import d2.g0_2
import d2.h1_2
import d2.i0_2
import d2.j1_2
import d2.l2_2
import d2.n0_2
import d2.r_2
import d2.s0_2
import d2.t1_2
import d2.u_2
import d2.v0_2
import d2.x0_2
import d2.y0_2
import data.Playlist
import java.util.Collections
import kotlin.random.Random
import music.InterstitialLoadHandler
import music.OnSongClickListener
import music.PanelSlideHandler
import music.PlayerEventListener
import music.ScaleAnimationListener
import music.Song
import music.SongAdapter
import n5.u0_2
import n5.z0_2
import q3.t_2
import r3.n_2
import u7.f2_2

/**
 * Receives row taps from SongAdapter through OnSongClickListener. onCreate must run before the
 * other members, because the lateinit views and the shared player are only assigned there.
 */
class MainActivity : AppCompatActivity(), OnSongClickListener {

    private val tag = "MainActivity"
    /**
     * The native-ad load callback in onCreate sets this. While it stays null, a back press skips
     * the ad dialog and exits directly.
     */
    var nativeAd: NativeAd? = null
    var savedState = 0
    /**
     * Read from the saved bundle in onCreate and passed to the player as the starting item and
     * position. releasePlayer overwrites both with the player's last values, but those stay on
     * this instance only.
     */
    var savedWindowIndex = 0
    var savedPosition = 0L

    var playerListener: PlayerEventListener? = null
    lateinit var playerControlView: PlayerControlView
    lateinit var positionText: TextView
    lateinit var songText: TextView
    lateinit var artistText: TextView
    lateinit var bottomSongText: TextView
    lateinit var bottomArtistText: TextView
    lateinit var collapseButton: ImageView
    lateinit var playPauseButton: ImageView
    lateinit var bottomSheetImage: ImageView
    lateinit var playerImage: ImageView
    lateinit var slidingLayout: SlidingUpPanelLayout
    lateinit var songAdapter: SongAdapter
    var panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
    /**
     * Created on the first updateRotation call and then reused, so pause and resume carry on from
     * the same angle.
     */
    var rotationAnimator: ObjectAnimator? = null
    var isRotating = false
    var wasPlaying = false
    lateinit var mainRecycler: RecyclerView
    lateinit var toolbar: Toolbar
    /**
     * When it is non-null, releasePlayer cancels all notifications through it. Nothing in the
     * shown code assigns it.
     */
    var notificationManager: NotificationManager? = null

    /**
     * Holds the state that outlives a single call path. The media-button receiver reads
     * mediaSession here, and releasePlayer sets player back to null, so later calls made through
     * player?. do nothing.
     */
    companion object {
        /**
         * onCreate fills this list and draws a fresh random cover for each entry. The list view,
         * the labels and the player sources read Playlist.songs() instead of this list.
         */
        var songs: List<Song>? = null
        var player: g0_2? = null
        var mediaSession: android.support.v4.media.session.k_2? = null
        var playbackState: a0_2? = null
        var savedCount = 0
        lateinit var recyclerView: RecyclerView
        /**
         * onSongClick reads this flag and clears it, so each time the flag is set at most one
         * interstitial is shown.
         */
        var isInterstitialLoaded = false
        var interstitialAd: InterstitialAd? = null

        /**
         * Scales the view about its centre from fromScale to toScale over 200 ms. When nextView is
         * given, ScaleAnimationListener receives both views with the scales in swapped order.
         * Example: animateScale(a, b, 1f, 0.8f) shrinks a to 80% and hands the listener 0.8f
         * first, then 1f.
         */
        @JvmStatic
        fun animateScale(view: ImageView, nextView: ImageView?, fromScale: Float, toScale: Float) {
            // Both pivots are 0.5 relative to the view itself, so the view grows or shrinks about
            // its own centre, not its top-left corner.
            val animation: Animation = ScaleAnimation(
                fromScale, toScale, fromScale, toScale,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
            )
            // Without fillAfter the view would jump back to its original size when the 200 ms run
            // ends.
            animation.fillAfter = true
            animation.duration = 200L
            if (nextView != null) {
                animation.setAnimationListener(ScaleAnimationListener(view, nextView, toScale, fromScale))
            }
            view.startAnimation(animation)
        }
    }

    /**
     * Picks one of four outcomes in this order: collapse an open panel, show the stored message
     * dialog, show the native-ad exit dialog, or release the player and finish.
     */
    override fun onBackPressed() {

        // A half-open (ANCHORED) panel counts as open too, so it is collapsed instead of leaving
        // the screen.
        if (slidingLayout.panelState == SlidingUpPanelLayout.PanelState.EXPANDED || slidingLayout.panelState == SlidingUpPanelLayout.PanelState.ANCHORED) {
            slidingLayout.panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
            return
        }

        // The "app" preferences hold a one-time message. A stored title that is empty, or no title
        // at all (the default), means there is nothing to show.
        val prefs = getSharedPreferences("app", MODE_PRIVATE)
        val title: String = prefs.getString("title", "")!!

        if (title.isNotEmpty()) {
            val dialog = Dialog(this)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.setContentView(R.layout.exit_dialog)

            dialog.findViewById<TextView>(R.id.tvAppNameExitDialog)
                .text = prefs.getString("title", "")
            dialog.findViewById<TextView>(R.id.tvAppDescExitDialog)
                .text = prefs.getString("message", "")
            dialog.findViewById<TextView>(R.id.bottom_title)
                .text = prefs.getString("bottom_title", "")
            dialog.findViewById<ImageView>(R.id.btnOK).setOnClickListener {

                // Clearing the title before the dialog closes means the message dialog cannot come
                // back on the next press.
                prefs.edit {
                    putString("title", "")
                }
                dialog.dismiss()
                // Calls this override again. With the title now empty it falls through to the
                // native-ad or plain exit branch, which releases the player when the app exits.
                onBackPressed()
            }
            // Cancel also clears the title, so the message appears only once. It then exits at
            // once and never reaches the native-ad dialog.
            dialog.findViewById<ImageView>(R.id.btnCancel).setOnClickListener {
                getSharedPreferences("app", MODE_PRIVATE).edit {
                    putString("title", "")
                }
                dialog.dismiss()
                releasePlayer()
                super.onBackPressed()
            }
            dialog.show()
        } else {
            if (nativeAd != null) {
                // This is the exit path for the ad dialog's exit button. The lambda captures
                // super.onBackPressed, so the default finish still runs after the player is
                // released.
                val onExit = {
                    releasePlayer()
                    super.onBackPressed()
                }

                // Inside apply, the loaded ad is the receiver, so bindNativeAd is called on it.
                // The dialog context must therefore be named as this@MainActivity.
                nativeAd?.apply {
                    val viewNative =
                        layoutInflater.inflate(R.layout.yandex_native_adview_main, null)
                    val adView: NativeAdView = viewNative as NativeAdView
                    // Each setter is given the view found by its id in the inflated ad layout, and
                    // build() joins them into one binder for bindNativeAd.
                    val nativeAdViewBinding = NativeAdViewBinder.Builder(adView)
                        .setAgeView(viewNative.findViewById(R.id.age))
                        .setBodyView(viewNative.findViewById(R.id.body))
                        .setCallToActionView(viewNative.findViewById(R.id.call_to_action))
                        .setDomainView(viewNative.findViewById(R.id.domain))
                        .setFaviconView(viewNative.findViewById(R.id.favicon))
                        .setFeedbackView(viewNative.findViewById(R.id.feedback))
                        .setIconView(viewNative.findViewById(R.id.icon))
                        .setMediaView(viewNative.findViewById(R.id.media))
                        .setPriceView(viewNative.findViewById(R.id.price))
                        .setRatingView(viewNative.findViewById(R.id.rating))
                        .setReviewCountView(viewNative.findViewById(R.id.review_count))
                        .setSponsoredView(viewNative.findViewById(R.id.sponsored))
                        .setTitleView(viewNative.findViewById(R.id.title))
                        .setWarningView(viewNative.findViewById(R.id.warning))
                        .build()

                    // If binding throws NativeAdException, only a debug line is logged and no
                    // dialog appears. That back press then neither exits nor collapses anything,
                    // and the next press takes this same branch again.
                    try {
                        bindNativeAd(nativeAdViewBinding)
                        viewNative.visibility = View.VISIBLE

                        val dialog = Dialog(this@MainActivity)
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                        dialog.setContentView(R.layout.exit_ad_dialog)

                        dialog.findViewById<View>(R.id.tvExit).setOnClickListener {
                            dialog.dismiss()
                            onExit()
                        }
                        // Cancel only closes the dialog. The player keeps running and the activity
                        // stays open.
                        dialog.findViewById<View>(R.id.tvCancel).setOnClickListener { dialog.dismiss() }
                        // The ad view is added to the card after it is bound, so it appears
                        // already filled.
                        dialog.findViewById<CardView>(R.id.cardAd).addView(viewNative)
                        dialog.show()
                    } catch (e: NativeAdException) {
                        Log.d("TAGTAG", "exception: ${e.message}")
                    }
                }

            } else {
                releasePlayer()
                super.onBackPressed()
            }
        }
    }

    /**
     * Order matters here. The labels further down index Playlist.songs() with player.r(), so the
     * player must exist and have its sources before they run.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        playerControlView = findViewById(R.id.playerView)
        positionText = findViewById(R.id.tvPosition)
        songText = findViewById(R.id.tvSong)
        artistText = findViewById(R.id.tvArtist)
        bottomSongText = findViewById(R.id.tvTitleBottomSong)
        collapseButton = findViewById(R.id.imgDown)
        bottomArtistText = findViewById(R.id.tvTitleBottomArtist)
        bottomSheetImage = findViewById(R.id.imgBottomSheet)
        playerImage = findViewById(R.id.imgPlayer)
        playPauseButton = findViewById(R.id.imgPlayPauseTop)
        slidingLayout = findViewById(R.id.slidingLayout)
        toolbar = findViewById(R.id.toolBar)
        mainRecycler = findViewById(R.id.recMain)

        // This one listener instance is registered in two places below. releasePlayer removes it
        // from both using the same reference.
        playerListener = PlayerEventListener(this)

        // The session is tagged with the activity's log tag and stored in the companion, where
        // MediaButtonNotification looks it up.
        val session = android.support.v4.media.session.k_2(this, tag)
        mediaSession = session
        (session.c as p_2).h()

        val stateBuilder = a0_2()
        stateBuilder.e = 566L
        playbackState = stateBuilder

        mediaSession?.let {
            (it.c as p_2).b(stateBuilder.a())
        }

        mediaSession?.let {
            (it.c as p_2).g(null)
        }

        mediaSession?.M(android.support.v4.media.session.l_2(1, this), null)

        mediaSession?.let {
            (it.c as p_2).e()
            val iterator = (it.e as ArrayList<*>).iterator()
            if (iterator.hasNext()) {
                a_2.A(iterator.next())
                throw NullPointerException()
            }
        }

        // The builder's t flag is set to true only after the three parts have been assigned, just
        // before the player is built. Each earlier assignment is guarded by a check on t.
        val playerBuilder = u_2(this)
        val dataSourceFactory = o3.p_2(this)
        f2_2.I(!playerBuilder.t)
        playerBuilder.e = r_2(0, dataSourceFactory)
        val extractorsFactory = d2.o_2(this)
        f2_2.I(!playerBuilder.t)
        playerBuilder.c = r_2(2, extractorsFactory)
        val defaultLoadControl = d2.l_2()
        f2_2.I(!playerBuilder.t)
        playerBuilder.f = r_2(1, defaultLoadControl)
        f2_2.I(!playerBuilder.t)
        playerBuilder.t = true

        // The new player is stored in the companion. onSongClick, onSaveInstanceState and
        // releasePlayer all reach it there.
        val createdPlayer = g0_2(playerBuilder)
        player = createdPlayer
        createdPlayer.H(2)

        // The control view is attached to the same instance before any source is loaded.
        playerControlView.setPlayer(player)

        player?.G(false)

        // A recreated instance takes the place saved by onSaveInstanceState; a new one starts at the
        // first item.
        savedInstanceState?.let {
            savedWindowIndex = it.getInt("savedWindowIndex")
            savedPosition = it.getLong("savedPosition")
        }
        // Example: a bundle holding 3 and 42000 passes exactly those two values. With no bundle,
        // the fields keep their initial 0 and 0L.
        player?.g(savedWindowIndex, savedPosition, false)

        // There are ten cover drawables. Random.nextInt(10) returns 0 to 9, so every lookup below
        // stays in range.
        val images: List<Int> = listOf(
            R.drawable.img1,
            R.drawable.img2,
            R.drawable.img3,
            R.drawable.img4,
            R.drawable.img5,
            R.drawable.img6,
            R.drawable.img7,
            R.drawable.img8,
            R.drawable.img9,
            R.drawable.img10
        )

        // Each entry draws its cover on its own, so covers can repeat and change on every
        // onCreate, including after the activity is recreated.
        songs = listOf(
            Song(
                images[Random.nextInt(10)],
                "Svadebnaja pesnja",
                "svadebnaja_pesnja.mp3",
                "03:28"
            ),
            Song(
                images[Random.nextInt(10)],
                "Ishki man ishki tu",
                "ishki_man_ishki_tu.mp3",
                "02:34"
            ),
            Song(images[Random.nextInt(10)], "Arusak", "arusak.mp3", "04:44"),
            Song(
                images[Random.nextInt(10)],
                "Az ruze ki oshikam",
                "az_ruze_ki_oshikam.mp3",
                "04:22"
            ),
            Song(
                images[Random.nextInt(10)],
                "Bi umedi",
                "bi_umedi_bez.mp3",
                "06:55"
            ),
            Song(images[Random.nextInt(10)], "Sarzamin", "sarzamin.mp3", "07:05"),
            Song(
                images[Random.nextInt(10)],
                "Cheshmoji nozet",
                "cheshmoji_nozet.mp3",
                "03:08"
            ),
            Song(
                images[Random.nextInt(10)],
                "Chike chike",
                "chike_chike.mp3",
                "05:00"
            ),
            Song(
                images[Random.nextInt(10)],
                "To na boshi",
                "to_na_boshi.mp3",
                "05:03"
            ),
            Song(
                images[Random.nextInt(10)],
                "Fakat jak negah",
                "fakat_jak_negah.mp3",
                "04:24"
            ),
            Song(
                images[Random.nextInt(10)],
                "Gheseie baran",
                "gheseie_baran.mp3",
                "04:39"
            ),
            Song(
                images[Random.nextInt(10)],
                "Gulijon",
                "gulijon.mp3",
                "04:16"
            ),
            Song(
                images[Random.nextInt(10)],
                "Naboshi",
                "naboshi.mp3",
                "04:26"
            ),
            Song(
                images[Random.nextInt(10)],
                "Sabat sabat",
                "sabat_sabat.mp3",
                "04:20"
            ),
            Song(
                images[Random.nextInt(10)],
                "Staraja pesenka",
                "staraja_pesenka.mp3",
                "07:05"
            ),
            Song(
                images[Random.nextInt(10)],
                "Taku tanho",
                "taku_tanho.mp3",
                "04:13"
            ),
            Song(
                images[Random.nextInt(10)],
                "Sangro zadan ba tishe",
                "sangro_zadan_ba_tishe.mp3",
                "04:09"
            ),
            Song(
                images[Random.nextInt(10)],
                "Tancevalnaja",
                "tancevalnaja.mp3",
                "04:07"
            ),
            Song(
                images[Random.nextInt(10)],
                "Duhtari eroni",
                "duhtari_eroni.mp3",
                "05:37"
            ),
            Song(
                images[Random.nextInt(10)],
                "Age eshgh hamineh",
                "age_eshgh_hamineh.mp3",
                "05:34"
            ),
            Song(
                images[Random.nextInt(10)],
                "Az khod gozashteh",
                "az_khod_gozashteh.mp3",
                "04:48"
            ),
            Song(
                images[Random.nextInt(10)],
                "Shurteret anush",
                "shurteret_anush.mp3",
                "04:06"
            ),
            Song(
                images[Random.nextInt(10)],
                "Beegharar beegharar",
                "beegharar_beegharar.mp3",
                "05:59"
            ),
            Song(
                images[Random.nextInt(10)],
                "Az yadeh man narafteh",
                "az_yadeh_man_narafteh.mp3",
                "04:55"
            ),
            Song(
                images[Random.nextInt(10)],
                "Chashmoe noze",
                "chashmoe_noze.mp3",
                "05:52"
            ),
            Song(
                images[Random.nextInt(10)],
                "Che khoshgel shodi",
                "che_khoshgel_shodi.mp3",
                "04:17"
            ),
            Song(
                images[Random.nextInt(10)],
                "Chi mish",
                "chi_mish.mp3",
                "06:28"
            ),
            Song(
                images[Random.nextInt(10)],
                "Chodehoje ehsos",
                "chodehoje_ehsos.mp3",
                "05:32"
            )
        )

        val uris = Playlist.songs().map {
            Uri.parse("asset:///${it.path}")
        }

        // Builds one progressive media source per asset
        val assetDataSourceFactory = q3.u_2(this, null)
        val assetExtractorsFactory = i2.k_2()
        val progressiveExtractorFactory = n0.d_2(18, assetExtractorsFactory)
        val drmProvider = androidx.fragment.app.f_2(4)
        val loadErrorPolicy = c6.e_2()
        // Filled in the same order as uris, with one source per song.
        val mediaSourceArray = ArrayList<m0_2>()

        for (uri in uris) {
            val clippingBuilder = v0_2()
            val drmBuilder = y0_2()
            drmBuilder.c = z0_2.h
            val emptyKeys = u0_2.f
            drmBuilder.g = emptyKeys
            val streamKeys = Collections.emptyList<Any>()
            val requestMetadata = d1_2.d
            f2_2.I(drmBuilder.b == null || drmBuilder.a != null)
            // uri is a non-null Uri from the mapped list, so this branch always builds
            // localConfig. The !! on localConfig below relies on that.
            val localConfig: c1_2? = if (uri != null) {
                c1_2(uri, null, if (drmBuilder.a != null) d2.z0_2(drmBuilder) else null, null, streamKeys, null, emptyKeys)
            } else {
                null
            }
            val clipping = x0_2(clippingBuilder)
            val liveConfig = a1_2(
                -Long.MAX_VALUE, -Long.MAX_VALUE, -Long.MAX_VALUE, -Float.MAX_VALUE,
                -Float.MAX_VALUE
            )
            val mediaItem = h1_2("", clipping, localConfig, liveConfig, j1_2.J, requestMetadata)
            val drmConfig = localConfig!!.d
            // A per-item value is computed only when the item carries a config and the level check
            // passes. Otherwise the shared h2.o_2.C1 object is used.
            val drmManager: h2.o_2 = if (drmConfig != null && r3.e0_2.a >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // Under the lock, the previously seen config is compared with this one and
                // replaced, and i() runs only when the config has changed. Either way the cached
                // result is returned, so equal configs share one instance.
                synchronized(drmProvider.b) {
                    if (!r3.e0_2.a(drmConfig, drmProvider.c as d2.z0_2?)) {
                        drmProvider.c = drmConfig
                        drmProvider.d = drmProvider.i(drmConfig)
                    }
                    drmProvider.d as h2.o_2
                }
            } else {
                h2.o_2.C1
            }
            mediaSourceArray.add(m0_2(mediaItem, assetDataSourceFactory, progressiveExtractorFactory, drmManager, loadErrorPolicy, 1048576))
        }

        // All per-song sources go into one combined source. The player then sees a single source
        // whose items follow the playlist order.
        val concatenatingSource = c3.m_2()
        concatenatingSource.w(mediaSourceArray)

        // Swaps whatever holder list the player had for the single combined source. It reads the
        // current item and position first, removes the old holders, inserts the new holder, builds
        // a timeline from the holder list, and then passes the result on and updates the stored
        // info.
        player?.let { exoPlayer ->
            exoPlayer.O()
            exoPlayer.O()
            val sources = Collections.singletonList(concatenatingSource)
            exoPlayer.O()
            val windowIndex = exoPlayer.w(exoPlayer.Z)
            val position = exoPlayer.t()
            exoPlayer.F++
            val holders = exoPlayer.o
            if (!holders.isEmpty()) {
                val size = holders.size
                // Removing from the last index down keeps the lower indices valid while the list
                // shrinks.
                for (i in size - 1 downTo 0) {
                    holders.removeAt(i)
                }
                exoPlayer.K = exoPlayer.K.c(0, size)
            }
            val newHolders = ArrayList<t1_2>()
            // sources holds exactly one element, so one holder is created and inserted at index 0.
            for (i in sources.indices) {
                val source = sources[i]
                val holder = t1_2(source, exoPlayer.p)
                newHolders.add(holder)
                holders.add(i, f0_2(holder.a.o, holder.b))
            }
            exoPlayer.K = exoPlayer.K.b(0, newHolders.size)
            val timeline = l2_2(holders, exoPlayer.K)
            val isTimelineEmpty = timeline.q()
            val windowCount = timeline.g
            if (!isTimelineEmpty && -1 >= windowCount) {
                throw s0_2()
            }
            val info = exoPlayer.C(exoPlayer.Z, timeline, exoPlayer.D(timeline, windowIndex, position))
            val state = info.e
            // The value passed to f() depends on the earlier position. If windowIndex is -1 or the
            // state is 1, the state is kept. Otherwise it becomes 2 when the timeline is non-empty
            // and windowIndex is below its count, or 4 if not. Example: windowIndex 0 with a count
            // of 5 and state 3 gives 2.
            val updatedInfo = info.f(
                if (windowIndex != -1 && state != 1) {
                    if (!timeline.q() && windowIndex < windowCount) 2 else 4
                } else {
                    state
                }
            )
            val positionUs = r3.e0_2.C(position)
            val shuffleOrder = exoPlayer.K
            exoPlayer.k.i.a(17, i0_2(newHolders, shuffleOrder, windowIndex, positionUs)).b()
            exoPlayer.M(
                updatedInfo, 0, 1,
                !exoPlayer.Z.b.a.equals(updatedInfo.b.a) && !exoPlayer.Z.a.q(),
                4, exoPlayer.u(updatedInfo), -1, false
            )
            exoPlayer.E()
        }

        // playerListener!! cannot fail here, because the listener was assigned near the start of
        // onCreate.
        player?.let {
            it.l.a(playerListener!!)
        }
        // The same instance is also registered on the object held in q. releasePlayer removes it
        // from there as well.
        player?.let {
            (it.q as e2.u_2).g.a(playerListener!!)
        }

        // The labels show the item the player reports after loading. Example: r() returning 3 with
        // 28 playlist entries shows "4/28". Both "artist" fields receive the song's duration
        // string.
        positionText.text = (player?.r()!! + 1).toString() + "/" + Playlist.songs().size
        songText.text = Playlist.songs()[player!!.r()].title
        artistText.text = Playlist.songs()[player!!.r()].duration
        bottomSongText.text = Playlist.songs()[player!!.r()].title
        bottomArtistText.text = Playlist.songs()[player!!.r()].duration
        bottomSheetImage.setImageResource(Playlist.songs()[player!!.r()].image)
        playerImage.setImageResource(Playlist.songs()[player!!.r()].image)

        playPauseButton.setOnClickListener { }
        collapseButton.setOnClickListener { slidingLayout.panelState = SlidingUpPanelLayout.PanelState.COLLAPSED }

        slidingLayout.addPanelSlideListener(PanelSlideHandler(this))

        // The companion's recyclerView and the instance field mainRecycler both point to
        // R.id.recMain. Only the companion reference gets the layout manager and the adapter here.
        recyclerView = findViewById(R.id.recMain)
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(this)

        // A row tap comes back through onSongClick with the row position, which is used directly
        // as the player item index. The adapter and the player must therefore share the order of
        // Playlist.songs().
        songAdapter = SongAdapter(this, Playlist.songs()).apply {
            this.clickListener = this@MainActivity
        }
        recyclerView.adapter = songAdapter

        toolbar.setOnMenuItemClickListener { onOptionsItemSelected(it) }

        // The load result goes to InterstitialLoadHandler, which is given this activity.
        // onSongClick shows an ad only while isInterstitialLoaded is true.
        val mInterstitialAdLoader = InterstitialAdLoader(this).apply {
            setAdLoadListener(InterstitialLoadHandler(this@MainActivity))
        }
        mInterstitialAdLoader.loadAd(AdRequestConfiguration.Builder(this.resources.getString(R.string.yandex_mezh1)).build())

        // The "subscribed" flag is written only inside the callback passed to resultTask.g. Until
        // that callback runs, every onCreate repeats the subscription.
        val sharedPrefs = getSharedPreferences("fcmm", MODE_PRIVATE)

        if (!sharedPrefs.getBoolean("subscribed", false)) {
            val messaging = FirebaseMessaging.c()
            val topic = resources.getString(R.string.fcm)
            val subscriberTask = messaging.h
            val subscribeStep = n0.d_2(22, topic)
            val executor = r4.j_2.a
            val resultTask = r4.o_2()
            val continuation = r4.l_2(executor, subscribeStep, resultTask)
            subscriberTask.b.m(continuation)
            subscriberTask.o()
            resultTask.g {
                sharedPrefs.edit {
                    putBoolean("subscribed", true)
                }
            }
        }

        BannerAds.load(
            this,
            resources.getString(R.string.yandex_banner_home),
            findViewById<ViewGroup>(R.id.frameLayout)
        )

        val nativeAdId = resources.getString(
            R.string.yandex_native_home
        )
        // The callback only stores the ad. onBackPressed decides later whether to show it, and a
        // back press before loading finishes exits without one.
        val onNativeAdLoaded = { ad: NativeAd -> nativeAd = ad }

        val loader = NativeAdLoader(this)

        val nativeAdRequestConfiguration = NativeAdRequestConfiguration.Builder(nativeAdId)

        loader.setNativeAdLoadListener(NativeAdListener(onNativeAdLoaded))
        loader.loadAd(nativeAdRequestConfiguration.build())

        var text = ""

        if (text.isBlank()) {
            text = "Вам нужно включить уведомления вручную. Разрешите доступ к уведомлениям чтобы быть в курсе событий. Нажмите кнопку \"Настройки\" и дайте разрешение на Уведомления"
        }

        // Refusals are recorded in theme_prefs_key: the time of the latest refusal, and a running
        // count that the rationale branch needs to be above zero.
        val sharedPreferences = getSharedPreferences("theme_prefs_key", MODE_PRIVATE)
        val permissionLauncher =
            registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
                if (!isGranted) {
                    sharedPreferences.edit {
                        putLong("notify_not_allowed_time", System.currentTimeMillis())
                        putInt(
                            "notify_not_allowed_count",
                            sharedPreferences.getInt("notify_not_allowed_count", 0) + 1
                        )
                    }
                }
            }
        // The runtime notification permission exists from Android 13 on, so on older levels this
        // whole flow is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            // Example: with a refusal stored at time T, a launch at T plus one day gives a gap of
            // 86,400,000 ms, below the 172,800,000 ms threshold, so nothing is asked. From T plus
            // two days on, the prompt can come again.
            val notAllowedTime = sharedPreferences.getLong("notify_not_allowed_time", 172810000L)
            // Asks again at most every two days
            if (System.currentTimeMillis() - notAllowedTime >= 172800000L &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
            ) {
                // When the platform asks for a rationale, the user has refused before. In that
                // case, instead of the system prompt, a dialog opens this app's notification
                // settings, and it appears only if the recorded refusal count is above zero.
                // Otherwise the system prompt is launched, and its result reaches
                // permissionLauncher's callback.
                if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                    if (sharedPreferences.getInt("notify_not_allowed_count", 0) > 0) {
                        val setupDialog: (AlertDialog.Builder) -> Unit = { dialogBuilder ->
                            dialogBuilder.setTitle("Уведомление")
                            dialogBuilder.setMessage(text)
                            dialogBuilder.setPositiveButton("Настройки") { _, _ ->
                                startActivity(
                                    Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                                        .putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
                                )
                            }
                            dialogBuilder.setNegativeButton("Отмена") { dialogInterface, _ ->
                                dialogInterface.dismiss()
                            }
                            dialogBuilder.setCancelable(false)
                        }
                        val mDialog = AlertDialog.Builder(this)
                        setupDialog(mDialog)
                        // isFinishing stops a window from being shown for an activity that is
                        // already closing.
                        if (!isFinishing) {
                            mDialog.create().show()
                        }
                        mDialog.create()
                    }
                } else {
                    permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                }
            }
        }
    }

    /** Shows a loaded interstitial once, then plays the tapped song. */
    override fun onSongClick(position: Int) {
        if (isInterstitialLoaded) {
            // The flag is cleared before show(), so a second tap plays its song without an ad
            // until the flag is set again.
            isInterstitialLoaded = false
            interstitialAd?.show(this)
        }
        // The row position goes straight to player.g as the item index, with a start of 0L. It is
        // followed by G(true), the same call that onCreate makes with false after building the
        // player.
        player?.g(position, 0L, false)
        player?.G(true)
    }

    /**
     * With rotate false, the image pauses where it is when hasText is false, or stops and returns
     * to 0 degrees when hasText is true. With rotate true and hasText true, the animator is
     * started again from the beginning.
     */
    fun updateRotation(rotate: Boolean, hasText: Boolean) {
        if (rotationAnimator == null) {
            // The animator is built once. Infinite repeats with a linear interpolator give a
            // steady 360 degrees per 20 s, which is 18 degrees per second.
            rotationAnimator = ObjectAnimator.ofFloat(playerImage, View.ROTATION, 0f, 360f).apply {
                duration = 20000
                repeatCount = ObjectAnimator.INFINITE
                interpolator = LinearInterpolator()
            }
        }

        Log.d("hwhw", "$rotate $hasText")
        if (rotate) {
            if (!hasText) {
                // A paused, started or running animator is resumed instead of restarted, so the
                // image keeps its current angle. Only one that was never started, or was
                // cancelled, starts again from 0.
                if (rotationAnimator!!.isPaused || rotationAnimator!!.isStarted || rotationAnimator!!.isRunning) {
                    rotationAnimator?.resume()
                } else {
                    rotationAnimator?.start()
                }
            } else if (!rotate) {
                rotationAnimator?.cancel()
            } else {
                rotationAnimator?.start()
            }
        } else {
            if (hasText) {
                rotationAnimator?.cancel()
                // cancel() leaves the view at the angle it had reached, so the rotation is set
                // back to 0 by hand.
                playerImage.rotation = 0f
            } else {
                rotationAnimator?.pause()
            }
        }
    }

    /**
     * Saves where playback was, detaches the listener, takes the player's parts down and clears
     * the shared reference. When player is already null it returns at once, for example when
     * onDestroy follows an exit made through onBackPressed.
     */
    fun releasePlayer() {
        player?.let { exoPlayer ->
            savedPosition = exoPlayer.t()
            savedWindowIndex = exoPlayer.r()
            exoPlayer.y()
            // The listener is removed from both places where onCreate added it, using the same
            // instance.
            playerListener?.let { listener ->
                exoPlayer.O()
                exoPlayer.l.l(listener)
                exoPlayer.O()
                (exoPlayer.q as e2.u_2).g.l(listener)
            }
            // The log line joins the player's identity hash with the module list, which is read
            // while holding the lock on n0_2's class.
            val message = StringBuilder("Release ")
                .append(Integer.toHexString(System.identityHashCode(exoPlayer))).append(" [ExoPlayerLib/2.19.1] [")
                .append(r3.e0_2.e).append("] [")
            val registeredModules = synchronized(n0_2::class.java) {
                n0_2.b
            }
            n_2.e("ExoPlayerImpl", message.append(registeredModules).append("]").toString())
            exoPlayer.O()
            if (r3.e0_2.a < Build.VERSION_CODES.LOLLIPOP) {
                val track = exoPlayer.N
                if (track != null) {
                    track.release()
                    exoPlayer.N = null
                }
            }
            exoPlayer.y.l(false)
            exoPlayer.A.f(false)
            exoPlayer.B.f(false)
            val audioFocusManager = exoPlayer.z
            audioFocusManager.c = null
            audioFocusManager.a()
            if (!exoPlayer.k.y()) {
                exoPlayer.l.m(10, i0.h_2(20))
            }
            exoPlayer.l.k()
            exoPlayer.i.a.removeCallbacksAndMessages(null)
            (exoPlayer.s as t_2).b.r(exoPlayer.q)
            // The stored playback info is replaced one step at a time, and each derived value is
            // written back to Z before the next step reads it.
            val playbackInfo = exoPlayer.Z
            if (playbackInfo.o) {
                exoPlayer.Z = playbackInfo.a()
            }
            val idleInfo = exoPlayer.Z.f(1)
            exoPlayer.Z = idleInfo
            val resetInfo = idleInfo.b(idleInfo.b)
            exoPlayer.Z = resetInfo
            resetInfo.p = resetInfo.r
            exoPlayer.Z.q = 0L
            val analyticsCollector = exoPlayer.q as e2.u_2
            val handler = analyticsCollector.i
            f2_2.J(handler)
            handler.c(androidx.activity.d_2(8, analyticsCollector))
            exoPlayer.h.a()
            val surface = exoPlayer.P
            if (surface != null) {
                surface.release()
                exoPlayer.P = null
            }
            // Runs only if a manager was assigned, and then cancels every notification posted
            // through it.
            notificationManager?.cancelAll()
            // Clearing the companion reference turns later player?. calls, such as those in
            // onSongClick and onSaveInstanceState, into no-ops.
            player = null
        }
    }

    /**
     * The keys are written only while a player exists. After releasePlayer the bundle lacks both
     * keys, so the bundle reads in onCreate return 0 and 0L.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        player?.let {
            outState.putInt("savedWindowIndex", it.r())
            outState.putLong("savedPosition", it.t())
        }
    }

    /**
     * Releases before calling super. If onBackPressed has already released the player, player is
     * null here and the call returns at once.
     */
    override fun onDestroy() {
        releasePlayer()
        super.onDestroy()
    }

    /**
     * A nested class, not an inner one, so it holds no activity reference. It ignores intents when
     * no session exists, when the action is not ACTION_MEDIA_BUTTON, or when no key-event extra is
     * attached.
     */
    class MediaButtonNotification : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val session = mediaSession
            if (session != null && Intent.ACTION_MEDIA_BUTTON == intent.action &&
                intent.hasExtra(Intent.EXTRA_KEY_EVENT)
            ) {
                val keyEvent = intent.getParcelableExtra<KeyEvent>(Intent.EXTRA_KEY_EVENT)
                val controller = session.d as android.support.v4.media.session.k_2
                // If the extra is present but its value is null, the receiver throws
                // IllegalArgumentException instead of returning quietly.
                if (keyEvent == null) {
                    throw IllegalArgumentException("KeyEvent may not be null")
                }
                (controller.c as android.support.v4.media.session.g_2).d(keyEvent)
            }
        }
    }
}
