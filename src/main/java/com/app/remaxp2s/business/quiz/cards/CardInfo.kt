/*
 * Card holding an info string, always typed as Info.
 */
package com.app.remaxp2s.business.quiz.cards

class CardInfo(id: String, val info: String, pos: Int) : Card(id, CardType.Info, pos)
