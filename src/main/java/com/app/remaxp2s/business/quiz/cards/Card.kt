/*
 * Base quiz card holding its kind and position; the id goes to BaseElement.
 */
package com.app.remaxp2s.business.quiz.cards

import com.app.remaxp2s.business.models.BaseElement

open class Card(id: String, val type: CardType, val pos: Int) : BaseElement(id)
