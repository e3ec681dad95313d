package com.app.remaxp2s.fcm

import android.app.Notification
import android.app.PendingIntent
import android.app.TaskStackBuilder
import android.content.Intent
import android.util.Log
import com.app.remaxp2s.activities.MainMenu
import com.app.remaxp2s.utils.NotificationUtils
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import org.json.JSONObject

class MyFirebaseMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage?) {
        // check if the message contains data
        if (remoteMessage != null) {
            // Data takes precedence, so a message carrying both data and a notification only goes
            // through the data path.
            if (remoteMessage.data.isNotEmpty() ) {
                try {
                    val message = JSONObject(remoteMessage.data)
                    handleDataMessage(message)
                }
                catch (e: Exception) {
                    // Any failure while parsing or handling is logged and the message is dropped
                    // without showing anything.
                    Log.e("MyFirebaseMessaging", "Exception: " + e.message)
                }

            } else if (remoteMessage.notification.body != null && remoteMessage.notification.title != null) {

                // server sent a simple notification way, just get the title and body and send a simple notification
                showDefaultNotification(remoteMessage.notification.title!!, remoteMessage.notification.body!!)
            }
        }
    }

    private fun handleDataMessage(json: JSONObject) {
        // The message's keys go to MainMenu as extras, where checkForBundleData reads them
        val intent = Intent(this, MainMenu::class.java)
        json.keys().forEach { intent.putExtra(it, json.getString(it)) }
        showDefaultNotification(json.optString(NotificationUtils.TITLE), json.getString(NotificationUtils.MESSAGE), intent)
    }

    private fun createSimpleTaskStack(intent: Intent) : PendingIntent {
        // add the parent stack to the navigation just back to the lauch activity
        val taskStackBuilder = TaskStackBuilder.create(this)
        // Pressing back from MainMenu walks through its declared parent activities instead of
        // leaving the app.
        taskStackBuilder.addNextIntentWithParentStack(intent)
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
        // PendingIntent, so a newer intent's extras replace older ones.
        return taskStackBuilder.getPendingIntent(0 , PendingIntent.FLAG_UPDATE_CURRENT)
    }

    private fun showDefaultNotification(title: String, message: String, intent: Intent = Intent(this,  MainMenu::class.java)) {
        val notificationUtils = NotificationUtils(this)
        val pendingIntent = createSimpleTaskStack(intent)
        val notification: Notification = notificationUtils.createSimpleNotification(title, message , pendingIntent)
        notificationUtils.showNotification(notification)
    }

}
