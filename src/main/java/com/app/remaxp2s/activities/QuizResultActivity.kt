/*
 * Shows the outcome of a finished quiz. It reads the quiz id, answer counts, company, title and
 * next-quiz id from the launching Intent, then fills in the signed-in user's name and picture. It
 * fetches the quiz's feedback messages and picks a message and a number of lit stars from the
 * fraction of correct answers. The buttons close the screen, restart the same quiz, or fetch the
 * next quiz and open QuizActivity for it. The progress view is shown before each network call and
 * hidden first thing in that call's callback.
 */
package com.app.remaxp2s.activities

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.app.remaxp2s.R
import com.app.remaxp2s.activities.quiz_activity.QuizActivity
import com.app.remaxp2s.business.Session
import com.app.remaxp2s.business.models.User
import com.app.remaxp2s.firebase.FirebaseQuizAccess
import com.app.remaxp2s.firebase.FirebaseQuizFeedbackAccess
import com.app.remaxp2s.firebase.FirebaseSession
import com.app.remaxp2s.firebase.ResultMessages
import com.squareup.picasso.Picasso
import de.hdodenhof.circleimageview.CircleImageView

class QuizResultActivity : BaseActivity() {
    val session: Session = FirebaseSession.instance
    /**
     * Assigned in onCreate before loadData runs, because the feedback request in loadData reads
     * it.
     */
    private lateinit var quizId: String
    /**
     * Ordered lowest to highest, so setStars lights them left to right as the score rises.
     */
    private lateinit var stars : Array<ImageView>

    /**
     * These keys both read this screen's extras and build the Intent that startNewQuizActivity
     * sends to QuizActivity.
     */
    companion object {
        const val QUIZ_ID = "QUIZ_ID"
        const val NEXT_QUIZ_ID = "NEXT_QUIZ_ID"
        const val TOTAL_ANSWERS = "TOTAL_ANSWERS"
        const val CORRECT_ANSWERS = "CORRECT_ANSWERS"
        const val COMPANY_ID = "COMPANY_ID"
        const val QUIZ_TITLE = "QUIZ_TITLE"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quiz_result)

        setProgressView(findViewById<ProgressBar>(R.id.quiz_result_progress_bar))
        stars = arrayOf(
                findViewById(R.id.quiz_result_star_0), findViewById(R.id.quiz_result_star_1),
                findViewById(R.id.quiz_result_star_2), findViewById(R.id.quiz_result_star_3),
                findViewById(R.id.quiz_result_star_4)
        )

        // Must come before the loadData call below, which uses quizId for its request.
        quizId = intent.getStringExtra(QUIZ_ID)
        val totalAnswers = intent.getIntExtra(TOTAL_ANSWERS, 0)
        val correctAnswers = intent.getIntExtra(CORRECT_ANSWERS, 0)
        val companyId = intent.getStringExtra(COMPANY_ID)
        val quizTitle = intent.getStringExtra(QUIZ_TITLE)
        val nextQuizId = intent.getStringExtra(NEXT_QUIZ_ID)

        // Without a signed-in user, neither the profile nor any feedback or stars are shown.
        session.user?.let { loadData(it, totalAnswers, correctAnswers) }

        findViewById<TextView>(R.id.quiz_result_exit_button).setOnClickListener {
            finish()
        }

        findViewById<ImageButton>(R.id.quiz_result_back_arrow).setOnClickListener {
            finish()
        }

        findViewById<Button>(R.id.quiz_result_answer_new_quiz).setOnClickListener {
            // Captured from the launching Intent, so a quiz with no successor just closes this
            // screen.
            if (nextQuizId == null) {
                finish()
            } else {
                showProgressView()
                FirebaseQuizAccess().getQuiz(nextQuizId) { error, quiz ->
                    hideProgressView()
                    if (error != null){
                        Log.e(javaClass.simpleName, error.message)
                        analyticsManager.logException(analyticsManager.getException(error, "fetchNextQuizData", session.user, javaClass.simpleName))
                        showErrorSnackbar(R.string.error_default)
                    } else {
                        // Relies on the callback giving a non-null quiz whenever error is null.
                        startNewQuizActivity(quiz!!.id, quiz.companyId, quiz.title, quiz.nextQuizId)
                    }
                }
            }
        }

