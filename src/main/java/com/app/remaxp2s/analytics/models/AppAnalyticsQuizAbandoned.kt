/*
 * Event of type QuizAbandoned that requires a non-null user, records no screen name and carries a
 * free-form map of extra event data.
 */
package com.app.remaxp2s.analytics.models

import com.app.remaxp2s.analytics.DeviceData
import com.app.remaxp2s.business.models.User

open class AppAnalyticsQuizAbandoned(id: String,
                                     deviceData: DeviceData,
                                     user: User,
                                     val eventData: HashMap<String, Any>
                                    ): AppAnalytics(id, EventType.QuizAbandoned, deviceData, null, user) {

}
