/*
 * Drives MainActivity under Robolectric through its list, player controls, sliding panel, exit
 * dialogs, notification permission, media buttons, push topic, player release and animations. Each
 * test gets a fresh activity from start(), which can seed state before onCreate and then drains
 * the main looper. Much of what is checked lives in MainActivity's companion and in shared
 * preferences rather than in views, and player positions advance only as the test moves the
 * looper's clock.
 */
package com.zalrevio.andiiran

import android.app.Activity
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.provider.Settings
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.messaging.FirebaseMessaging
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState
import com.yandex.mobile.ads.banner.BannerAdView
import com.yandex.mobile.ads.common.AdRequestConfiguration
import com.yandex.mobile.ads.interstitial.InterstitialAdLoader
import com.yandex.mobile.ads.nativeads.NativeAdView
import java.time.Duration
import music.InterstitialLoadHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val looper get() = shadowOf(Looper.getMainLooper())
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * before sees the built but not yet created activity, so anything seeded there is in place for
     * onCreate; setup() then creates, starts, resumes and shows it.
     */
    private fun start(before: (MainActivity) -> Unit = {}): MainActivity {
        val controller = Robolectric.buildActivity(MainActivity::class.java)
        before(controller.get())
        return controller.setup().get().also { looper.idle() }
    }

    private fun panel(a: MainActivity) = listOf(R.id.tvPosition, R.id.tvSong, R.id.tvArtist, R.id.tvTitleBottomSong,
        R.id.tvTitleBottomArtist).map { a.findViewById<TextView>(it).text.toString() }

    /**
     * Expects song index in every panel slot: for index 3 the position text is "4/28", the title
     * and the duration each appear twice, and both images are created from the song's resource.
     */
    private fun shows(a: MainActivity, index: Int) {
        val song = MainActivity.songs!![index]
        assertEquals(listOf("${index + 1}/28", song.title, song.duration, song.title, song.duration), panel(a))
        assertEquals(song.image, shadowOf(a.playerImage.drawable).createdFromResId)
        assertEquals(song.image, shadowOf(a.bottomSheetImage.drawable).createdFromResId)
    }

    private fun click(view: View, id: Int) = view.findViewById<View>(id).performClick()
    /**
     * Control children by index: 0 is previous, 1 is play/pause and 2 is next.
     */
    private fun control(a: MainActivity, i: Int) = a.playerControlView.getChildAt(i).performClick()

    /**
     * A fresh start lists all 28 songs, shows the first in the collapsed panel, has a loaded
     * banner as frameLayout's first child, and has both the interstitial and the native ad ready.
     */
    @Test
    fun startShowsListBannerAndCollapsedPanel() {
        val a = start()
        assertEquals(28, a.findViewById<RecyclerView>(R.id.recMain).adapter!!.itemCount)
        shows(a, 0)
        assertEquals(PanelState.COLLAPSED, a.slidingLayout.panelState)
        assertTrue((a.findViewById<ViewGroup>(R.id.frameLayout).getChildAt(0) as BannerAdView).isLoaded)
        assertTrue(MainActivity.isInterstitialLoaded)
        assertNotNull(a.nativeAd)
    }

    /**
     * start() has already set the flag, so it is cleared first; the load below is expected to
     * fail, and a failure must leave the flag false.
     */
    @Test
    fun emptyAdUnitIdFailsToLoad() {
        val a = start()
        MainActivity.isInterstitialLoaded = false
        InterstitialAdLoader(a).apply { setAdLoadListener(InterstitialLoadHandler(a)) }
            .loadAd(AdRequestConfiguration.Builder("").build())
        looper.idle()
        assertFalse(MainActivity.isInterstitialLoaded)
    }

    /**
     * The first tap plays row 3, starts the disc rotation and shows the interstitial, using it up.
     * The second tap plays row 1 with no new ad: getLatestDialog still returns the dismissed one,
     * so isShowing being false means nothing new opened.
     */
    @Test
    fun tappingRowPlaysItAfterInterstitialOnce() {
        val a = start()
        val list = a.findViewById<RecyclerView>(R.id.recMain)
        list.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        shows(a, 3)
        assertTrue(MainActivity.player!!.isPlaying())
        assertTrue(a.rotationAnimator!!.isStarted)
        val ad = ShadowDialog.getLatestDialog()
        assertTrue(ad.isShowing)
        assertFalse(MainActivity.isInterstitialLoaded)
        ad.dismiss()
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        shows(a, 1)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    /**
     * From index 0, next gives 1, previous twice gives 0 and then wraps to 27, and next from 27
     * wraps to 0, so the activity must have set repeat mode 2, the only mode in which the player
     * wraps.
     */
    @Test
    fun playerControlsFollowAndWrap() {
        val a = start()
        control(a, 2)
        shows(a, 1)
        control(a, 0)
        control(a, 0)
        shows(a, 27)
        control(a, 2)
        shows(a, 0)
        control(a, 1)
        assertTrue(MainActivity.player!!.isPlaying())
        control(a, 1)
        assertFalse(MainActivity.player!!.isPlaying())
    }

    /** Lets the panel's slide run to its end, as frames drawn on a device would. */
    private fun settle(a: MainActivity) = repeat(100) { a.slidingLayout.computeScroll(); looper.idleFor(Duration.ofMillis(16)) }

    /**
     * Setting slidingLayout.panelState only starts the slide, so each change is settled before
     * a.panelState is checked. Back collapses an expanded panel without finishing the activity,
     * and collapseButton collapses it too.
     */
    @Test
    fun panelExpandsAndCollapsesByBackAndButton() {
        val a = start()
        a.slidingLayout.panelState = PanelState.EXPANDED
        settle(a)
        assertEquals(PanelState.EXPANDED, a.panelState)
        a.onBackPressed()
        settle(a)
        assertEquals(PanelState.COLLAPSED, a.panelState)
        assertFalse(a.isFinishing)
        a.slidingLayout.panelState = PanelState.EXPANDED
        settle(a)
        a.collapseButton.performClick()
        settle(a)
        assertEquals(PanelState.COLLAPSED, a.panelState)
    }

    /**
     * Seeds the "app" preferences before onCreate with the title, message and bottom title of the
     * exit message.
     */
    private fun startWithMessage() = start {
        app.getSharedPreferences("app", Activity.MODE_PRIVATE).edit()
            .putString("title", "Спасибо").putString("message", "Ждём вас").putString("bottom_title", "До встречи").apply()
    }

    /**
     * With a stored message, back shows its three texts. OK overwrites the stored title with an
     * empty string, so the message is not shown again, and opens the ad dialog, whose cancel keeps
     * the activity and the player. Cancel on the message itself finishes. With no message and
     * nativeAd nulled, back finishes at once and clears the player.
     */
    @Test
    fun storedMessageShowsOnceThenExitAdOrExit() {
        var a = startWithMessage()
        a.onBackPressed()
        var dialog = ShadowDialog.getLatestDialog()
        assertEquals(listOf("Спасибо", "Ждём вас", "До встречи"), listOf(R.id.tvAppNameExitDialog,
            R.id.tvAppDescExitDialog, R.id.bottom_title).map { dialog.findViewById<TextView>(it)!!.text.toString() })
        click(dialog.window!!.decorView, R.id.btnOK)
        dialog = ShadowDialog.getLatestDialog()
        assertNotNull(dialog.findViewById<CardView>(R.id.cardAd))
        assertEquals("", a.getSharedPreferences("app", Activity.MODE_PRIVATE).getString("title", null))
        click(dialog.window!!.decorView, R.id.tvCancel)
        assertFalse(a.isFinishing)
        assertNotNull(MainActivity.player)

        a = startWithMessage()
        a.onBackPressed()
        click(ShadowDialog.getLatestDialog().window!!.decorView, R.id.btnCancel)
        assertTrue(a.isFinishing)

        a = start()
        a.nativeAd = null
        a.onBackPressed()
        assertTrue(a.isFinishing)
        assertNull(MainActivity.player)
    }

    /**
     * Back with a native ad shows the ad's view bound in cardAd. tvCancel only closes it, while a
     * second back followed by tvExit finishes and clears MainActivity.player.
     */
    @Test
    fun backWithNativeAdShowsBoundAdThenCancelOrExit() {
        val a = start()
        a.onBackPressed()
        var dialog = ShadowDialog.getLatestDialog()
        val adView = dialog.findViewById<CardView>(R.id.cardAd).getChildAt(0) as NativeAdView
        assertEquals("Реклама", adView.findViewById<TextView>(R.id.title).text.toString())
        click(dialog.window!!.decorView, R.id.tvCancel)
        assertFalse(dialog.isShowing)
        assertFalse(a.isFinishing)
        assertNotNull(MainActivity.player)
        a.onBackPressed()
        dialog = ShadowDialog.getLatestDialog()
        click(dialog.window!!.decorView, R.id.tvExit)
        assertTrue(a.isFinishing)
        assertNull(MainActivity.player)
    }

    /**
     * With notifications off, start asks for POST_NOTIFICATIONS, and a denial stores a count of 1
     * and a time within the last minute; an immediate restart asks nothing. Once that time is 49
     * hours old and a rationale is due, start shows a dialog whose positive button opens this
     * app's notification settings.
     */
    @Test
    fun notificationPermissionAskedStoredAndExplained() {
        val permission = "android.permission.POST_NOTIFICATIONS"
        shadowOf(app.getSystemService(NotificationManager::class.java)!!).setNotificationsEnabled(false)
        var a = start()
        val request = shadowOf(a).lastRequestedPermission
        assertEquals(listOf(permission), request.requestedPermissions.toList())
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        val prefs = a.getSharedPreferences("theme_prefs_key", Activity.MODE_PRIVATE)
        assertEquals(1, prefs.getInt("notify_not_allowed_count", 0))
        assertTrue(System.currentTimeMillis() - prefs.getLong("notify_not_allowed_time", 0) < 60000)

        a = start()
        assertNull(shadowOf(a).lastRequestedPermission)

        prefs.edit().putLong("notify_not_allowed_time", System.currentTimeMillis() - 49 * 3600000L).apply()
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(permission, true)
        a = start()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Отмена", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).text)
        val settings = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
        assertEquals("Настройки", settings.text)
        // Drops earlier started activities so that nextStartedActivity is the one the settings
        // button starts.
        shadowOf(a).clearNextStartedActivities()
        settings.performClick()
        looper.idle()
        val intent = shadowOf(a).nextStartedActivity
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, intent.action)
        assertEquals(a.packageName, intent.getStringExtra(Settings.EXTRA_APP_PACKAGE))
    }

    /**
     * Calls the receiver directly with the activity as context instead of sending a broadcast.
     */
    private fun mediaButton(a: MainActivity, intent: Intent) = MainActivity.MediaButtonNotification().onReceive(a, intent)
    private fun key(code: Int) = Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, KeyEvent(KeyEvent.ACTION_DOWN, code))

    /**
     * Next moves from 0 to 1, play/pause starts playback, and an intent with another action is
     * ignored. Only the last call, with a null key event, should throw IllegalArgumentException; a
     * failed assertion before it throws AssertionError and fails the test.
     */
    @Test(expected = IllegalArgumentException::class)
    fun mediaButtonsDriveThePlayer() {
        val a = start()
        mediaButton(a, key(KeyEvent.KEYCODE_MEDIA_NEXT))
        shows(a, 1)
        mediaButton(a, key(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE))
        assertTrue(MainActivity.player!!.isPlaying())
        mediaButton(a, key(KeyEvent.KEYCODE_MEDIA_NEXT).setAction(Intent.ACTION_VIEW))
        shows(a, 1)
        mediaButton(a, Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, null as KeyEvent?))
    }

    /**
     * The messaging instance is shared across tests, so the request count is taken as a baseline
     * rather than assumed to be zero. The first start stores "subscribed" in "fcmm" and subscribes
     * to the fcm topic; two starts together must add exactly one request.
     */
    @Test
    fun firstStartSubscribesToTopicOnce() {
        val subscriber = FirebaseMessaging.c().subscriber
        val requests = subscriber.requests
        val a = start()
        assertTrue(a.getSharedPreferences("fcmm", Activity.MODE_PRIVATE).getBoolean("subscribed", false))
        assertTrue(a.getString(R.string.fcm) in subscriber.topics)
        start()
        assertEquals(requests + 1, subscriber.requests)
    }

    /**
     * Two nexts reach index 2, play starts, and 5 s of looper time put t(), the position in ms, at
     * 5000 or more. releasePlayer saves both values and nulls the player. Seeking the old player
     * to index 5 must leave song 2 on the panel, which shows its listeners were removed. With
     * savedWindowIndex set to -1, a second release leaves it unchanged.
     */
    @Test
    fun releaseSavesPlaceDetachesAndRunsOnce() {
        val a = start()
        control(a, 2)
        control(a, 2)
        control(a, 1)
        looper.idleFor(Duration.ofSeconds(5))
        val player = MainActivity.player!!
        val position = player.t()
        assertTrue(position >= 5000)
        a.releasePlayer()
        assertEquals(2, a.savedWindowIndex)
        assertEquals(position, a.savedPosition)
        assertNull(MainActivity.player)
        player.g(5, 0, false)
        shows(a, 2)
        a.savedWindowIndex = -1
        a.releasePlayer()
        assertEquals(-1, a.savedWindowIndex)
    }

    /**
     * After a second of looper time the animation has ended, and its end listener has hidden view
     * and shown next.
     */
    @Test
    fun animateScaleSwapsToNextView() {
        val a = start()
        val view = a.collapseButton
        val next = a.playerImage
        next.visibility = View.GONE
        MainActivity.animateScale(view, next, 1f, 0f)
        looper.idleFor(Duration.ofSeconds(1))
        assertEquals(View.GONE, view.visibility)
        assertEquals(View.VISIBLE, next.visibility)
    }

    /**
     * With the choreographer paused, frames run only as looper time advances, and each 16 ms idle
     * gives a new animation its first frame. 5 s of play turn the disc to about 90°. A pause holds
     * it there and play resumes from it. A restart brings it back near 0, and stopping with reset
     * cancels the animator at exactly 0.
     */
    @Test
    fun rotationResumesRestartsOrResets() {
        val a = start()
        ShadowChoreographer.setPaused(true)
        val frame = Duration.ofMillis(16)
        a.updateRotation(true, false)
        looper.idleFor(frame)
        looper.idleFor(Duration.ofSeconds(5))
        assertEquals(90f, a.playerImage.rotation, 1f)
        a.updateRotation(false, false)
        looper.idleFor(frame)
        looper.idleFor(Duration.ofSeconds(5))
        a.updateRotation(true, false)
        looper.idleFor(frame)
        assertEquals(90f, a.playerImage.rotation, 1f)
        a.updateRotation(true, true)
        looper.idleFor(frame)
        assertEquals(0f, a.playerImage.rotation, 1f)
        looper.idleFor(Duration.ofSeconds(5))
        a.updateRotation(false, true)
        assertFalse(a.rotationAnimator!!.isStarted)
        assertEquals(0f, a.playerImage.rotation)
    }
}
