/*
 * Base record for all analytics events: id, event type, device data, and an optional screen name
 * and user. It also holds date, epoch-millisecond and app-version defaults that are filled in at
 * construction.
 */
package com.app.remaxp2s.analytics.models

import com.app.remaxp2s.analytics.DeviceData
import com.app.remaxp2s.business.models.User
import java.util.Date

open class AppAnalytics(val id: String,
                   val type: EventType,
                   val deviceData: DeviceData,
                   val activity: String?,
                   val user: User?,
                   val date: Date = Date(),
                   val dateMillis: Long = Date().time,
                   val appVersion: String = "1.0.1"){

}
