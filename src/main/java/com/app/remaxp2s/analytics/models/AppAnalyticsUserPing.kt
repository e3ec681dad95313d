/*
 * Event of type UserPing that requires a user, records no screen name and adds no fields of its
 * own.
 */
package com.app.remaxp2s.analytics.models

import com.app.remaxp2s.analytics.DeviceData
import com.app.remaxp2s.business.models.User

open class AppAnalyticsUserPing(id: String,
                                deviceData: DeviceData,
                                user: User
                            ): AppAnalytics(id, EventType.UserPing, deviceData, null, user) {
}
