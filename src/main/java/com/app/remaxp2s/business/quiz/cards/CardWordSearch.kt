/*
 * Card with a title and a word, always typed as WordSearch.
 */
package com.app.remaxp2s.business.quiz.cards

class CardWordSearch(id: String, val title: String, val word: String, pos: Int) : Card(id, CardType.WordSearch, pos)
