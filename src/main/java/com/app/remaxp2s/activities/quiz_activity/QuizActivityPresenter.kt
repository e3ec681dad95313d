/*
 * Connects the quiz screen to QuizActivityInteractor: it loads the score and then the cards, feeds
 * each answer or found word into both the report list and the score mappers, and on finish saves
 * the score and opens the result screen. Each answer callback records a report, updates the
 * matching mapper, unlocks the navigation buttons and pushes the refreshed running total to the
 * contract. Progress is shown around the asynchronous loads and the save, and errors go to
 * handleException tagged with the step that failed.
 */
package com.app.remaxp2s.activities.quiz_activity

import com.app.remaxp2s.business.models.User
import com.app.remaxp2s.business.quiz.AnswerState
import com.app.remaxp2s.business.quiz.cards.Card
import com.app.remaxp2s.business.quiz.cards.CardImage
import com.app.remaxp2s.business.quiz.cards.CardInfo
import com.app.remaxp2s.business.quiz.cards.CardQuestion
import com.app.remaxp2s.business.quiz.cards.CardTrueOrFalse
import com.app.remaxp2s.business.quiz.cards.CardVideo
import com.app.remaxp2s.business.quiz.cards.CardWordSearch
import com.app.remaxp2s.business.score.QuizAnswersMapper
import com.app.remaxp2s.business.score.QuizWordSearchMapper
import com.app.remaxp2s.interfaces.OnAnswerStateChangedListener
import com.app.remaxp2s.interfaces.OnWordSearchFoundListener

class QuizActivityPresenter(
    user: User,
    val quizId: String,
    val companyId: String,
    private val quizTitle: String,
    val quizActivityContract: QuizActivityContract
) : OnAnswerStateChangedListener, OnWordSearchFoundListener {
    internal val interactor = QuizActivityInteractor(user, quizId, companyId)

    /**
     * These read through to the interactor, so callers get the same live list and mappers the
     * interactor updates.
     */
    val quizCards: ArrayList<Card>
        get() = interactor.quizCards

    val user: User?
        get() = interactor.user

    val quizAnswersMapper: QuizAnswersMapper
        get() = interactor.quizAnswersMapper

    val quizWordSearchMapper: QuizWordSearchMapper
        get() = interactor.quizWordSearchMapper

    /**
     * The score loads before the cards, so a failed score fetch stops before any cards are
     * requested, and the cached score is what finishQuiz later relies on; on either failure
     * callback is not called.
     */
    fun initData(callback: () -> Unit) {
        quizActivityContract.showProgressView()
        interactor.getCompleteScore { exc, completeScore ->
            if (exc != null) {
                quizActivityContract.hideProgressView()
                quizActivityContract.handleException(exc, "getScore")
                return@getCompleteScore
            }
            // A null score arriving without an exception throws here.
            quizActivityContract.setScoreMultiplier(completeScore!!.multiplier)
            interactor.initQuizElements { exc ->
                quizActivityContract.hideProgressView()
                if (exc != null) {
                    quizActivityContract.handleException(exc, "getCards")
                    return@initQuizElements
                }
                quizActivityContract.updateQuizProgressBar(0)
                callback()
            }
        }
    }

    fun finishQuiz() {
        quizActivityContract.showProgressView()
        interactor.computeAndSaveScore { exc ->
            quizActivityContract.hideProgressView()
            if (exc != null) {
                quizActivityContract.handleException(exc, "saveScore")
                return@computeAndSaveScore
            }
            // Found words count on both sides, e.g. 3 correct, 1 wrong, 1 pending and 2 found
            // words report 5 out of 7.
            val totalAnswers = interactor.quizAnswersMapper.correctAnswers +
                    interactor.quizAnswersMapper.pendingAnswers + interactor.quizAnswersMapper.wrongAnswers
            val totalWordSearch = interactor.quizWordSearchMapper.getWordsFoundCount()
            quizActivityContract.startQuizResultActivity(quizId, companyId,
                quizTitle, interactor.quizAnswersMapper.correctAnswers + totalWordSearch,
                totalAnswers + totalWordSearch
            )
        }
    }

    /**
     * Builds the payload for leaving the quiz at currentPosition: quizId and the timed events are
     * always included, and card details only when the position is below the card count.
     */
    fun generateQuizExitEventData(currentPosition: Int, timedEventsMap: HashMap<String, Any>): HashMap<String, Any> {
        val map = HashMap<String, Any>()
        map["quizId"] = quizId
        map["timedEvents"] = timedEventsMap
        if (currentPosition < interactor.quizCards.size) {
            val card = interactor.quizCards[currentPosition]
            map["cardId"] = card.id
            map["cardType"] = card.type.type
            // Status is added only when the mapper holds an answer for this position.
            if (card is CardQuestion) {
                map["question"] = card.question
                val answer = interactor.quizAnswersMapper.getAnswer(currentPosition)
                if (answer != null) {
                    map["status"] = answer.state
                }
            } else if (card is CardInfo) {
                map["info"] = card.info
            } else if (card is CardImage) {
                map["title"] = card.title
            } else if (card is CardVideo) {
                map["title"] = card.title
            } else if (card is CardWordSearch) {
                map["title"] = card.title
                map["word"] = card.word
                map["word_found"] = interactor.quizWordSearchMapper.getWordFoundStatus(card.id)
            } else if (card is CardTrueOrFalse) {
                map["title"] = card.title
                val answer = interactor.quizAnswersMapper.getAnswer(currentPosition)
                if (answer != null) {
                    map["status"] = answer.state
                }
            }
        }
        return map
    }

    /**
     * The mapper is updated before the total is recomputed, so the pushed score already includes
     * this answer.
     */
    override fun onAnswerStateChanged(position: Int, state: AnswerState, selectedAnswer: Int, elapsedTime: Int) {
        val card = interactor.quizCards[position]
        interactor.addCardQuestionReport(card.id, state, elapsedTime, selectedAnswer)
        interactor.quizAnswersMapper.addAnswer(position, state)
        quizActivityContract.unlockBothButtons()
        quizActivityContract.setTotalScore(interactor.getCurrentComputedScore())
    }

    /**
     * Word searches are keyed by card id rather than position, and only found words are reported
     * here.
     */
    override fun onWordSearchFound(cardId: String, word: String) {
        interactor.quizWordSearchMapper.addWordSearch(cardId, true)
        interactor.addCardWordSearchReport(cardId, word, true)
        quizActivityContract.unlockBothButtons()
        quizActivityContract.setTotalScore(interactor.getCurrentComputedScore())
    }

    /**
     * Same flow as onAnswerStateChanged, but no selected answer is recorded.
     */
    fun onTrueOrFalseOptionSelected(position: Int, answerState: AnswerState, elapsedTime: Int) {
        val card = interactor.quizCards[position]
        interactor.addCardTrueOrFalseReport(card.id, answerState, elapsedTime)
        interactor.quizAnswersMapper.addAnswer(position, answerState)
        quizActivityContract.unlockBothButtons()
        quizActivityContract.setTotalScore(interactor.getCurrentComputedScore())
    }
}
