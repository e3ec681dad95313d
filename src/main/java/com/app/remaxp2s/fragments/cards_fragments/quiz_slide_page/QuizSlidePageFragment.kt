/*
 * Shows one quiz card with four answer rows and implements the view contract that a
 * QuizSlidePresenter uses to update it. newInstance stores the question, the answers, the correct
 * index, the page position and the answer state as arguments. onCreateView builds the presenter
 * from these arguments and any saved selection before the layout is inflated, and onViewCreated
 * then binds the rows and their click handlers. A confirmed tap sends the row index to the
 * presenter, while the contract overrides below colour the rows, disable them, show the countdown
 * or show the timeout overlay. The timer starts when the page becomes visible, and answer-state
 * changes are passed on to an outside listener.
 */
package com.app.remaxp2s.fragments.cards_fragments.quiz_slide_page

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.app.remaxp2s.R
import com.app.remaxp2s.business.quiz.AnswerState
import com.app.remaxp2s.fragments.cards_fragments.QuizFragment
import com.app.remaxp2s.interfaces.OnAnswerStateChangedListener

import org.jetbrains.anko.alert

class QuizSlidePageFragment : QuizFragment(), QuizSlideViewContract {

    private lateinit var buttons: Array<TextView>
    private lateinit var backgrounds: Array<View>
    private lateinit var nums: Array<TextView>
    private lateinit var circles: Array<ImageView>
    private var onAnswerStateChangedListener: OnAnswerStateChangedListener? = null
    private var presenter: QuizSlidePresenter? = null
    /**
     * Set when the page becomes visible before the presenter exists, so that onViewCreated starts
     * the timer instead.
     */
    private var shouldStartTimerInOnViewCreated: Boolean = false

