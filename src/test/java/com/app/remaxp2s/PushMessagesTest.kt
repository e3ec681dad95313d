/*
 * Robolectric tests that drive the Firebase messaging service and the token-refresh service
 * directly, then check what they leave behind: posted notifications, the intents those
 * notifications open, prefs and database entries. Each test resets TestData both before and after
 * it runs, so database state cannot leak from one test into the next. receive builds a fresh
 * service for every message and returns the newest notification, and describe reduces that
 * notification to its channel, title and text so they can be compared as a list.
 */
package com.app.remaxp2s

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import com.app.remaxp2s.activities.MainMenu
import com.app.remaxp2s.activities.SelectQuizActivity
import com.app.remaxp2s.fcm.MyFirebaseInstanceIDService
import com.app.remaxp2s.fcm.MyFirebaseMessagingService
import com.app.remaxp2s.prefs.Prefs
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.RemoteMessage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Job 14: push messages shown as notifications that open MainMenu; token refresh. */
@RunWith(RobolectricTestRunner::class)
class PushMessagesTest {

    private val app = RuntimeEnvironment.getApplication()
    private val notifications = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    @Before
    fun setUp() = TestData.reset()

    @After
    fun tearDown() = TestData.reset()

    /**
     * last() throws if the service posted nothing, so a message that produces no notification
     * fails the test at this point rather than at a later assertion.
     */
    private fun receive(message: RemoteMessage): Notification {
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get().onMessageReceived(message)
        return shadowOf(notifications).allNotifications.last()
    }

    private fun describe(n: Notification) = listOf(n.channelId, n.extras.getString(Notification.EXTRA_TITLE), n.extras.getString(Notification.EXTRA_TEXT))

    @Test
    fun notificationAndDataMessagesShowNotificationsOpeningMainMenu() {
        // The channel has to exist before any message is received; if it did not,
        // getNotificationChannel would return null and reading .id would fail.
        assertEquals("default_channel", notifications.getNotificationChannel("default_channel").id)
        val plain = receive(RemoteMessage(emptyMap(), "Novidade", "Confira o app"))
        assertEquals(listOf("default_channel", "Novidade", "Confira o app"), describe(plain))
        assertEquals(MainMenu::class.java.name, shadowOf(plain.contentIntent).savedIntent.component!!.className)

        // A data-only message has a null title and body, so the title and text the notification
        // shows can only come from the "title" and "message" keys of the data map.
        val data = receive(RemoteMessage(mapOf("notification_type" to "ranking", "title" to "Ranking", "message" to "Você subiu para o primeiro lugar, parabéns!",
            "push_id" to "push1", "product_id" to "p1", "product_name" to "Imóveis", "company_id" to "c1", "background_image" to "bg"), null, null))
        assertEquals(listOf("default_channel", "Ranking", "Você subiu para o primeiro lugar, parabéns!"), describe(data))
        // Tapping it: MainMenu, for a signed-in user, goes on to the product's SelectQuiz
        TestData.signUp()
        // MainMenu is launched with the exact intent saved in the notification, after signUp, so
        // that the product_id and notification_type from the data map reach SelectQuiz as
        // PRODUCT_ID and notification_type.
        val menu = Robolectric.buildActivity(MainMenu::class.java, shadowOf(data.contentIntent).savedIntent).setup().get()
        val next = shadowOf(menu).nextStartedActivity
        assertEquals(listOf(SelectQuizActivity::class.java.name, "p1", "ranking"),
            listOf(next.component!!.className, next.getStringExtra("PRODUCT_ID"), next.getStringExtra("notification_type")))
    }

    @Test
    fun tokenRefreshIsKeptInPrefsAndUnderPushTokens() {
        val uid = TestData.signUp().uid
        Robolectric.buildService(MyFirebaseInstanceIDService::class.java).create().get().onTokenRefresh()
        // onTokenRefresh is followed by idle so that the pending database writes finish before
        // prefs and the PushTokens entry are read.
        TestData.idle()
        val token = FirebaseInstanceId.getInstance().token
        assertEquals(token, Prefs(app).currentToken)
        // The token itself is used as the path key, and both the token string and the signed-in
        // uid are stored under it.
        assertEquals(token, TestData.read("PushTokens/Android/$token/token_str"))
        assertEquals(uid, TestData.read("PushTokens/Android/$token/user/id"))
    }
}
