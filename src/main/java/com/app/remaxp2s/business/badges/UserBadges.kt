/*
 * Holds one user's badge list and answers membership and type queries over it.
 */
package com.app.remaxp2s.business.badges

import com.app.remaxp2s.business.models.User

open class UserBadges(val user:User, val badges: ArrayList<Badge>) {
    fun hasBadge(badge:Badge):Boolean {
        // Matches by id, so another instance with the same id counts.
        return badges.any {

            it.id == badge.id
        }
    }

    fun addBadge(badge:Badge) {
        // Appends even when a badge with the same id is already present.
        badges.add(badge)
    }

    fun getBadgesOfType(type:BadgeType) : List<Badge> {
        return badges.filter {
            it.type == type
        }
    }
}
