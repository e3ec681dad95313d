/*
 * Loads a quiz's cards and the user's stored score, collects one report per answer, and on finish
 * turns the live score into a saved score update. initQuizElements seeds the two mappers from the
 * fetched cards, the add methods append reports, and getCurrentComputedScore sums the mappers.
 * getCompleteScore must deliver a score before computeAndSaveScore runs, because the latter reads
 * the cached completeScore with !! and throws if it is still null.
 */
package com.app.remaxp2s.activities.quiz_activity

import com.app.remaxp2s.business.CardsDataAccess
import com.app.remaxp2s.business.IdGenerator
import com.app.remaxp2s.business.ScoreDataAccess
import com.app.remaxp2s.business.models.User
import com.app.remaxp2s.business.quiz.AnswerState
import com.app.remaxp2s.business.quiz.QuizReport
import com.app.remaxp2s.business.quiz.cards.Card
import com.app.remaxp2s.business.quiz.cards.CardQuestion
import com.app.remaxp2s.business.quiz.cards.CardReport
import com.app.remaxp2s.business.quiz.cards.CardReportQuestion
import com.app.remaxp2s.business.quiz.cards.CardReportTrueOrFalse
import com.app.remaxp2s.business.quiz.cards.CardReportWordSearch
import com.app.remaxp2s.business.quiz.cards.CardTrueOrFalse
import com.app.remaxp2s.business.quiz.cards.CardWordSearch
import com.app.remaxp2s.business.score.CompleteScore
import com.app.remaxp2s.business.score.QuizAnswersMapper
import com.app.remaxp2s.business.score.QuizWordSearchMapper
import com.app.remaxp2s.firebase.FirebaseDataAccess
import com.app.remaxp2s.firebase.FirebaseQuizAccess
import com.app.remaxp2s.firebase.FirebaseScoreAccess

class QuizActivityInteractor(val user: User, val quizId: String, val companyId: String) {
    /**
     * Cards in fetch order; a card's list index is the position key used by the answer mapper and
     * by the presenter's callbacks.
     */
    var quizCards = arrayListOf<Card>()
    /**
     * Reports pile up here in answer order and are sent all together inside the QuizReport on
     * save.
     */
    var cardsReport = arrayListOf<CardReport>()
    private var completeScore: CompleteScore? = null

    val quizAnswersMapper = QuizAnswersMapper()
    val quizWordSearchMapper = QuizWordSearchMapper()
    private val scoreDataAccess: ScoreDataAccess = FirebaseScoreAccess()
    private val cardsDataAccess: CardsDataAccess = FirebaseQuizAccess()
    private val idGenerator: IdGenerator = FirebaseDataAccess.instance

    fun initQuizElements(callback: (exception: Exception?) -> Unit) {
        // Each question and true-or-false card is seeded as NotAnswered under its list index, and
        // each word search as not found under its card id; if cards is null nothing is added, and
        // the callback still receives the exception.
        cardsDataAccess.getCards(quizId) { exc, cards ->
            if (cards != null) {
                quizCards.addAll(cards)
                quizCards.forEachIndexed { index, card ->
                    if (card is CardQuestion) {
                        quizAnswersMapper.addAnswer(index, AnswerState.NotAnswered)
                    }
                    if (card is CardWordSearch) {
                        quizWordSearchMapper.addWordSearch(card.id, false)
                    }
                    if (card is CardTrueOrFalse) {
                        quizAnswersMapper.addAnswer(index, AnswerState.NotAnswered)
                    }
                }
            }
            callback.invoke(exc)
        }
    }

    fun addCardQuestionReport(cardId: String, answerState: AnswerState, time: Int, selectedAnswer: Int) {
        // Each call appends a new report with a fresh id, so answering the same card twice yields
        // two reports.
        cardsReport.add(CardReportQuestion(idGenerator.generateId(), cardId, quizId, answerState, time, selectedAnswer))
    }

    fun addCardWordSearchReport(cardId: String, word: String, found: Boolean) {
        cardsReport.add(CardReportWordSearch(idGenerator.generateId(), cardId, quizId, word, found))
    }

    fun addCardTrueOrFalseReport(cardId: String, answerState: AnswerState, time: Int) {
        cardsReport.add(CardReportTrueOrFalse(idGenerator.generateId(), cardId, quizId, time, answerState))
    }

    fun getCompleteScore(callback: (exception: Exception?, completeScore: CompleteScore?) -> Unit) {
        scoreDataAccess.getScore(user, companyId, quizId) { exc, score ->
            completeScore = score
            callback.invoke(exc, completeScore)
        }
    }

    fun computeAndSaveScore(callback: (exception: Exception?) -> Unit) {
        val currentProductScore: Int = (getCurrentComputedScore() * completeScore!!.multiplier).toInt()
        // Only the improvement over the previous quiz score is added to the totals
        val diff: Int = if (completeScore!!.quizScore?.let { currentProductScore > it } != false) {
            currentProductScore - (completeScore!!.quizScore ?: 0)
        } else {
            0
        }
        // Every total grows by the same diff, so quizScore ends at the best result so far (30 then
        // 50 gives 50, 30 then 20 stays 30), while times grows on every save and null counts start
        // from 0.
        val newCompleteScore = CompleteScore(
            user,
            completeScore!!.userScore + diff,
            (completeScore!!.companyScore ?: 0) + diff,
            (completeScore!!.quizScore ?: 0) + diff,
            (completeScore!!.times ?: 0) + 1
        )

        // The report keeps the full current score and multiplier, not the diff.
        val quizReport = QuizReport(idGenerator.generateId(), user, quizId, cardsReport, currentProductScore, completeScore!!.multiplier)

        scoreDataAccess.saveScore(newCompleteScore, companyId, quizId, quizReport) { exc, _ ->
            callback.invoke(exc)
        }
    }

    fun getCurrentComputedScore(): Int {
        return quizAnswersMapper.getQuizAnsweredScore() + quizWordSearchMapper.getWordsFoundScore()
    }
}
