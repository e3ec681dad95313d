/*
 * Builds and posts notifications through the support library's NotificationCompat. The companion
 * holds the Bundle keys that the notification bundle wrappers read, plus the channel and
 * notification ids. A caller builds a Notification with createSimpleNotification and then passes
 * it to showNotification.
 */
package com.app.remaxp2s.utils

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.support.v4.app.NotificationCompat
import android.support.v4.app.NotificationManagerCompat

import com.app.remaxp2s.R

class NotificationUtils(val context: Context) {


    /**
     * Payload keys shared with NewQuizNotificationBundle and RankingNotificationBundle. Both sides
     * must use the same strings.
     */
    companion object {

        const val TITLE = "title"
        const val MESSAGE = "message"
        const val PRODUCT_ID_KEY = "product_id"
        const val PRODUCT_NAME_KEY = "product_name"
        const val COMPANY_ID_KEY = "company_id"
        const val PUSH_ID = "push_id"
        const val BACKGROUND_IMAGE_KEY = "background_image"
        const val QUIZ_ID = "quiz_id"
        const val QUIZ_TITLE = "quiz_title"
        const val NEXT_QUIZ_ID = "next_quiz_id"
        const val NOTIFICATION_TYPE_KEY = "notification_type"


        /**
         * On Android 8.0 and later, a channel with this id must already be registered, or the
         * notification is not displayed.
         */
        const val DEFAULT_CHANNEL_ID = "default_channel"
        /**
         * Every notification is posted under this one id, so each new one replaces the one
         * currently shown.
         */
        const val DEFAULT_NOTIFICATION_ID = 0
    }

    /**
     * BigTextStyle lets the expanded notification show the whole message. Auto-cancel removes it
     * once the user taps it and pendingIntent fires.
     */
    fun createSimpleNotification(
            title: String,
            message: String,
            pendingIntent: PendingIntent
    ): Notification {

        val builder = NotificationCompat.Builder(context, DEFAULT_CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(NotificationCompat.BigTextStyle().bigText(message))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)

        return builder.build()
    }

    fun showNotification(notification: Notification) {

        val notificationManager = NotificationManagerCompat.from(context)

        notificationManager.notify(DEFAULT_NOTIFICATION_ID, notification)
    }
}
