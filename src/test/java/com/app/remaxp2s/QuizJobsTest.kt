/*
 * End-to-end Robolectric tests of the quiz screens: each one seeds the database with
 * db(...).setValue, launches an activity through start with string and int extras, clicks views,
 * then checks the started intents, texts, drawables and stored scores. setUp resets the data and
 * signs up "Ana Lima". Her uid keys every score path, and her first name is what the result
 * messages print. The click and start helpers call idle afterwards, so asynchronous database
 * callbacks have settled before anything is asserted.
 */
package com.app.remaxp2s

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.TextView
import com.app.remaxp2s.TestData.db
import com.app.remaxp2s.TestData.idle
import com.app.remaxp2s.TestData.idleFor
import com.app.remaxp2s.TestData.read
import com.app.remaxp2s.activities.PlayVideoActivity
import com.app.remaxp2s.activities.QuizResultActivity
import com.app.remaxp2s.activities.RankingActivity
import com.app.remaxp2s.activities.SelectQuizActivity
import com.app.remaxp2s.activities.quiz_activity.QuizActivity
import com.app.remaxp2s.fragments.FragmentZoomImage
import com.app.remaxp2s.fragments.cards_fragments.word_search.WordSearchFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** Jobs 6-8: choose a quiz, play every kind of card, see the result. */
@RunWith(RobolectricTestRunner::class)
class QuizJobsTest {

    /**
     * This is a getter, so every access reads the application of the test that is currently
     * running instead of one captured when the class was built.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var uid: String

    @Before
    fun setUp() {
        TestData.reset()
        uid = TestData.signUp(name = "Ana Lima").uid
    }

    /**
     * categoryPosition decides the listing order, and nextQuizId may be null, in which case the
     * quiz has no follow-up.
     */
    private fun quiz(product: String, pos: Int, title: String, next: String? = null) = mapOf(
        "title" to title, "categoryPosition" to pos, "deadline" to "31/12", "phases" to 7, "type" to 0,
        "companyId" to "c1", "productId" to product, "backgroundImage" to "file:///none.png",
        "companyName" to "Imobiliária", "nextQuizId" to next)

