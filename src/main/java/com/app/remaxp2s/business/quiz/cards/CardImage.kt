/*
 * Card with a title and an image URL, always typed as Image.
 */
package com.app.remaxp2s.business.quiz.cards

class CardImage(id: String, val title: String, val imageUrl: String, pos: Int) : Card(id, CardType.Image, pos)