        findViewById<Button>(R.id.quiz_result_redo_quiz).setOnClickListener {
            startNewQuizActivity(quizId, companyId, quizTitle, nextQuizId)
        }

        // With no next quiz, the new-quiz button is hidden and the redo button gets the redo text.
        if (nextQuizId == null) {
            findViewById<Button>(R.id.quiz_result_answer_new_quiz).visibility = View.GONE
            findViewById<Button>(R.id.quiz_result_redo_quiz).text = getString(R.string.redo_quiz)
        }
    }

    /**
     * Finishes this screen after starting the quiz, so going back from the quiz does not return to
     * this result.
     */
    fun startNewQuizActivity(quizId: String, companyId: String, quizTitle: String, nextQuizId: String?) {
        val intent = Intent(this@QuizResultActivity, QuizActivity::class.java)
        intent.putExtra(QUIZ_ID, quizId)
        intent.putExtra(COMPANY_ID, companyId)
        intent.putExtra(QUIZ_TITLE, quizTitle)
        intent.putExtra(NEXT_QUIZ_ID, nextQuizId)
        startActivity(intent)
        finish()
    }

    private fun loadData(user: User, totalAnswers: Int, correctAnswers: Int) {
        findViewById<TextView>(R.id.quiz_result_username).text = user.username

        val url = user.picUrl
        // The picture is loaded only when a URL exists; if Picasso fails to load it, the blank
        // square drawable is shown instead.
        if (url != null){
            Picasso.with(this)
                    .load(url)
                    .error(R.drawable.com_facebook_profile_picture_blank_square)
                    .into(findViewById<CircleImageView>(R.id.quiz_result_prof_pic))
        }

        showProgressView()
        FirebaseQuizFeedbackAccess().getQuizResultMessages(quizId) {error, result ->
            hideProgressView()
            if (error != null){
                Log.e(javaClass.simpleName, error.message)
                analyticsManager.logException(analyticsManager.getException(error, "getQuizResultMessages", session.user, javaClass.simpleName))
                showErrorSnackbar(R.string.error_default)
            } else if (result != null) {
                // Greets the user by the first space-separated word, so "Ana Silva" becomes "Ana".
                setViewsForFeedback(user.username.split(" ").first(), totalAnswers, correctAnswers, result)
            }
        }
    }

    private fun setViewsForFeedback(username: String, totalAnswers: Int, correctAnswers: Int, result: ResultMessages) {
        // For example, 3 correct of 4 gives 0.75. With both counts at the default 0, the result is
        // NaN, every comparison below is false, and the all-wrong message is shown with no stars
        // lit.
        val percent = (correctAnswers.toDouble() / totalAnswers.toDouble())

        setStars(percent)

        // Branches are checked from the highest score down, so 1.0 takes the all-correct message
        // before the 0.5 test could match.
        when {
            percent == 1.0 -> findViewById<TextView>(R.id.quiz_result_feeback_text).text = result.getAllCorrectMessage(username, correctAnswers, totalAnswers)
            percent >= 0.5 -> findViewById<TextView>(R.id.quiz_result_feeback_text).text = result.getHalfOrMoreMessage(username, correctAnswers, totalAnswers)
            percent > 0 -> findViewById<TextView>(R.id.quiz_result_feeback_text).text = result.getLessThanHalfMessage(username, correctAnswers, totalAnswers)
            else -> findViewById<TextView>(R.id.quiz_result_feeback_text).text = result.getAllWrongMessage(username, correctAnswers, totalAnswers)
        }
    }

    /**
     * Only turns stars yellow and never resets them. For example, 0.75 lights stars 0 to 3. A
     * score of exactly 0.25 lights only star 0, because the second test is strict.
     */
    private fun setStars(percent: Double) {
        if (percent > 0) stars[0].setImageResource(R.drawable.ic_star_yellow_48px)
        if (percent > 0.25) stars[1].setImageResource(R.drawable.ic_star_yellow_48px)
        if (percent >= 0.5) stars[2].setImageResource(R.drawable.ic_star_yellow_48px)
        if (percent >= 0.75) stars[3].setImageResource(R.drawable.ic_star_yellow_48px)
        if (percent == 1.0) stars[4].setImageResource(R.drawable.ic_star_yellow_48px)
    }
}
