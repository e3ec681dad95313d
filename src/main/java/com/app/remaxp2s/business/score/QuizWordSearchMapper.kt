/*
 * Records for each card id whether its word was found, and scores the number of words found.
 */
package com.app.remaxp2s.business.score

import com.app.remaxp2s.business.Constants

import java.util.HashMap

class QuizWordSearchMapper {

    private val wordsFoundMap = HashMap<String, Boolean>()

    /**
     * Returns the number of words found
     */
    fun getWordsFoundCount(): Int {
        // Counts only true entries, so a card added as true and then as false is not counted.
        return wordsFoundMap.filter { it.value }.size
    }

    fun addWordSearch(cardId: String, found: Boolean) {
        wordsFoundMap[cardId] = found
    }

    fun getWordsFoundScore(): Int {
        return getWordsFoundCount() * Constants.POINTS_PER_WORD_FOUND
    }

    fun getWordFoundStatus(cardId: String): Boolean {
        // Card ids that were never added read as not found.
        return wordsFoundMap[cardId] ?: false
    }
}
