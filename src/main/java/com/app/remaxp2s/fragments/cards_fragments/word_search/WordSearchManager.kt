/*
 * Picks a random straight placement for a word in a rows-by-columns grid and returns it as a
 * boolean mask of the cells the word covers. initWord draws one of three directions with equal
 * odds. The matching setter then picks a random start so that the word ends inside the grid, and
 * fills a fresh all-false mask indexed [column][row].
 */
package com.app.remaxp2s.fragments.cards_fragments.word_search

import java.util.Random

typealias Matrix2d<T> = Array<Array<T>>

inline fun <reified T> matrix2d(height: Int, width: Int, initialize: () -> T): Matrix2d<T> = Array(height, { Array(width, { initialize() }) })

internal class WordSearchManager(private val rows: Int,
                                        private val columns: Int) {
  infix fun initWord(word: String): Matrix2d<Boolean> {
    return setForDirection(word, getRandomDirection())
  }

  private fun setForDirection(word: String, direction: WordDirection): Matrix2d<Boolean> =
      when (direction) {
        WordDirection.HORIZONTAL -> setHorizontalWord(word)
        WordDirection.VERTICAL -> setVerticalWord(word)
        else -> setTransversalWord(word)
      }

  private fun setVerticalWord(word: String): Matrix2d<Boolean> {
    val topMargin = rows - word.length
    // The start row ranges over 0..topMargin inclusive: with 10 rows and a 4-letter word,
    // nextInt(7) gives 0..6, so the last letter lands at most on row 9.
    val randTop = if (topMargin > 0) Random().nextInt(topMargin + 1) else 0
    val randColumn = Random().nextInt(columns)
    val result = matrix2d(columns, rows, { false })
    for (i in randTop..randTop + word.length - 1) {
      result[randColumn][i] = true
    }
    return result
  }

  private fun setHorizontalWord(word: String): Matrix2d<Boolean> {
    val leftMargin = columns - word.length
    val randLeft = if (leftMargin > 0) Random().nextInt(leftMargin + 1) else 0
    val randRow = Random().nextInt(rows)

    val result = matrix2d(columns, rows, { false })
    for (i in randLeft..randLeft + word.length - 1) {
      result[i][randRow] = true
    }
    return result
  }

  private fun setTransversalWord(word: String): Matrix2d<Boolean> {
    val rightMargin = columns - word.length
    val bottomMargin = rows - word.length
    val randTop = if (bottomMargin > 0) Random().nextInt(bottomMargin + 1) else 0
    val randLeft = if (rightMargin > 0) Random().nextInt(rightMargin + 1) else 0
    val result = matrix2d(columns, rows, { false })

    // Each letter advances one column and one row, drawing a down-right diagonal from the random
    // top-left start.
    for (i in 0..word.length-1) {
      result[randLeft + i][randTop + i] = true
    }
    return result
  }

  private fun getRandomDirection(): WordDirection {
    // nextInt(3) yields 0, 1 or 2, and each value maps to exactly one direction.
    val randNum = Random().nextInt(3)
    return when {
      randNum < 1 -> WordDirection.HORIZONTAL
      randNum < 2 -> WordDirection.VERTICAL
      else -> WordDirection.TRANSVERSAL
    }
  }
}
