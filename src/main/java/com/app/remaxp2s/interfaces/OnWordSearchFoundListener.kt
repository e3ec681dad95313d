/*
 * Callback reporting a word found in a word search and its card id.
 */
package com.app.remaxp2s.interfaces

interface OnWordSearchFoundListener {

    fun onWordSearchFound(cardId: String, word: String)
}
