/*
 * Pairs a score value with its user, with the id stored in BaseElement.
 */
package com.app.remaxp2s.business.score

import com.app.remaxp2s.business.models.BaseElement
import com.app.remaxp2s.business.models.User

class Score(id: String, val score: Int, val user: User) : BaseElement(id)
