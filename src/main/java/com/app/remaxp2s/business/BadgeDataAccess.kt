/*
 * Asynchronous badge storage contract: loads a user's badges and adds a badge to a user, reporting
 * through callbacks.
 */
package com.app.remaxp2s.business

import com.app.remaxp2s.business.badges.Badge
import com.app.remaxp2s.business.badges.UserBadges
import com.app.remaxp2s.business.models.User

interface BadgeDataAccess {
    fun getUserBadges(user:User, callback: (e:Exception, userBadges:UserBadges?) -> Unit)
    fun addBadgeToUser(user:User, badge:Badge, callback: (e:Exception, badge:Badge?) -> Unit)
}
