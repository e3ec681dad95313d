/*
 * Writes user push tokens and app analytics events to the Firebase Realtime Database. Each log
 * method fills a map with the shared fields from addAnalyticsDefaultData, adds its own fields, and
 * merges the map under Analytics, then an event-type node, then the event id. A failed analytics
 * write is not passed back to the caller; logDbError records it as a new DbError entry that
 * carries the failing method's name. Only saveUserPushToken reports its outcome through a
 * callback. generateId supplies the DbError keys, and the companion holds one lazily created
 * shared instance.
 */
package com.app.remaxp2s.firebase

import com.app.remaxp2s.analytics.models.AppAnalytics
import com.app.remaxp2s.analytics.models.AppAnalyticsException
import com.app.remaxp2s.analytics.models.AppAnalyticsPushOpen
import com.app.remaxp2s.analytics.models.AppAnalyticsQuizAbandoned
import com.app.remaxp2s.analytics.models.AppAnalyticsQuizStarted
import com.app.remaxp2s.analytics.models.AppAnalyticsScreenView
import com.app.remaxp2s.analytics.models.AppAnalyticsUserPing
import com.app.remaxp2s.business.IdGenerator
import com.app.remaxp2s.business.models.User
import com.app.remaxp2s.firebase.FirebaseConstants.Companion.ANALYTICS
import com.app.remaxp2s.firebase.FirebaseConstants.Companion.ANDROID
import com.app.remaxp2s.firebase.FirebaseConstants.Companion.COMPANY_ATTACH
import com.app.remaxp2s.firebase.FirebaseConstants.Companion.DB_ERROR
import com.app.remaxp2s.firebase.FirebaseConstants.Companion.EXCEPTION
import com.app.remaxp2s.firebase.FirebaseConstants.Companion.PUSH_OPEN
import com.app.remaxp2s.firebase.FirebaseConstants.Companion.PUSH_TOKENS
import com.app.remaxp2s.firebase.FirebaseConstants.Companion.QUIZ_ABANDONED
import com.app.remaxp2s.firebase.FirebaseConstants.Companion.QUIZ_STARTED
import com.app.remaxp2s.firebase.FirebaseConstants.Companion.SCREEN_VIEW
import com.app.remaxp2s.firebase.FirebaseConstants.Companion.USER_PING
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase

import java.util.HashMap

class FirebaseDataAccess : IdGenerator {

    /**
     * Save the user push tokens with the push_token provided
     */
    fun saveUserPushToken(user : User, pushToken : String, callback : ((Exception?, String?) -> Unit)) {
        val database = FirebaseDatabase.getInstance()
        // The token itself is the last path segment, so each device token maps to one node, and
        // saving it again with another user overwrites the user field there.
        val reference = database.reference.child(PUSH_TOKENS).child(ANDROID).child(pushToken)
        val tokenData = HashMap<String, Any>()
        tokenData["user"] = user.mapToDict()
        tokenData["token_str"] = pushToken
        // updateChildren merges only the two keys given and leaves any other children of the token
        // node in place; on success the callback gets the token back, and on failure it gets an
        // exception built from the database message.
        reference.updateChildren(tokenData, object : DatabaseReference.CompletionListener {
            override fun onComplete(databaseError : DatabaseError?, reference : DatabaseReference) {
                if (databaseError != null) {
                    callback(
                        Exception(databaseError.message),
                        null
                    )
                } else {
                    callback(
                        null,
                        pushToken
                    )
                }
            }
        })
    }

    /**
     * Log a database error event in the `DbError` table
     */
    private fun logDbError(databaseError: DatabaseError, method: String, user: User?) {
        val database = FirebaseDatabase.getInstance()
        // The error gets a fresh push key, so every failure adds a new entry rather than replacing
        // an earlier one.
        val dbErrorId = generateId()
        val dbErrorRef = database.reference.child(ANALYTICS).child(DB_ERROR).child(dbErrorId)
        val dbErrorMap = HashMap<String, Any>()
        dbErrorMap["id"] = dbErrorId
        dbErrorMap["error"] = databaseError.message
        dbErrorMap["error_to_string"] = databaseError.toString()
        dbErrorMap["method"] = method
        if (user != null) {
            dbErrorMap["user"] = user.mapToDict()
        }
        // No completion listener is passed, so a failure while writing the error itself is not
        // reported and cannot lead back into logDbError.
        dbErrorRef.updateChildren(dbErrorMap)
    }

