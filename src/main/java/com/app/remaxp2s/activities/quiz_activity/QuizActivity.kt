/*
 * Runs one quiz as a pager of cards: it reads the quiz and company ids from the launching intent,
 * hands them to a presenter that loads the cards, and shows one fragment per card. Selecting a
 * page locks navigation on question, true-or-false and word-search cards until they are answered
 * or found. Answers and found words from the fragments go to the presenter, and the overridden
 * view methods let the presenter update score, buttons and the final result screen. Start, stop,
 * abandon and finish moments are recorded as timed analytics events.
 */
package com.app.remaxp2s.activities.quiz_activity

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.util.Log
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView

import com.app.remaxp2s.R
import com.app.remaxp2s.activities.BaseActivity
import com.app.remaxp2s.activities.QuizResultActivity
import com.app.remaxp2s.analytics.models.TimedEvent
import com.app.remaxp2s.business.Session
import com.app.remaxp2s.business.quiz.AnswerState
import com.app.remaxp2s.business.quiz.cards.CardImage
import com.app.remaxp2s.business.quiz.cards.CardInfo
import com.app.remaxp2s.business.quiz.cards.CardQuestion
import com.app.remaxp2s.business.quiz.cards.CardTrueOrFalse
import com.app.remaxp2s.business.quiz.cards.CardVideo
import com.app.remaxp2s.business.quiz.cards.CardWordSearch
import com.app.remaxp2s.business.score.QuizAnswersMapper
import com.app.remaxp2s.firebase.FirebaseSession
import com.app.remaxp2s.fragments.cards_fragments.ImageSlidePageFragment
import com.app.remaxp2s.fragments.cards_fragments.InfoSlidePageFragment
import com.app.remaxp2s.fragments.cards_fragments.QuizFragment
import com.app.remaxp2s.fragments.cards_fragments.VideoSlidePageFragment
import com.app.remaxp2s.fragments.cards_fragments.quiz_slide_page.QuizSlidePageFragment
import com.app.remaxp2s.fragments.cards_fragments.true_or_false.TrueOrFalseSlidePageFragment
import com.app.remaxp2s.fragments.cards_fragments.word_search.WordSearchFragment
import com.app.remaxp2s.fragments.cards_fragments.word_search.WordSearchSlidePageFragment
import com.app.remaxp2s.interfaces.OnAnswerStateChangedListener
import com.app.remaxp2s.interfaces.OnWordSearchFoundListener
import com.squareup.picasso.Picasso

import kotlinx.android.synthetic.main.activity_quiz.*

import java.util.Date

