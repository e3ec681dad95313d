/*
 * Tests the quiz rules without any screens: the multiplier taken from the attempt count, the
 * answer and word counters, score saving, card mapping, message placeholders, word placement and
 * the card timers. The presenters are driven through fake views that append to the shared log.
 * Each check helper clears that log, runs its block, then idles 60 s so that any 45 s timer has
 * finished before the log is compared.
 */
package com.app.remaxp2s

import com.app.remaxp2s.TestData.db
import com.app.remaxp2s.TestData.idle
import com.app.remaxp2s.TestData.idleFor
import com.app.remaxp2s.TestData.read
import com.app.remaxp2s.activities.quiz_activity.QuizActivityInteractor
import com.app.remaxp2s.business.models.User
import com.app.remaxp2s.business.quiz.AnswerState
import com.app.remaxp2s.business.quiz.AnswerState.CorrectAnswer
import com.app.remaxp2s.business.quiz.AnswerState.NotAnswered
import com.app.remaxp2s.business.quiz.AnswerState.TimedOut
import com.app.remaxp2s.business.quiz.AnswerState.WrongAnswer
import com.app.remaxp2s.business.quiz.cards.CardQuestion
import com.app.remaxp2s.business.quiz.cards.CardTrueOrFalse
import com.app.remaxp2s.business.quiz.cards.CardWordSearch
import com.app.remaxp2s.business.score.CompleteScore
import com.app.remaxp2s.business.score.QuizAnswersMapper
import com.app.remaxp2s.business.score.QuizWordSearchMapper
import com.app.remaxp2s.firebase.FirebaseMapper
import com.app.remaxp2s.firebase.ResultMessages
import com.app.remaxp2s.fragments.cards_fragments.quiz_slide_page.QuizSlidePresenter
import com.app.remaxp2s.fragments.cards_fragments.quiz_slide_page.QuizSlideViewContract
import com.app.remaxp2s.fragments.cards_fragments.true_or_false.TrueOrFalsePresenter
import com.app.remaxp2s.fragments.cards_fragments.true_or_false.TrueOrFalseViewContract
import com.app.remaxp2s.fragments.cards_fragments.word_search.WordSearchManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules jobs 6-8 rest on: score, counters, card mapping, messages, word placement, card timers. */
@RunWith(RobolectricTestRunner::class)
class QuizRulesTest {

    private val user = User("u1", "Ana Lima", "ana@example.com")
    private val log = mutableListOf<String>()

    @Before
    fun setUp() = TestData.reset()

    @Test
    fun multiplierAndCounters() {
        // The multiplier falls with the stored attempt count: null or 0 gives 1.4, 1 gives 1.2, 2
        // gives 1.1, and 3 or more gives 1.0.
        assertEquals(listOf(1.4, 1.4, 1.2, 1.1, 1.0, 1.0),
            listOf(null, 0, 1, 2, 3, 7).map { CompleteScore(user, 0, null, null, it).multiplier })

        val answers = QuizAnswersMapper()
        // Three slots are first filled with NotAnswered. Adding again at the same index replaces
        // that slot, so one correct and one wrong leave one pending, and the score is 10 per
        // correct answer.
        listOf(NotAnswered, NotAnswered, NotAnswered).forEachIndexed { i, s -> answers.addAnswer(i, s) }
        answers.addAnswer(0, CorrectAnswer)
        answers.addAnswer(1, WrongAnswer)
        assertEquals(listOf(1, 1, 1, 10), with(answers) { listOf(correctAnswers, wrongAnswers, pendingAnswers, getQuizAnsweredScore()) })
        // TimedOut counts as wrong, so after it there are 2 wrong answers and none pending.
        answers.addAnswer(2, TimedOut)
        assertEquals(listOf(2, 0, TimedOut), listOf(answers.wrongAnswers, answers.pendingAnswers, answers.getAnswer(2)))

        val words = QuizWordSearchMapper()
        words.addWordSearch("w1", false); words.addWordSearch("w2", true); words.addWordSearch("w3", false)
        // Adding w3 again replaces its earlier false, so two words are found, each worth 10, for a
        // total of 20.
        words.addWordSearch("w3", true)
        assertEquals(listOf(2, 20, false, true), listOf(words.getWordsFoundCount(), words.getWordsFoundScore(),
            words.getWordFoundStatus("w1"), words.getWordFoundStatus("w3")))
    }