    /**
     * Log added to the `Exception` table
     */
    fun logException(analyticsException : AppAnalyticsException) {
        val database = FirebaseDatabase.getInstance()
        // The exception's own id is the key, so logging the same AppAnalyticsException twice
        // merges both writes into one entry.
        val exceptionRef = database.reference.child(ANALYTICS).child(EXCEPTION).child(analyticsException.id)
        val analyticsMap = HashMap<String, Any>()
        addAnalyticsDefaultData(
            analyticsMap,
            analyticsException
        )
        // The map holds only non-null values, so a missing message is stored as an empty string.
        analyticsMap["exception_message"] =
            analyticsException.exception.localizedMessage ?: ""
        analyticsMap["exception_to_string"] =
            analyticsException.exception.toString()
        analyticsMap["method"] = analyticsException.method
        // When activity is null, the key is left out rather than stored.
        analyticsException.activity?.also { activity -> analyticsMap["activity"] = activity }
        exceptionRef.updateChildren(analyticsMap, object : DatabaseReference.CompletionListener {
            override fun onComplete(databaseError : DatabaseError?, reference : DatabaseReference) {
                if (databaseError != null) {
                    // The method name string identifies which writer failed in the DbError entry,
                    // so keep it in step if the method is renamed.
                    logDbError(
                        databaseError,
                        "FirebaseDataAccess.logException",
                        analyticsException.user
                    )
                }
            }
        })
    }

    /**
     * Log QuizAbandonedEvent in the `QuizAbandoned` table
     */
    fun logQuizAbandonedEvent(analyticsEvent : AppAnalyticsQuizAbandoned) {
        val database = FirebaseDatabase.getInstance()
        // Follows the same pattern as logException, keyed by the event id under QuizAbandoned;
        // event_data is stored as given.
        val eventRef = database.reference.child(ANALYTICS).child(QUIZ_ABANDONED).child(analyticsEvent.id)
        val analyticsEventMap = HashMap<String, Any>()
        addAnalyticsDefaultData(
            analyticsEventMap,
            analyticsEvent
        )
        analyticsEvent.activity?.also { activity -> analyticsEventMap["activity"] = activity }
        analyticsEventMap["event_data"] =
            analyticsEvent.eventData
        eventRef.updateChildren(analyticsEventMap, object : DatabaseReference.CompletionListener {
            override fun onComplete(databaseError : DatabaseError?, reference : DatabaseReference) {
                if (databaseError != null) {
                    logDbError(
                        databaseError,
                        "FirebaseDataAccess.logQuizAbandonedEvent",
                        analyticsEvent.user
                    )
                }
            }
        })
    }

    /**
     * Log QuizStartedEvent in the `QuizStarted` table
     */
    fun logQuizStartedEvent(analyticsEvent : AppAnalyticsQuizStarted) {
        val database = FirebaseDatabase.getInstance()
        // Keyed by the event id under QuizStarted; the quiz id is added beside the default fields.
        val eventRef = database.reference.child(ANALYTICS).child(QUIZ_STARTED).child(analyticsEvent.id)
        val analyticsEventMap = HashMap<String, Any>()
        addAnalyticsDefaultData(
            analyticsEventMap,
            analyticsEvent
        )
        analyticsEvent.activity?.also { activity -> analyticsEventMap["activity"] = activity }
        analyticsEventMap["quizId"] = analyticsEvent.quizId
        eventRef.updateChildren(analyticsEventMap, object : DatabaseReference.CompletionListener {
            override fun onComplete(databaseError : DatabaseError?, reference : DatabaseReference) {
                if (databaseError != null) {
                    logDbError(
                        databaseError,
                        "FirebaseDataAccess.logQuizStartedEvent",
                        analyticsEvent.user
                    )
                }
            }
        })
    }

    /**
     * Log UserPing in the `UserPing` event
     */
    fun logUserPing(userPing : AppAnalyticsUserPing) {
        val database = FirebaseDatabase.getInstance()
        val userPingRef = database.reference.child(ANALYTICS).child(USER_PING).child(userPing.id)
        val userPingMap = HashMap<String, Any>()
        addAnalyticsDefaultData(
            userPingMap,
            userPing
        )
        // A ping carries only the shared default fields, so its entry holds nothing specific to
        // the event.
        userPingRef.updateChildren(userPingMap, object : DatabaseReference.CompletionListener {
            override fun onComplete(databaseError : DatabaseError?, reference : DatabaseReference) {
                if (databaseError != null) {
                    logDbError(
                        databaseError,
                        "FirebaseDataAccess.logUserPing",
                        userPing.user
                    )
                }
            }
        })
    }

