/*
 * Stores a user's free-text feedback; the call returns nothing and takes no callback.
 */
package com.app.remaxp2s.business

import com.app.remaxp2s.business.models.User

interface FeedbackDataAccess {
    fun saveFeedback(user:User, feedback:String)
}