    companion object {
        private const val ARG_QUESTION = "QUESTION"
        private const val ARG_ANSWER = "ANSWER"
        private const val ARG_ANSWERS = "ANSWERS"
        private const val ARG_POSITION = "POSITION"
        private const val ARG_ANSWER_STATE = "ARG_ANSWER_STATE"

        private const val SELECTED_ANSWER = "SELECTED_ANSWER"

        /**
         * The answer state is stored as its state string and turned back into an AnswerState with
         * AnswerState.getAnswerState in onCreateView.
         */
        fun newInstance(question: String, answers: Array<String>, correctAnswer: Int, fragmentPosition: Int,
                        answerState: AnswerState): QuizSlidePageFragment {
            val args = Bundle()
            args.putString(ARG_QUESTION, question)
            args.putStringArray(ARG_ANSWERS, answers)
            args.putInt(ARG_ANSWER, correctAnswer)
            args.putInt(ARG_POSITION, fragmentPosition)
            args.putString(ARG_ANSWER_STATE, answerState.state)
            val frag = QuizSlidePageFragment()
            frag.arguments = args
            return frag
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val correctAnswer = arguments!!.getInt(ARG_ANSWER)
        val fragmentPosition = arguments!!.getInt(ARG_POSITION)
        // A missing state string falls back to NotAnswered.
        val answerState = AnswerState.getAnswerState(arguments!!.getString(ARG_ANSWER_STATE, AnswerState.NotAnswered.state))

        // -1 means no selection, and it is kept for unanswered cards because onSaveInstanceState
        // writes SELECTED_ANSWER only once the card is answered.
        var selectedAnswer = -1
        if (savedInstanceState != null) {
            selectedAnswer = savedInstanceState.getInt(SELECTED_ANSWER, -1)
        }

        // A new presenter is made each time the view is created, and setMenuVisibility checks for
        // it to decide whether to start the timer now or later.
        presenter = QuizSlidePresenter(this, correctAnswer, fragmentPosition, selectedAnswer, answerState)

        return inflater.inflate(R.layout.fragment_question, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The same index in buttons, circles, backgrounds and nums refers to the same answer row,
        // so the presenter's answer indices must lie in 0..3.
        buttons = arrayOf(this.view!!.findViewById(R.id.fragQuestText1),
                this.view!!.findViewById(R.id.fragQuestText2),
                this.view!!.findViewById(R.id.fragQuestText3),
                this.view!!.findViewById(R.id.fragQuestText4))

        circles = arrayOf(this.view!!.findViewById(R.id.fragQuestCircle1),
                this.view!!.findViewById(R.id.fragQuestCircle2),
                this.view!!.findViewById(R.id.fragQuestCircle3),
                this.view!!.findViewById(R.id.fragQuestCircle4))

        backgrounds = arrayOf(this.view!!.findViewById(R.id.fragQuestContainer1),
                this.view!!.findViewById(R.id.fragQuestContainer2),
                this.view!!.findViewById(R.id.fragQuestContainer3),
                this.view!!.findViewById(R.id.fragQuestContainer4))

        nums = arrayOf(this.view!!.findViewById(R.id.fragQuestNum1),
                this.view!!.findViewById(R.id.fragQuestNum2),
                this.view!!.findViewById(R.id.fragQuestNum3),
                this.view!!.findViewById(R.id.fragQuestNum4))

        // The answers array needs at least four entries, or answers[i] in the loop below throws.
        val answers = arguments!!.getStringArray(ARG_ANSWERS)!!
        val question = arguments!!.getString(ARG_QUESTION)!!

        this.view!!.findViewById<TextView>(R.id.fragQuestTitle).text = question

        // The text and its container open the same dialog, so a tap anywhere on a row counts, and
        // each background is reset to transparent so a recreated view starts unmarked.
        for (i in 0 until buttons.size) {
            buttons[i].setOnClickListener {
                showAnswerSelectedConfirmationDialog(i, answers[i])
            }

            buttons[i].text = answers[i]
            backgrounds[i].setBackgroundResource(android.R.color.transparent)
            backgrounds[i].setOnClickListener {
                showAnswerSelectedConfirmationDialog(i, answers[i])
            }
        }

        // Covers the case where setMenuVisibility(true) ran before onCreateView had created the
        // presenter.
        if (shouldStartTimerInOnViewCreated) {
            presenter?.startTimerIfNeeded()
        }
    }

    /**
     * Only the positive button passes the index to the presenter, while the negative button just
     * closes the dialog, and no dialog appears without an activity.
     */
    private fun showAnswerSelectedConfirmationDialog(answerSelected: Int, answerString: String) {
        activity?.alert(answerString, null) {
            title = activity?.getString(R.string.answer_selection_confirmation).toString()
            positiveButton(android.R.string.yes) {
                presenter?.answerSelected(answerSelected)
            }
            negativeButton(android.R.string.no) { }
        }?.show()
    }

    fun setOnAnswerSelectedListener(callback: OnAnswerStateChangedListener) {
        onAnswerStateChangedListener = callback
    }

    /**
     * Relays the presenter's callback to the listener set through setOnAnswerSelectedListener, and
     * does nothing if none is set.
     */
    override fun onAnswerStateChanged(fragmentPosition: Int, currentAnswerState: AnswerState, selectedAnswer: Int, elapsedTime: Int) {
        onAnswerStateChangedListener?.onAnswerStateChanged(fragmentPosition, currentAnswerState, selectedAnswer, elapsedTime)
    }

    /**
     * Visibility here is the signal to start the timer, and hiding the page does not stop it.
     */
    override fun setMenuVisibility(visible: Boolean) {
        super.setMenuVisibility(visible)

        if (visible) {
            if (presenter != null) {
                presenter?.startTimerIfNeeded()
            } else {
                shouldStartTimerInOnViewCreated = true
            }
        }
    }

    override fun onStart() {
        super.onStart()
        presenter?.onStart()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Only an answered card saves its selection, so a recreated unanswered card starts again
        // with -1.
        presenter?.currentAnswerState?.let { currentAnswerState ->
            if (currentAnswerState != AnswerState.NotAnswered) {
                // Save the selected answer if the quiz card had already been answered by the user
                outState.putInt(SELECTED_ANSWER, presenter!!.selectedAnswer)
            }
        }
    }

    override fun onDestroyView() {
        // The presenter is told before super tears the view down.
        presenter?.viewDestroyed()
        super.onDestroyView()
    }

    override fun showTimeoutLayer() {
        // Clears the countdown text and shows the overlay on top of the answers.
        view!!.findViewById<TextView>(R.id.fragQuestRemainingTimeText).text = ""
        view!!.findViewById<LinearLayout>(R.id.fragQuestTimeoutLayer).visibility = View.VISIBLE
    }

    override fun setProgress(remainingTime: Int, progress: Int) {
        view!!.findViewById<ProgressBar>(R.id.fragQuestTimer).progress = progress
        // Every literal "%s" in the remaining_time text is replaced, so a remainingTime of 12 puts
        // "12" where the placeholder was, while progress goes straight to the ProgressBar.
        view!!.findViewById<TextView>(R.id.fragQuestRemainingTimeText).text = activity?.getText(R.string.remaining_time).toString()
                .replace("%s", remainingTime.toString()
                        , false)
    }

    /**
     * The correct row is always coloured green, and the selected row is also coloured red only
     * when it differs, so selected 2 with correct 0 gives row 0 green and row 2 red, while
     * selected 1 with correct 1 gives only row 1 green.
     */
    override fun updateLayoutForSelectedAnswer(selectedAnswer: Int, correctAnswer: Int) {
        view!!.findViewById<TextView>(R.id.fragQuestRemainingTimeText).text = ""
        // Turn the correct choice green
        backgrounds[correctAnswer].setBackgroundResource(R.drawable.oval_green_background)
        buttons[correctAnswer].setTextColor(ContextCompat.getColor(activity!!, android.R.color.white))
        circles[correctAnswer].setImageResource(R.drawable.circle_white_border)
        nums[correctAnswer].setTextColor(ContextCompat.getColor(activity!!, android.R.color.white))


        // Make the wrong choice red
        if (selectedAnswer != correctAnswer) {
            // selectedAnswer must be a real row index here, since any value outside 0..3 that
            // differs from the correct answer would index past the arrays.
            backgrounds[selectedAnswer].setBackgroundResource(R.drawable.oval_red_background)
            buttons[selectedAnswer].setTextColor(ContextCompat.getColor(activity!!, android.R.color.white))
            circles[selectedAnswer].setImageResource(R.drawable.circle_white_border)
            nums[selectedAnswer].setTextColor(ContextCompat.getColor(activity!!, android.R.color.white))
        }
    }

    /**
     * Every row and its container stop taking taps, and the answer text turns light gray, while
     * circles and numbers get the same white style used for highlighted rows.
     */
    override fun disableQuizButtons() {
        val gray = ContextCompat.getColor(activity!!, R.color.colorLightGray)
        for (i in 0 until buttons.size) {
            buttons[i].isEnabled = false
            buttons[i].setTextColor(gray)

            backgrounds[i].isEnabled = false
            circles[i].setImageResource(R.drawable.circle_white_border)
            nums[i].setTextColor(ContextCompat.getColor(activity!!, android.R.color.white))
        }
    }
}
