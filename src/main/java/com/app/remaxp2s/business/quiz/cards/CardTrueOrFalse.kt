/*
 * Card with a title and an isTrue flag, always typed as TrueOrFalse.
 */
package com.app.remaxp2s.business.quiz.cards

class CardTrueOrFalse(id: String, val title: String, val isTrue: Boolean, pos: Int) : Card(id, CardType.TrueOrFalse, pos)
