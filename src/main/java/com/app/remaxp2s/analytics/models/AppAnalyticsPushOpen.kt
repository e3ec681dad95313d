/*
 * Event for opening a push notification. Its type is fixed to PushOpen, no screen name is
 * recorded, and it adds the push id, message and optional title.
 */
package com.app.remaxp2s.analytics.models

import com.app.remaxp2s.analytics.DeviceData
import com.app.remaxp2s.business.models.User

open class AppAnalyticsPushOpen(id: String,
                                deviceData: DeviceData,
                                user: User?,
                                val pushId: String,
                                val message: String,
                                val title: String?
                            ): AppAnalytics(id, EventType.PushOpen, deviceData, null, user) {


}
