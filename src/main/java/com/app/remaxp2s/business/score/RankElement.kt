/*
 * Holds one user's score and position within a ranking.
 */
package com.app.remaxp2s.business.score

import com.app.remaxp2s.business.models.User

class RankElement(val user: User, val score: Int, val position: Int) {

}
