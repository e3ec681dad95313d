/*
 * Answer outcomes whose state strings match their constant names, parsed back by getAnswerState.
 */
package com.app.remaxp2s.business.quiz

enum class AnswerState(val state: String) {

    NotAnswered("NotAnswered"),
    TimedOut("TimedOut"),
    CorrectAnswer("CorrectAnswer"),
    WrongAnswer("WrongAnswer");

    companion object {
        fun getAnswerState(state: String): AnswerState {
            // Exact, case-sensitive match; unknown text such as "timedout" falls back to
            // NotAnswered.
            return when(state) {
                "TimedOut" -> TimedOut
                "CorrectAnswer" -> CorrectAnswer
                "WrongAnswer" -> WrongAnswer
                else -> NotAnswered
            }
        }
    }
}