    private fun <T : Activity> start(cls: Class<T>, vararg extras: Pair<String, Any?>): T {
        val intent = Intent(app, cls)
        // Only Int values become int extras. Every other value is cast to String?, so a null stays
        // a null string extra and a value of any other type throws ClassCastException.
        extras.forEach { (k, v) -> if (v is Int) intent.putExtra(k, v) else intent.putExtra(k, v as String?) }
        // setup() takes the activity through create, start and resume; the idle that follows
        // drains the looper so that loaded data is already on screen.
        return Robolectric.buildActivity(cls, intent).setup().get().also { idle() }
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.click(id: Int) { findViewById<View>(id).performClick(); idle() }
    /**
     * Returns the resource id the background drawable was inflated from, so answer highlighting
     * can be compared against R.drawable ids.
     */
    private fun bgRes(v: View) = shadowOf(v.background).createdFromResId
    /**
     * correctAnswer 2 is answer "C". The answer views are numbered from 1, so the correct answer
     * sits in fragQuestText3 / fragQuestContainer3, and fragQuestText1 is the wrong answer "A".
     */
    private fun question(pos: Int, q: String) = mapOf("type" to 0, "pos" to pos, "question" to q, "correctAnswer" to 2,
        "answer0" to "A", "answer1" to "B", "answer2" to "C", "answer3" to "D")

    @Test
    fun selectQuizListsProductQuizzesInOrderAndOpensQuizRankingAndAlert() {
        // qb is written second but has categoryPosition 1, so it lists before qa. qc belongs to p2
        // and is left out, which gives the pager a count of 2.
        db("Quizes/qa").setValue(quiz("p1", 2, "Fase 2"))
        db("Quizes/qb").setValue(quiz("p1", 1, "Fase 1", next = "qa"))
        db("Quizes/qc").setValue(quiz("p2", 0, "Outro produto"))
        val a = start(SelectQuizActivity::class.java, "PRODUCT_ID" to "p1", "PRODUCT_NAME" to "Casas", "COMPANY_ID" to "c1")
        val pager = a.findViewById<android.support.v4.view.ViewPager>(R.id.select_quiz_view_pager)
        assertEquals(2, pager.adapter!!.count)

        // Each page is selected before play is clicked, so opened[0] is the intent for qb and
        // opened[1] the intent for qa.
        val opened = listOf(0, 1).map { i ->
            pager.currentItem = i
            a.click(R.id.select_quiz_play)
            shadowOf(a).nextStartedActivity
        }
        assertEquals(QuizActivity::class.java.name, opened[0].component!!.className)
        assertEquals(listOf("qb", "c1", "Fase 1", "qa"),
            listOf("QUIZ_ID", "COMPANY_ID", "QUIZ_TITLE", "NEXT_QUIZ_ID").map { opened[0].getStringExtra(it) })
        assertEquals("qa", opened[1].getStringExtra("QUIZ_ID"))

        a.click(R.id.select_quiz_ranking_bt)
        val ranking = shadowOf(a).nextStartedActivity
        assertEquals(RankingActivity::class.java.name, ranking.component!!.className)
        assertEquals("p1", ranking.getStringExtra("PRODUCT_ID"))

        a.click(R.id.select_quiz_dashboard_button)
        // The dashboard button opens no screen; it only shows an alert whose message is the
        // unavailable_feature string.
        assertEquals(a.getString(R.string.unavailable_feature), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
    }

    @Test
    fun quizPlaysEveryCardKindSavesScoreAndOpensResult() {
        // The previous scores are user 100, company 50 and product 10 after one attempt. One
        // earlier attempt is why the multiplier shown below is x1.2.
        db("Score/UserScore/$uid/score").setValue(100)
        db("Score/CompanyScore/c1/$uid/score").setValue(50)
        db("Score/ProductScore/q1/$uid").setValue(mapOf("score" to 10, "times" to 1))
        // In pos order the cards are b (info), c (question), d (image), e (video), f (word
        // search), g (true/false) and a (question). h has the unknown type 9, so seven cards
        // remain, matching "1 de 7".
        db("Cards/q1").setValue(mapOf(
            "a" to question(6, "Segunda?"),
            "b" to mapOf("type" to 1, "pos" to 0, "info" to "Bem-vindo"),
            "c" to question(1, "Primeira?"),
            "d" to mapOf("type" to 2, "pos" to 2, "title" to "Planta", "imgUrl" to "file:///none/planta.png"),
            "e" to mapOf("type" to 3, "pos" to 3, "title" to "Aula", "videoId" to "vid42"),
            "f" to mapOf("type" to 4, "pos" to 4, "title" to "Quem vende", "word" to "corretor"),
            "g" to mapOf("type" to 5, "pos" to 5, "title" to "Vender é servir", "isTrue" to true),
            "h" to mapOf("type" to 9, "pos" to 7)))
        val extras = arrayOf("QUIZ_ID" to "q1", "COMPANY_ID" to "c1", "QUIZ_TITLE" to "Fase 1", "NEXT_QUIZ_ID" to "q2")
        val a = start(QuizActivity::class.java, *extras)
        val next = a.findViewById<TextView>(R.id.quiz_next_button)
        val prev = a.findViewById<View>(R.id.quiz_previous_btn)
        assertEquals("x1.2", a.text(R.id.quiz_score_multiplier))
        assertEquals("1 de 7", a.text(R.id.quiz_progress_txt))
        assertEquals("Bem-vindo", a.text(R.id.frag_info_text))

        // Question: locked, 45 s timer running, confirm dialog, wrong pick red and right answer green.
        a.click(R.id.quiz_next_button)
        assertEquals("Primeira?", a.text(R.id.fragQuestTitle))
        assertFalse(next.isEnabled || prev.isEnabled)
        // Ten seconds into the 45 s question timer, 45 - 10 leaves the "35 segundos" checked next.
        idleFor(10)
        assertEquals("35 segundos", a.text(R.id.fragQuestRemainingTimeText))
        a.click(R.id.fragQuestText1)
        // The answer only counts once the confirm dialog's positive button is pressed; until then
        // the navigation buttons stay disabled.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); idle()
        assertEquals(R.drawable.oval_red_background, bgRes(a.findViewById(R.id.fragQuestContainer1)))
        assertEquals(R.drawable.oval_green_background, bgRes(a.findViewById(R.id.fragQuestContainer3)))
        assertTrue(next.isEnabled && prev.isEnabled)

        // Image: a tap opens the zoom page, its arrow closes it.
        a.click(R.id.quiz_next_button)
        a.click(R.id.frag_image_content)
        val zoom = a.supportFragmentManager.fragments.single { it is FragmentZoomImage }
        zoom.view!!.findViewById<View>(R.id.fragment_image_arrow).performClick(); idle()
        assertTrue(a.supportFragmentManager.fragments.none { it is FragmentZoomImage })

        // Video: play opens PlayVideoActivity with the video id.
        a.click(R.id.quiz_next_button)
        a.click(R.id.frag_video_play_button)
        val video = shadowOf(a).nextStartedActivity
        assertEquals(PlayVideoActivity::class.java.name, video.component!!.className)
        assertEquals("vid42", video.getStringExtra(PlayVideoActivity.VIDEO_ID))

        // Word search: locked until the word is dragged across in the dialog.
        a.click(R.id.quiz_next_button)
        assertFalse(next.isEnabled)
        a.click(R.id.frag_word_search_start)
        val search = a.supportFragmentManager.fragments.single { it is WordSearchFragment }
        // The grid is taken from the WordSearchFragment dialog rather than from the activity,
        // because the drag happens inside that dialog.
        dragAcrossWord(search.view!!.findViewById(R.id.frag_word_search_grid_layout), "CORRETOR")
        assertEquals(a.getString(R.string.word_found_alert), search.view!!.findViewById<TextView>(R.id.frag_word_search_success).text)
        search.view!!.findViewById<View>(R.id.frag_word_search_exit).performClick(); idle()
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.frag_word_search_check_container).visibility)
        assertTrue(next.isEnabled)
        idleFor(2)
        // After a 2 s wait the score shows 10, which is the single found word; the question before
        // it was answered wrong and adds nothing.
        assertEquals("10", a.text(R.id.quiz_score_text))

        // True/false: locked, then the right answer.
        a.click(R.id.quiz_next_button)
        assertFalse(next.isEnabled)
        a.click(R.id.frag_true_false_true_button)
        assertEquals(a.getString(R.string.selected_correct_answer), a.text(R.id.frag_true_false_feedback_text))

        // Last question times out after 45 s; next then finishes.
        a.click(R.id.quiz_next_button)
        assertEquals("Finalizar", next.text.toString())
        // Card a is never answered, so after the full 45 s it times out, the timeout layer appears
        // and Finalizar is enabled.
        idleFor(45)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.fragQuestTimeoutLayer).visibility)
        assertTrue(next.isEnabled)
        a.click(R.id.quiz_next_button)

        val result = shadowOf(a).nextStartedActivity
        assertEquals(QuizResultActivity::class.java.name, result.component!!.className)
        // Four cards count as answers: c, f, g and a. Of these, the word search f and the
        // true/false g are correct, giving 2 of 4.
        assertEquals(listOf(2, 4), listOf("CORRECT_ANSWERS", "TOTAL_ANSWERS").map { result.getIntExtra(it, -1) })
        assertEquals("q2", result.getStringExtra("NEXT_QUIZ_ID"))
        // Raw 20 (word + true/false) x1.2 = 24; the stored 10 improves by 14.
        assertEquals(114L, read("Score/UserScore/$uid/score"))
        // The company score gains the same improvement of 14 (50 + 14 = 64). The product score is
        // replaced with 24 and its attempt count rises to 2; the "user" entry is removed before
        // comparing.
        assertEquals(64L, read("Score/CompanyScore/c1/$uid/score"))
        assertEquals(mapOf("score" to 24L, "times" to 2L), (read("Score/ProductScore/q1/$uid") as Map<*, *>) - "user")
        val report = (read("QuizReport") as Map<*, *>).values.single() as Map<*, *>
        assertEquals(listOf("q1", 24L, 1.2), listOf(report["quizId"], report["score"], report["multiplier"]))
        // Only report entries with a cardId are per-card records. The word search card f is
        // recorded with a null answerState even though it counted as correct.
        val cards = report.values.filterIsInstance<Map<*, *>>().filter { it.containsKey("cardId") }
        assertEquals(mapOf("c" to "WrongAnswer", "f" to null, "g" to "CorrectAnswer", "a" to "TimedOut"),
            cards.associate { it["cardId"] to it["answerState"] })

        // Leaving a quiz logs QuizAbandoned.
        val left = start(QuizActivity::class.java, *extras)
        left.click(R.id.quiz_exit_btn)
        assertTrue(left.isFinishing)
        val abandoned = (read("Analytics/QuizAbandoned") as Map<*, *>).values.single() as Map<*, *>
        assertEquals("q1", (abandoned["event_data"] as Map<*, *>)["quizId"])
    }

    @Test
    fun firstQuestionCardKeepsNextLockedUntilAnswered() {
        db("Cards/q1").setValue(mapOf("a" to question(0, "Primeira?"), "b" to mapOf("type" to 1, "pos" to 1, "info" to "Fim")))
        val a = start(QuizActivity::class.java, "QUIZ_ID" to "q1", "COMPANY_ID" to "c1", "QUIZ_TITLE" to "Fase 1")
        val next = a.findViewById<View>(R.id.quiz_next_button)
        // When the first card is a question, next starts out disabled and only turns on after a
        // confirmed answer; here the confirmed answer is the correct one, "C".
        assertFalse(next.isEnabled)
        a.click(R.id.fragQuestText3)
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); idle()
        assertTrue(next.isEnabled)
    }

    /** Finds the word's letters in the grid (added column by column) and drags from its first to its last cell. */
    private fun dragAcrossWord(grid: GridLayout, word: String) {
        // The lookup assumes a 10 by 10 grid whose children were added column by column, so column
        // x takes child indices x*10 to x*10+9.
        fun cell(x: Int, y: Int) = grid.getChildAt(x * 10 + y)
        // Every start cell is tried with the three directions right, down and down-right. Only the
        // upper bound needs checking because no direction steps backwards, and first() throws if
        // the word is not in the grid.
        val (start, end) = (0..9).flatMap { x -> (0..9).map { y -> x to y } }.flatMap { (x, y) ->
            listOf(1 to 0, 0 to 1, 1 to 1).map { (dx, dy) -> Triple(x, y, dx to dy) }
        }.first { (x, y, d) ->
            word.indices.all { i ->
                val cx = x + d.first * i; val cy = y + d.second * i
                cx < 10 && cy < 10 && (cell(cx, cy) as TextView).text == word[i].toString()
            }
        }.let { (x, y, d) -> cell(x, y) to cell(x + d.first * (word.length - 1), y + d.second * (word.length - 1)) }
        // The touch point is the centre of the cell in grid coordinates, shifted right by dx.
        fun touch(action: Int, v: View, dx: Float = 0f) = grid.dispatchTouchEvent(
            MotionEvent.obtain(0, 0, action, v.left + v.width / 2f + dx, v.top + v.height / 2f, 0))
        touch(MotionEvent.ACTION_DOWN, start)
        touch(MotionEvent.ACTION_MOVE, end, 1f) // a finger is never exactly straight
        touch(MotionEvent.ACTION_UP, end, 1f)
        idle()
    }

    @Test
    fun resultShowsMessageAndStarsRedoesAndOpensNextQuiz() {
        db("QuizFinishedMessages/q1").setValue(mapOf("allCorrect" to "Perfeito, %username!",
            "allWrong" to "Nenhuma, %username.", "halfOrMore" to "%username acertou %correctAnswers de %totalAnswers",
            "lessThanHalf" to "Só %correctAnswers, %username."))
        db("Quizes/q2").setValue(quiz("p1", 2, "Fase 2", next = "q3"))
        val base = arrayOf("QUIZ_ID" to "q1", "COMPANY_ID" to "c1", "QUIZ_TITLE" to "Fase 1")
        // next defaults to "q2"; passing null sends NEXT_QUIZ_ID as a null extra.
        fun result(correct: Int, next: String? = "q2") = start(QuizResultActivity::class.java,
            *base, "CORRECT_ANSWERS" to correct, "TOTAL_ANSWERS" to 4, "NEXT_QUIZ_ID" to next)
        fun Activity.yellowStars() = listOf(R.id.quiz_result_star_0, R.id.quiz_result_star_1, R.id.quiz_result_star_2,
            R.id.quiz_result_star_3, R.id.quiz_result_star_4).count {
            shadowOf(findViewById<ImageView>(it).drawable).createdFromResId == R.drawable.ic_star_yellow_48px
        }

        // Thresholds: stars at >0, >0.25, >=0.5, >=0.75, 1; messages all wrong / less than half / half or more / all correct.
        val seen = (0..4).map { n -> result(n).let { it.yellowStars() to it.text(R.id.quiz_result_feeback_text) } }
        assertEquals(listOf(0 to "Nenhuma, Ana.", 1 to "Só 1, Ana.", 3 to "Ana acertou 2 de 4",
            4 to "Ana acertou 3 de 4", 5 to "Perfeito, Ana!"), seen)

        val redo = result(3).apply { click(R.id.quiz_result_redo_quiz) }
        val again = shadowOf(redo).nextStartedActivity
        assertEquals(QuizActivity::class.java.name, again.component!!.className)
        assertEquals(listOf("q1", "c1", "Fase 1", "q2"),
            listOf("QUIZ_ID", "COMPANY_ID", "QUIZ_TITLE", "NEXT_QUIZ_ID").map { again.getStringExtra(it) })

        // The next quiz's title and its own nextQuizId come from the Quizes/q2 record seeded
        // above, not from the result screen's extras.
        val onward = result(3).apply { click(R.id.quiz_result_answer_new_quiz) }
        val next = shadowOf(onward).nextStartedActivity
        assertEquals(QuizActivity::class.java.name, next.component!!.className)
        assertEquals(listOf("q2", "c1", "Fase 2", "q3"),
            listOf("QUIZ_ID", "COMPANY_ID", "QUIZ_TITLE", "NEXT_QUIZ_ID").map { next.getStringExtra(it) })

        // Without a next quiz id, the button that opens a new quiz is hidden.
        assertEquals(View.GONE, result(3, next = null).findViewById<View>(R.id.quiz_result_answer_new_quiz).visibility)
    }
}
