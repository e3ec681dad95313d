/*
 * Event of type QuizStarted for a non-null user. It records no screen name and adds the id of the
 * quiz.
 */
package com.app.remaxp2s.analytics.models

import com.app.remaxp2s.analytics.DeviceData
import com.app.remaxp2s.business.models.User

open class AppAnalyticsQuizStarted(id: String,
                                   deviceData: DeviceData,
                                   user: User,
                                   val quizId: String
                                  ): AppAnalytics(id, EventType.QuizStarted, deviceData, null, user) {

}