    /**
     * Log logScreenView in the `ScreenView` event
     */
    fun logScreenView(screenView : AppAnalyticsScreenView) {
        val database = FirebaseDatabase.getInstance()
        val screenViewRef = database.reference.child(ANALYTICS).child(SCREEN_VIEW).child(screenView.id)
        val screenViewMap = HashMap<String, Any>()
        addAnalyticsDefaultData(
            screenViewMap,
            screenView
        )
        // Unlike the other log methods, a screen view requires an activity: when it is null, a
        // NullPointerException is thrown before anything is written, and the caller receives it.
        screenView.activity?.also { activity -> screenViewMap["activity"] = activity }
            ?: (throw NullPointerException())
        screenViewRef.updateChildren(screenViewMap, object : DatabaseReference.CompletionListener {
            override fun onComplete(databaseError : DatabaseError?, reference : DatabaseReference) {
                if (databaseError != null) {
                    logDbError(
                        databaseError,
                        "FirebaseDataAccess.logScreenView",
                        screenView.user
                    )
                }
            }
        })
    }

    /**
     * Log logPushOpen in the `PushOpen` event
     */
    fun logPushOpen(pushOpen : AppAnalyticsPushOpen) {
        val database = FirebaseDatabase.getInstance()
        val pushOpenRef = database.reference.child(ANALYTICS).child(PUSH_OPEN).child(pushOpen.id)
        val pushOpenMap = HashMap<String, Any>()
        addAnalyticsDefaultData(
            pushOpenMap,
            pushOpen
        )
        // push_id and message are always written, while title is added only when present.
        pushOpenMap["push_id"] = pushOpen.pushId
        pushOpenMap["message"] = pushOpen.message
        pushOpen.title?.also { title -> pushOpenMap["title"] = title }
        pushOpenRef.updateChildren(pushOpenMap, object : DatabaseReference.CompletionListener {
            override fun onComplete(databaseError : DatabaseError?, reference : DatabaseReference) {
                if (databaseError != null) {
                    logDbError(
                        databaseError,
                        "FirebaseDataAccess.logPushOpen",
                        pushOpen.user
                    )
                }
            }
        })
    }

    /**
     * Log CompanyAttach in the `CompanyAttach` event
     */
    fun logCompanyAttachAnalyticsEvent(analyticsEvent : AppAnalytics) {
        val database = FirebaseDatabase.getInstance()
        // Accepts the base AppAnalytics type, so only the default fields end up under
        // CompanyAttach, whatever subtype is passed.
        val companyAttachRef = database.reference.child(ANALYTICS).child(COMPANY_ATTACH).child(analyticsEvent.id)
        val companyAttachMap = HashMap<String, Any>()
        addAnalyticsDefaultData(
            companyAttachMap,
            analyticsEvent
        )
        companyAttachRef.updateChildren(companyAttachMap, object : DatabaseReference.CompletionListener {
            override fun onComplete(databaseError : DatabaseError?, reference : DatabaseReference) {
                if (databaseError != null) {
                    logDbError(
                        databaseError,
                        "FirebaseDataAccess.logCompanyAttachAnalyticsEvent",
                        analyticsEvent.user
                    )
                }
            }
        })
    }

    /**
     * Fills the fields every event shares: the id, the user dictionary only when a user is set,
     * the app version, device data converted by FirebaseMapper, the type's tag, and the date both
     * as its toString text and as a millisecond number.
     */
    private fun addAnalyticsDefaultData(
        analyticsMap : HashMap<String, Any>, appAnalytics : AppAnalytics
    ) {
        analyticsMap["id"] = appAnalytics.id
        appAnalytics.user?.also { user -> analyticsMap["user"] = user.mapToDict() }
        analyticsMap["app_version"] = appAnalytics.appVersion
        analyticsMap["device_data"] =
            FirebaseMapper.deviceDataToMap(appAnalytics.deviceData)
        analyticsMap["analytics_type"] = appAnalytics.type.tag
        analyticsMap["date"] = appAnalytics.date.toString()
        analyticsMap["date_in_millis"] = appAnalytics.dateMillis
    }

    override fun generateId() : String {
        val database = FirebaseDatabase.getInstance()
        // push() only creates a local reference with a unique, time-ordered key and writes
        // nothing, so the key can serve as an id for any node.
        return database.reference.push().key
    }

    companion object {
        /**
         * by lazy creates the instance on first access, and its default synchronized mode creates
         * it only once across threads.
         */
        val instance : FirebaseDataAccess by lazy { FirebaseDataAccess() }
    }
}