    @Test
    fun computeAndSaveScoreAddsOnlyTheImprovement() {
        // Each play builds a fresh interactor. getCompleteScore loads the stored scores and
        // attempts before computeAndSaveScore runs, and each step is idled so its database work
        // finishes first.
        fun play(correct: Int): Map<*, *> {
            val interactor = QuizActivityInteractor(user, "q1", "c1")
            interactor.getCompleteScore { _, _ -> }
            idle()
            repeat(correct) { interactor.quizAnswersMapper.addAnswer(it, CorrectAnswer) }
            interactor.computeAndSaveScore { }
            idle()
            return read("Score") as Map<*, *>
        }
        // Walks the nested maps one path segment at a time.
        fun Map<*, *>.at(path: String) = path.split("/").fold(this as Any?) { m, k -> (m as Map<*, *>)[k] }

        // First attempt (x1.4): 2 correct = 20 -> 28, all added.
        val first = play(2)
        assertEquals(listOf(28L, 28L, 28L, 1L), listOf("UserScore/u1/score", "CompanyScore/c1/u1/score",
            "ProductScore/q1/u1/score", "ProductScore/q1/u1/times").map { first.at(it) })
        // Second attempt (x1.2): 1 correct = 12, below 28: nothing added, the attempt still counts.
        val second = play(1)
        assertEquals(listOf(28L, 28L, 28L, 2L), listOf("UserScore/u1/score", "CompanyScore/c1/u1/score",
            "ProductScore/q1/u1/score", "ProductScore/q1/u1/times").map { second.at(it) })
        // Both attempts are reported with their own scores, including the 12 that added nothing to
        // the totals.
        val reports = (read("QuizReport") as Map<*, *>).values.map { (it as Map<*, *>)["score"] }
        assertEquals(setOf(28L, 12L), reports.toSet())
    }

    @Test
    fun cardsAreOrderedByPosAndUnknownTypesDropped() {
        // k2 has the unknown type 42 and is dropped; the remaining cards sort by pos 1, 2 and 3
        // into k4, k1, k3.
        db("Cards/q1").setValue(mapOf(
            "k1" to mapOf("type" to 5, "pos" to 2, "title" to "T", "isTrue" to false),
            "k2" to mapOf("type" to 42, "pos" to 0),
            "k3" to mapOf("type" to 0, "pos" to 3, "question" to "Q", "correctAnswer" to 1,
                "answer0" to "a", "answer1" to "b", "answer2" to "c", "answer3" to "d"),
            "k4" to mapOf("type" to 4, "pos" to 1, "title" to "W", "word" to "casa")))
        val cards = FirebaseMapper.mapToCardsArray(TestData.snapshot("Cards/q1"))
        assertEquals(listOf("k4", "k1", "k3"), cards.map { it.id })
        assertEquals("casa", (cards[0] as CardWordSearch).word)
        assertEquals(false, (cards[1] as CardTrueOrFalse).isTrue)
        assertEquals(listOf("a", "b", "c", "d", 1), (cards[2] as CardQuestion).let { it.answers.toList() + it.correctAnswer })
    }

    @Test
    fun resultMessagesFillEveryPlaceholder() {
        // The last template uses %correctAnswers twice, and both occurrences are replaced ("1 e
        // 1").
        val messages = ResultMessages("%username: %correctAnswers/%totalAnswers", "%username 0", "meio", "%correctAnswers e %correctAnswers")
        assertEquals(listOf("Ana: 5/5", "Ana 0", "meio", "1 e 1"), listOf(messages.getAllCorrectMessage("Ana", 5, 5),
            messages.getAllWrongMessage("Ana", 0, 5), messages.getHalfOrMoreMessage("Ana", 3, 5),
            messages.getLessThanHalfMessage("Ana", 1, 5)))
    }

    @Test
    fun wordIsPlacedInOneStraightLineInsideTheGrid() {
        val directions = mutableSetOf<Pair<Int, Int>>()
        // Square grids, then ones with more columns than rows and more rows than columns.
        repeat(600) { run ->
            val (rows, columns) = listOf(10 to 10, 10 to 10, 4 to 10, 10 to 4)[run / 150]
            val word = "CORRETORES".take(1 + run % minOf(rows, columns))
            val grid = WordSearchManager(rows, columns).initWord(word)
            // The grid is indexed [x][y] with x as the column. Cells are gathered column by
            // column, which already sorts them along each of the three allowed directions.
            val cells = (0 until columns).flatMap { x -> (0 until rows).filter { y -> grid[x][y] }.map { y -> x to y } }
            assertEquals(word.length, cells.size)
            if (cells.size > 1) {
                val step = (cells[1].first - cells[0].first) to (cells[1].second - cells[0].second)
                assertTrue(step in setOf(1 to 0, 0 to 1, 1 to 1))
                assertTrue(cells.indices.all { cells[it] == (cells[0].first + it * step.first) to (cells[0].second + it * step.second) })
                directions += step
            }
        }
        // The three directions must all appear somewhere across the runs, not just some of them.
        assertEquals(3, directions.size)
    }

