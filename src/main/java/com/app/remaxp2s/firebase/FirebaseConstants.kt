/*
 * Holds the node names used to build Firebase Realtime Database paths; FirebaseDataAccess joins
 * several of them, for example Analytics, then ScreenView, then an event id.
 */
package com.app.remaxp2s.firebase

class FirebaseConstants {

    /**
     * These values are read as path segments, so changing one moves where data is written or read.
     */
    companion object {
        const val ANALYTICS = "Analytics"
        const val VALID_CREDENTIALS = "ValidCredentials"
        const val COMPANY_ATTACH = "CompanyAttach"
        const val SCORE = "Score"
        const val COMPANY_SCORE = "CompanyScore"
        const val PRODUCT_SCORE = "ProductScore"
        const val USER_SCORE = "UserScore"
        const val QUIZ_STARTED = "QuizStarted"
        const val QUIZ_ABANDONED = "QuizAbandoned"
        const val SCREEN_VIEW = "ScreenView"
        const val PUSH_OPEN = "PushOpen"
        const val ANDROID = "Android"
        const val PUSH_TOKENS = "PushTokens"
        const val DB_ERROR = "DbError"
        const val EXCEPTION = "Exception"
        const val USERS = "Users"
        const val USER_PING = "UserPing"
        const val QUIZ_REPORT = "QuizReport"
        const val CLUBS = "Clubs"
    }
}
