/*
 * Holds four message templates, one per score band, and fills the chosen one with a user name and
 * score by plain text substitution. Each public getter only picks its template and passes it to
 * the shared formatter, so the caller decides which band applies.
 */
package com.app.remaxp2s.firebase

class ResultMessages(
        val allCorrect: String,
        val allWrong: String,
        val halfOrMore: String,
        val lessThanHalf: String
) {

    fun getAllCorrectMessage(username: String, correctAnswers: Int, totalAnswers: Int): String {
        return getFormattedMessage(allCorrect, username, correctAnswers, totalAnswers)
    }

    fun getAllWrongMessage(username: String, correctAnswers: Int, totalAnswers: Int): String {
        return getFormattedMessage(allWrong, username, correctAnswers, totalAnswers)
    }

    fun getHalfOrMoreMessage(username: String, correctAnswers: Int, totalAnswers: Int): String {
        return getFormattedMessage(halfOrMore, username, correctAnswers, totalAnswers)
    }

    fun getLessThanHalfMessage(username: String, correctAnswers: Int, totalAnswers: Int): String {
        return getFormattedMessage(lessThanHalf, username, correctAnswers, totalAnswers)
    }

    /**
     * Replaces every occurrence of each placeholder, for example "Well done %username:
     * %correctAnswers/%totalAnswers" with ("user1", 3, 5) gives "Well done user1: 3/5"; a template
     * without placeholders comes back unchanged.
     */
    private fun getFormattedMessage(message: String, username: String, correctAnswers: Int, totalAnswers: Int): String {
        return message.replace("%username", username)
                .replace("%correctAnswers", correctAnswers.toString())
                .replace("%totalAnswers", totalAnswers.toString())
    }
}