    @Test
    fun questionCardAnswersOrTimesOut() {
        val view = object : QuizSlideViewContract {
            override fun setProgress(remainingTime: Int, progress: Int) { if (progress == 0) log += "progress 0" }
            override fun showTimeoutLayer() { log += "timeout" }
            override fun disableQuizButtons() { log += "disabled" }
            override fun updateLayoutForSelectedAnswer(selectedAnswer: Int, correctAnswer: Int) { log += "layout $selectedAnswer $correctAnswer" }
            override fun onAnswerStateChanged(fragmentPosition: Int, currentAnswerState: AnswerState, selectedAnswer: Int, elapsedTime: Int) {
                log += "$fragmentPosition $currentAnswerState $selectedAnswer ${elapsedTime}s"
            }
        }
        fun check(expected: List<String>, block: () -> Unit) { log.clear(); block(); idleFor(60); assertEquals(expected, log) }

        // Answering wrong after 5 s reports position 3, selected answer 1 and elapsed time 5s,
        // then redraws with correct answer 2. Answering stops the timer, so progress never reaches
        // 0.
        check(listOf("3 WrongAnswer 1 5s", "layout 1 2", "disabled")) {
            QuizSlidePresenter(view, 2, 3).apply { startTimerIfNeeded(); idleFor(5); answerSelected(1) }
        }
        check(listOf("3 CorrectAnswer 2 0s", "layout 2 2", "disabled")) {
            QuizSlidePresenter(view, 2, 3).apply { startTimerIfNeeded(); answerSelected(2) }
        }
        // With no answer, progress reaches 0 and the card reports TimedOut with selected answer -1
        // after 45s.
        check(listOf("progress 0", "3 TimedOut -1 45s", "timeout", "disabled")) { QuizSlidePresenter(view, 2, 3).startTimerIfNeeded() }
        // A page rebuilt after timing out or answering keeps its state: no timer, the result redrawn.
        check(listOf("timeout", "disabled")) { QuizSlidePresenter(view, 2, 3, -1, TimedOut).apply { startTimerIfNeeded(); onStart() } }
        check(listOf("layout 0 2", "disabled")) { QuizSlidePresenter(view, 2, 3, 0, WrongAnswer).apply { startTimerIfNeeded(); onStart() } }
    }

    @Test
    fun trueOrFalseCardAnswersOrTimesOut() {
        val view = object : TrueOrFalseViewContract {
            override fun setLayoutForCorrectAnswer() { log += "correct layout" }
            override fun setLayoutForWrongAnswer() { log += "wrong layout" }
            override fun setLayoutForNotAnswered() { log += "open layout" }
            override fun onAnswerStateChanged(currentAnswerState: AnswerState, elapsedTime: Int) { log += "$currentAnswerState ${elapsedTime}s" }
            override fun setProgress(remainingTime: Int, progress: Int) { if (progress == 0) log += "progress 0" }
            override fun showTimeoutLayer() { log += "timeout" }
        }
        fun check(expected: List<String>, block: () -> Unit) { log.clear(); block(); idleFor(60); assertEquals(expected, log) }

        // Here the right answer is false, because the presenter was built with false.
        check(listOf("CorrectAnswer 7s", "correct layout")) {
            TrueOrFalsePresenter(view, false).apply { startTimerIfNeeded(); idleFor(7); answerSelected(false) }
        }
        check(listOf("WrongAnswer 0s", "wrong layout")) { TrueOrFalsePresenter(view, false).apply { startTimerIfNeeded(); answerSelected(true) } }
        check(listOf("progress 0", "TimedOut 45s", "timeout")) { TrueOrFalsePresenter(view, true).startTimerIfNeeded() }
        check(listOf("timeout", "open layout")) {
            TrueOrFalsePresenter(view, true, TimedOut).apply { startTimerIfNeeded(); onStart() }
            // A fresh presenter that has not been answered starts no timer here, and onStart only
            // draws the open layout.
            TrueOrFalsePresenter(view, true).onStart()
        }
    }
}
