/*
 * Event of type ScreenView; unlike the base class, it requires the screen name, while the user may
 * still be null.
 */
package com.app.remaxp2s.analytics.models

import com.app.remaxp2s.analytics.DeviceData
import com.app.remaxp2s.business.models.User

open class AppAnalyticsScreenView(id: String,
                                  deviceData: DeviceData,
                                  activity:String,
                                  user: User?
                             ): AppAnalytics(id, EventType.ScreenView, deviceData, activity, user) {
}
