/*
 * Declares the logging entry points each analytics backend must implement, one per event model. It
 * also keeps a shared in-memory list of timed events that can be read back as a nested map.
 */
package com.app.remaxp2s.analytics

import com.app.remaxp2s.analytics.models.AppAnalytics
import com.app.remaxp2s.analytics.models.AppAnalyticsException
import com.app.remaxp2s.analytics.models.AppAnalyticsPushOpen
import com.app.remaxp2s.analytics.models.AppAnalyticsQuizAbandoned
import com.app.remaxp2s.analytics.models.AppAnalyticsQuizStarted
import com.app.remaxp2s.analytics.models.AppAnalyticsScreenView
import com.app.remaxp2s.analytics.models.AppAnalyticsUserPing
import com.app.remaxp2s.analytics.models.TimedEvent

abstract class AnalyticsManager {
    abstract fun logPushOpenEvent(analyticsPushOpen: AppAnalyticsPushOpen)
    abstract fun logScreenView(analyticsScreenView: AppAnalyticsScreenView)
    abstract fun logException(analyticsException: AppAnalyticsException)
    abstract fun logUserPing(userPing: AppAnalyticsUserPing)
    abstract fun logQuizStartedEvent(quizStarted: AppAnalyticsQuizStarted)
    abstract fun logQuizAbandonedEvent(quizAbandoned: AppAnalyticsQuizAbandoned)
    abstract fun logCompanyAttachEvent(analyticsEvent: AppAnalytics)

    val timedEvents = arrayListOf<TimedEvent>()

    val timedEventsMap: HashMap<String, Any>
        get(){
            val timedEventsMap = HashMap<String, Any>()

            timedEvents.forEachIndexed { index, timedEvent ->
                timedEventsMap.put(index.toString(), timedEvent.toHashMap())
            }

            return timedEventsMap
        }
}
