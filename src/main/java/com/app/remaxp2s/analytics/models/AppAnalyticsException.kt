/*
 * Exception event that fixes the type to EventType.Exception and records the exception object and
 * a method string alongside the common fields.
 */
package com.app.remaxp2s.analytics.models

import com.app.remaxp2s.analytics.DeviceData
import com.app.remaxp2s.business.models.User

open class AppAnalyticsException(id: String,
                            val exception: Exception,
                            val method: String,
                            deviceData: DeviceData,
                            activity: String?,
                            user: User?) : AppAnalytics(id, EventType.Exception, deviceData, activity, user) {
}