class QuizActivity : BaseActivity(), QuizActivityContract, WordSearchSlidePageFragment.OnFragmentInteractionListener,
    TrueOrFalseSlidePageFragment.OnTrueOrFalseSelectionListener, OnWordSearchFoundListener {

    /**
     * Assigned in onCreate before any listener or adapter call can read it; it receives this
     * activity as its view.
     */
    private lateinit var presenter: QuizActivityPresenter
    /**
     * Assigned in onCreate right after initData is called, which the callback passed to initData
     * depends on.
     */
    private lateinit var adapter : QuizCardsPagerAdapter
    private val session: Session = FirebaseSession.instance
    /**
     * Read from the intent and only passed forward to the result screen so the next quiz can be
     * offered there.
     */
    private var nextQuizId : String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quiz)

        val loadingIndicator = findViewById<ProgressBar>(R.id.quiz_loading)

        setProgressView(loadingIndicator)

        // The ids are required and the title is optional; an empty quiz or company id stops the
        // activity with an exception.
        val quizId = intent.getStringExtra(QUIZ_ID)
        val companyId = intent.getStringExtra(COMPANY_ID)
        val quizTitle = intent.getStringExtra(QUIZ_TITLE)

        if(quizId.isEmpty()) {
            throw Exception("Must provide a QuizId to QuizActivity")
        }

        if(companyId.isEmpty()) {
            throw Exception("Must provide a CompanyId to QuizActivity")
        }

        // A signed-in user is a precondition; the non-null assertion throws if the session has
        // none.
        val user = session.user!!

        presenter = QuizActivityPresenter(user, quizId, companyId, quizTitle, this)

        // The callback reads adapter, which is only assigned on the next line, so initData must
        // not invoke it before onCreate has passed that assignment. ViewPager selects no first
        // page, so the callback applies the page rule to it.
        presenter.initData {
            adapter.notifyDataSetChanged()
            pageChangeListener.onPageSelected(quiz_view_pager.currentItem)
        }

        adapter = QuizCardsPagerAdapter(supportFragmentManager, presenter.quizAnswersMapper, presenter)

        val startQuizEventData = analyticsManager.getQuizStartedEvent(user, quizId)
        analyticsManager.logQuizStartedEvent(startQuizEventData)

        // Shows 0 of 0 until the presenter delivers cards and the page listener recomputes the
        // progress.
        quiz_progress_bar.progress = 0
        quiz_progress_txt.text = String.format(getString(R.string.cards_follow_up), 0, 0)

        quiz_title.text = quizTitle

        quiz_username.text = presenter.user?.username
        // The picture is only requested when a URL exists; a failed load falls back to the blank
        // profile drawable.
        presenter.user?.picUrl?.let {
            Picasso.with(this)
                .load(it)
                .error(R.drawable.com_facebook_profile_picture_blank_square)
                .into(quiz_user_img)
        }

        quiz_view_pager.setPagingEnabled(true)
        quiz_view_pager.adapter = adapter
        quiz_view_pager.addOnPageChangeListener(pageChangeListener)

        // Shared by the text button and the arrow so both move back one page.
        val prevClickListener = View.OnClickListener {
            quiz_view_pager.currentItem = quiz_view_pager.currentItem - 1
        }

        quiz_previous_btn.setOnClickListener(prevClickListener)
        quiz_left_arrow.setOnClickListener(prevClickListener)

        nextQuizId = intent.getStringExtra(NEXT_QUIZ_ID)

        // On the last card the same control finishes the quiz instead of advancing. With no cards,
        // size - 1 is -1, so neither branch matches and the click does nothing.
        val nextClickListener = View.OnClickListener {
            if(quiz_view_pager.currentItem == presenter.quizCards.size - 1) {
                finishQuiz()
            } else if(quiz_view_pager.currentItem < presenter.quizCards.size - 1) {
                quiz_view_pager.currentItem = quiz_view_pager.currentItem + 1
            }
        }

        quiz_next_button.setOnClickListener(nextClickListener)
        quiz_right_arrow.setOnClickListener(nextClickListener)

        // The abandon time is added to the timed events before the exit data is built from the
        // timed-events map, then the activity closes.
        val exitClickListener = View.OnClickListener {

            analyticsManager.timedEvents.add(TimedEvent("QuizAbandoned", Date()))

            val quizExitData = presenter.generateQuizExitEventData(quiz_view_pager.currentItem, analyticsManager.timedEventsMap)
            analyticsManager.logQuizAbandonedEvent(analyticsManager.getQuizAbandonedEvent(presenter.user!!, quizExitData))
            finish()
        }

        quiz_exit_btn.setOnClickListener(exitClickListener)
        quiz_back_arrow.setOnClickListener(exitClickListener)

        // Lock previous button on first question
        lockPreviousButton()
    }

    /**
     * Decides button state from the selected card and its answer: an unanswered question or
     * true-or-false card, or a word-search card whose status is false, locks both buttons and
     * swiping. Otherwise only the previous button is touched; within this class only
     * unlockBothButtons enables next and paging again.
     */
    val pageChangeListener : ViewPager.OnPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        override fun onPageSelected(position: Int) {
            if(presenter.quizCards[position] is CardQuestion && presenter.quizAnswersMapper.getAnswer(position) == AnswerState.NotAnswered) {
                lockBothButtons()
            } else if (presenter.quizCards[position] is CardTrueOrFalse && presenter.quizAnswersMapper.getAnswer(position) == AnswerState.NotAnswered) {
                lockBothButtons()
            } else if(presenter.quizCards[position] is CardWordSearch
                && presenter.quizCards[position].id.let { presenter.quizWordSearchMapper.getWordFoundStatus(it) } == false) {
                lockBothButtons()
            } else if(position == 0) {
                lockPreviousButton()
            } else {
                unlockPreviousButton()
            }

            // Runs for every selected page, whatever the lock outcome.
            updateQuizProgressBar(position)
        }

        override fun onPageScrollStateChanged(state: Int) {
        }
    }

    override fun onStart() {
        super.onStart()

        analyticsManager.timedEvents.add(TimedEvent("activityStart", Date()))
    }

    override fun onStop() {
        super.onStop()

        analyticsManager.timedEvents.add(TimedEvent("activityStop", Date()))
    }

    override fun onBackPressed() {
        // The base call finishes the activity first; the abandon event is still recorded and
        // logged afterwards.
        super.onBackPressed()

        analyticsManager.timedEvents.add(TimedEvent("QuizAbandoned", Date()))

        val user = presenter.user!!
        val quizExitData = presenter.generateQuizExitEventData(quiz_view_pager.currentItem, analyticsManager.timedEventsMap)
        analyticsManager.logQuizAbandonedEvent(analyticsManager.getQuizAbandonedEvent(user, quizExitData))
    }

    /**
     * Integer percentage of cards reached: position 2 of 8 cards gives (3 * 100) / 8 = 37. The
     * next button reads finish on the last card and next elsewhere.
     */
    override fun updateQuizProgressBar(position: Int) {
        quiz_progress_bar.progress = ((position + 1) * 100) / presenter.quizCards.size
        quiz_progress_txt.text = String.format(getString(R.string.cards_follow_up), position + 1, presenter.quizCards.size)

        if(position == presenter.quizCards.size - 1) {
            quiz_next_button.text = getString(R.string.finish)
        } else {
            quiz_next_button.text = getString(R.string.next)
        }
    }

    override fun setScoreMultiplier(multiplier: Double) {
        // A multiplier of 1.5 is shown as x1.5.
        quiz_score_multiplier.text = "x$multiplier"
    }

    /**
     * Animates only when the shown text differs from the new score. The text fades out over 650 ms
     * and reverses once, so the number is swapped at the repeat, while fully transparent, and the
     * yellow colour returns to white when the 1300 ms animation ends.
     */
    override fun setTotalScore(score: Int) {
        if(score.toString() != quiz_score_text.text) {
            quiz_score_text.setTextColor(ContextCompat.getColor(this, R.color.colorYellow))

            val anim = AlphaAnimation(1.0f, 0.0f)
            anim.duration = 650
            anim.repeatCount = 1
            anim.repeatMode = Animation.REVERSE
            anim.setAnimationListener(object: Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation?) {
                    quiz_score_text.text = score.toString()
                }

                override fun onAnimationEnd(animation: Animation?) {
                    quiz_score_text.setTextColor(ContextCompat.getColor(this@QuizActivity, android.R.color.white))
                }
                override fun onAnimationStart(animation: Animation?) {}
            })

            quiz_score_text.startAnimation(anim)
        }
    }

    /**
     * Ignored while a load is in progress, so repeated taps on finish do not finish the quiz
     * twice.
     */
    private fun finishQuiz() {

        if(!isLoading()) {

            analyticsManager.timedEvents.add(TimedEvent("quizFinished", Date()))

            presenter.finishQuiz()
        }
    }

    /**
     * Passes quiz, company, title, score counts and the next quiz id to the result screen, then
     * finishes so back navigation does not return to the completed quiz.
     */
    override fun startQuizResultActivity(quizId : String, companyId : String, quizTitle : String, correctAnswers: Int, totalAnswers : Int) {

        val intent = Intent(this, QuizResultActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra(QUIZ_ID, quizId)
        intent.putExtra(QuizResultActivity.CORRECT_ANSWERS, correctAnswers)
        intent.putExtra(QuizResultActivity.TOTAL_ANSWERS, totalAnswers)
        intent.putExtra(COMPANY_ID, companyId)
        intent.putExtra(QUIZ_TITLE, quizTitle)
        intent.putExtra(NEXT_QUIZ_ID, nextQuizId)
        startActivity(intent)
        finish()
    }

    /**
     * Unlike lockBothButtons, this leaves swiping and the next button as they are.
     */
    override fun lockPreviousButton() {
        changeButtonState(quiz_previous_btn, quiz_left_arrow, R.drawable.ic_arrow_back_gray_24px, false, R.color.colorLightGray)
    }

    /**
     * Skips the redraw when the button is already enabled; paging is not changed here.
     */
    override fun unlockPreviousButton() {
        if(!quiz_previous_btn.isEnabled) {
            changeButtonState(quiz_previous_btn, quiz_left_arrow, R.drawable.ic_arrow_back_red_24px, true, R.color.colorPrimaryLight)
        }
    }

    override fun unlockBothButtons() {
        quiz_view_pager.setPagingEnabled(true)
        changeButtonState(quiz_next_button, quiz_right_arrow, R.drawable.ic_arrow_forward_red_24px, true, R.color.colorPrimaryLight)
        changeButtonState(quiz_previous_btn, quiz_left_arrow, R.drawable.ic_arrow_back_red_24px, true, R.color.colorPrimaryLight)
    }
    override fun lockBothButtons() {
        quiz_view_pager.setPagingEnabled(false)
        changeButtonState(quiz_next_button, quiz_right_arrow, R.drawable.ic_arrow_forward_gray_24px, false, R.color.colorLightGray)
        changeButtonState(quiz_previous_btn, quiz_left_arrow, R.drawable.ic_arrow_back_gray_24px, false, R.color.colorLightGray)
    }

    /**
     * Applies enabled state, text colour and arrow drawable together so the text control and its
     * arrow always match; a null view is skipped by the safe calls.
     */
    private fun changeButtonState(button : TextView?, arrow : ImageButton?, resource : Int, state : Boolean, color : Int) {
        button?.isEnabled = state
        button?.setTextColor(ContextCompat.getColor(this, color))
        arrow?.isEnabled = state
        arrow?.setImageResource(resource)
    }

    override fun handleException(exc: Exception, functionName: String) {
        // Falls back to the exception's string form when it has no message, then reports it to
        // analytics and shows a generic error.
        Log.e(javaClass.simpleName, exc.message ?: exc.toString())
        val exceptionData = analyticsManager.getException(exc, functionName, presenter.user, javaClass.simpleName)
        analyticsManager.logException(exceptionData)
        showErrorSnackbar(R.string.error_default)
    }

    override fun onStartWordSearchFragmentDialog(cardId: String, title: String, word: String, fragment: Fragment) {

        val user = presenter.user!!
        analyticsManager.logScreenView(analyticsManager.getScreenView("WordSearchScreen", user))

        // Any earlier word-search dialog with the same tag is removed first so only one is shown
        // at a time.
        val prev = supportFragmentManager.findFragmentByTag("fragment_word_search")
        if (prev != null) {
            val ft = supportFragmentManager.beginTransaction()
            ft.remove(prev)
            ft.commit()
        }

        val fragmentWordSearch = WordSearchFragment.newInstance(cardId, title, word)
        // The slide page fragment is set as target so the dialog's result goes back to the page
        // that opened it.
        fragmentWordSearch.setTargetFragment(fragment, WordSearchSlidePageFragment.TARGET_FRAGMENT_REQUEST)

        fragmentWordSearch.show(supportFragmentManager, "fragment_word_search")
    }

    /**
     * Found words and true-or-false selections are only forwarded; the presenter keeps the state
     * and scoring.
     */
    override fun onWordSearchFound(cardId: String, word: String) {
        presenter.onWordSearchFound(cardId, word)
    }

    override fun onTrueOrFalseOptionSelected(position: Int, answerState: AnswerState, elapsedTime : Int) {
        presenter.onTrueOrFalseOptionSelected(position, answerState, elapsedTime)
    }

    /**
     * Builds a fresh fragment for each card from the presenter's list and restores earlier answers
     * from the mapper, so a page recreated after being swiped away shows its previous state.
     */
    inner class QuizCardsPagerAdapter(fm: FragmentManager, private val quizAnswersMapper: QuizAnswersMapper, val callback : OnAnswerStateChangedListener) : FragmentStatePagerAdapter(fm) {
        override fun getItem(position: Int): QuizFragment {

            val currentCard = presenter.quizCards[position]
            val fragment : QuizFragment

            if (currentCard is CardQuestion) {
                val question = currentCard.question
                val answers = currentCard.answers
                val correctAnswer = currentCard.correctAnswer
                // A position the mapper has no answer for is shown as not answered.
                val answerState = quizAnswersMapper.getAnswer(position) ?: AnswerState.NotAnswered

                val quizFrag = QuizSlidePageFragment.newInstance(question, answers, correctAnswer, position, answerState)
                // Only question pages get the answer callback here; true-or-false pages report
                // through the selection listener this activity implements.
                quizFrag.setOnAnswerSelectedListener(callback)
                fragment = quizFrag
            } else if (currentCard is CardInfo) {
                fragment = InfoSlidePageFragment.newInstance(currentCard.info)
            } else if(currentCard is CardVideo) {
                fragment = VideoSlidePageFragment.newInstance(currentCard.title, currentCard.videoId)
            } else if(currentCard is CardWordSearch) {
                fragment = WordSearchSlidePageFragment.newInstance(
                    currentCard.id, currentCard.title, currentCard.word,
                    presenter.quizWordSearchMapper.getWordFoundStatus(currentCard.id)
                )
            } else if (currentCard is CardTrueOrFalse) {
                val answerState = quizAnswersMapper.getAnswer(position) ?: AnswerState.NotAnswered

                fragment = TrueOrFalseSlidePageFragment.newInstance(currentCard.title, currentCard.isTrue, answerState, position)
            } else {
                // Cards must be one of the six handled types; anything not matched above is cast
                // to CardImage, and the cast throws for any other type.
                val imgCard = currentCard as CardImage
                fragment = ImageSlidePageFragment.newInstance(imgCard.title, imgCard.imageUrl)
            }

            return fragment
        }

        override fun getCount(): Int {
            return presenter.quizCards.size
        }

        /**
         * Returning POSITION_NONE makes the pager drop and rebuild every page on
         * notifyDataSetChanged, which is how loaded cards and answer states appear.
         */
        override fun getItemPosition(obj: Any): Int {
            return POSITION_NONE
        }
    }

    /**
     * Intent extra keys shared with QuizResultActivity, which receives the same id, title and next
     * quiz values.
     */
    companion object {
        const val QUIZ_ID = "QUIZ_ID"
        const val COMPANY_ID = "COMPANY_ID"
        const val QUIZ_TITLE = "QUIZ_TITLE"
        const val NEXT_QUIZ_ID = "NEXT_QUIZ_ID"
    }
}
