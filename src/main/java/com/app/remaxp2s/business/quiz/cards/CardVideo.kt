/*
 * Card with a title and a videoId, always typed as Video.
 */
package com.app.remaxp2s.business.quiz.cards

class CardVideo(id: String, val title: String, val videoId: String, pos: Int) : Card(id, CardType.Video, pos)
