/*
 * Builds analytics event models and hands them to FirebaseDataAccess to be stored. Each get*
 * method creates a model with a fresh id from FirebaseDataAccess.generateId() and the current
 * DeviceDataHelper.deviceData. It then adds the user and the fields for that event. Callers pass
 * the result to the matching log* override, which forwards it unchanged to the FirebaseDataAccess
 * method of the same kind. Each call to a get* method uses a new id, so building the same event
 * twice gives two separate records.
 */
package com.app.remaxp2s.firebase

import android.content.Context
import com.app.remaxp2s.analytics.AnalyticsManager
import com.app.remaxp2s.analytics.DeviceDataHelper
import com.app.remaxp2s.analytics.models.AppAnalytics
import com.app.remaxp2s.analytics.models.AppAnalyticsException
import com.app.remaxp2s.analytics.models.AppAnalyticsPushOpen
import com.app.remaxp2s.analytics.models.AppAnalyticsQuizAbandoned
import com.app.remaxp2s.analytics.models.AppAnalyticsQuizStarted
import com.app.remaxp2s.analytics.models.AppAnalyticsScreenView
import com.app.remaxp2s.analytics.models.AppAnalyticsUserPing
import com.app.remaxp2s.analytics.models.EventType
import com.app.remaxp2s.business.models.User
import com.google.firebase.analytics.FirebaseAnalytics
import java.util.HashMap

/**
 * Extend the app analytics manager so we get control of  serialization and log events with firebase
 * */
class FirebaseAnalyticsManager(context: Context) : AnalyticsManager() {

    private val mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)

    /**
     * The fourth constructor argument is always null here, and user may be null and is passed
     * through as it is.
     */
    fun getAnalyticsEvent(user: User?, type: EventType): AppAnalytics {
        return AppAnalytics(FirebaseDataAccess.instance.generateId(), type, DeviceDataHelper.deviceData, null, user)
    }

    /**
     * Quiz started and quiz abandoned events need a non-null user, while exception, screen view
     * and push open events accept null.
     */
    fun getQuizStartedEvent(user: User, quizId: String): AppAnalyticsQuizStarted {
        return AppAnalyticsQuizStarted(FirebaseDataAccess.instance.generateId(), DeviceDataHelper.deviceData, user, quizId )
    }

    /**
     * eventData holds keys chosen by the caller, and this method hands it to the model as it is.
     */
    fun getQuizAbandonedEvent(user: User, eventData: HashMap<String, Any>): AppAnalyticsQuizAbandoned {
        return AppAnalyticsQuizAbandoned(FirebaseDataAccess.instance.generateId(), DeviceDataHelper.deviceData, user, eventData )
    }

    /**
     * The exception object itself is passed to the model together with method, while activity and
     * user may be null.
     */
    fun getException(exception: Exception, method: String, user: User?, activity: String?): AppAnalyticsException {
        return AppAnalyticsException(FirebaseDataAccess.instance.generateId(), exception, method, DeviceDataHelper.deviceData, activity, user )
    }

    fun getScreenView(activity: String, user: User?): AppAnalyticsScreenView {
        return AppAnalyticsScreenView(FirebaseDataAccess.instance.generateId(), DeviceDataHelper.deviceData, activity, user)
    }

    /**
     * pushId and message are required, but title may be null.
     */
    fun getPushOpen(pushId: String, message: String, user: User?, title: String?): AppAnalyticsPushOpen {
        return AppAnalyticsPushOpen(FirebaseDataAccess.instance.generateId(), DeviceDataHelper.deviceData, user, pushId, message, title)
    }

    fun getUserPing(user: User): AppAnalyticsUserPing {
        return AppAnalyticsUserPing(FirebaseDataAccess.instance.generateId(), DeviceDataHelper.deviceData, user)
    }

    /**
     * The log overrides do not change the event, so any change to how an event is stored belongs
     * in FirebaseDataAccess.
     */
    override fun logException(analyticsException: AppAnalyticsException) {
        FirebaseDataAccess.instance.logException(analyticsException)
    }

    override fun logScreenView(screenView: AppAnalyticsScreenView) {
        FirebaseDataAccess.instance.logScreenView(screenView)
    }

    override fun logQuizStartedEvent(quizStarted: AppAnalyticsQuizStarted) {
        FirebaseDataAccess.instance.logQuizStartedEvent(quizStarted)
    }

    override fun logQuizAbandonedEvent(quizAbandoned: AppAnalyticsQuizAbandoned) {
        FirebaseDataAccess.instance.logQuizAbandonedEvent(quizAbandoned)
    }

    override fun logUserPing(userPing: AppAnalyticsUserPing) {
        FirebaseDataAccess.instance.logUserPing(userPing)
    }

    override fun logPushOpenEvent(analyticsPushOpen: AppAnalyticsPushOpen) {
        FirebaseDataAccess.instance.logPushOpen(analyticsPushOpen)
    }

    /**
     * The company attach event has no model of its own and takes the generic AppAnalytics type,
     * such as the one getAnalyticsEvent returns.
     */
    override fun logCompanyAttachEvent(analyticsEvent: AppAnalytics) {
        FirebaseDataAccess.instance.logCompanyAttachAnalyticsEvent(analyticsEvent)
    }
}
