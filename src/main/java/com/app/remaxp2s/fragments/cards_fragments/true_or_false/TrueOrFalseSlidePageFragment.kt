/*
 * Shows one true-or-false quiz card: a statement, two answer buttons, a timer, and feedback once
 * the question is settled. Arguments written by newInstance are read back in onCreate and
 * onCreateView, where a TrueOrFalsePresenter is built with the expected answer and the saved
 * answer state. Button clicks, page visibility, onStart and view destruction go to that presenter,
 * which calls back through TrueOrFalseViewContract to update the timer, switch layouts and report
 * results. Results go to the host context, which onAttach requires to implement
 * OnTrueOrFalseSelectionListener, tagged with this card's position.
 */
package com.app.remaxp2s.fragments.cards_fragments.true_or_false

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.app.remaxp2s.R
import com.app.remaxp2s.business.quiz.AnswerState
import com.app.remaxp2s.fragments.cards_fragments.QuizFragment
import com.app.remaxp2s.utils.requireView

/**
 * Bundle keys that newInstance writes and that onCreate and onCreateView read back.
 */
private const val ARG_TITLE = "arg_title"
private const val ARG_TRUE = "arg_true"
private const val ARG_ANSWER_STATE = "arg_answer_state"
private const val ARG_POSITION = "arg_position"

class TrueOrFalseSlidePageFragment : QuizFragment(),TrueOrFalseViewContract {
    private var title:String? = null
    private var isTrue:Boolean? = null
    private var listener: OnTrueOrFalseSelectionListener? = null
    private var position: Int? = null
    private var presenter: TrueOrFalsePresenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments, isTrue and position stay null, and the !! reads in onCreateView and
        // onAnswerStateChanged throw. With arguments, a missing boolean reads as false and a
        // missing position reads as 0.
        arguments?.let {
            title = it.getString(ARG_TITLE)
            isTrue = it.getBoolean(ARG_TRUE)
            position = it.getInt(ARG_POSITION)
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The answer state is stored as its string form, and a missing entry falls back to the
        // NotAnswered string before it becomes an AnswerState again. A new presenter is built each
        // time the view is created, starting from the state in the arguments.
        val currentAnswerState = arguments?.getString(ARG_ANSWER_STATE) ?: AnswerState.NotAnswered.state
        presenter = TrueOrFalsePresenter(this,
                                         isTrue=isTrue!!,
                                         currentAnswerState=AnswerState.getAnswerState(currentAnswerState))


        return inflater.inflate(R.layout.fragment_true_or_false_slide_page, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val questionTv = requireView().findViewById<TextView>(R.id.frag_true_false_question)
        questionTv.text = title

        val falseBt = requireView().findViewById<Button>(R.id.frag_true_false_false_button)
        // Clicks only pass the chosen value to the presenter; this fragment does no checking of
        // its own.
        falseBt.setOnClickListener {
            presenter?.answerSelected(answer=false)
        }

        val trueBt = requireView().findViewById<Button>(R.id.frag_true_false_true_button)
        trueBt.setOnClickListener {
            presenter?.answerSelected(answer=true)
        }
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The host context must implement the listener, or attaching fails at once with a
        // RuntimeException that names the context.
        if (context !is OnTrueOrFalseSelectionListener) {
            throw RuntimeException(context.toString() + " must implement OnTrueOrFalseSelectionListener")
        } else {
            listener = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        // After detach the listener is null, so later onAnswerStateChanged calls report nothing.
        listener = null
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        // Only the switch to visible starts the timer, and the ?. call skips it if this arrives
        // before onCreateView has built the presenter.
        if (menuVisible) {
            presenter?.startTimerIfNeeded()
        }
    }

    override fun onDestroyView() {
        presenter?.viewDestroyed()
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        presenter?.onStart()
    }

    override fun setProgress(remainingTime: Int, progress: Int) {
        val timerProgressBar = requireView().findViewById<ProgressBar>(R.id.frag_true_false_timer)
        timerProgressBar.progress = progress

        val timeTextView = requireView().findViewById<TextView>(R.id.frag_true_false_timer_text)
        // The %s in the remaining_time string is replaced by the number, so a remainingTime of 7
        // puts "7" where %s stood.
        timeTextView.text = activity?.getText(R.string.remaining_time).toString().replace("%s", remainingTime.toString())

    }


    /**
     * The timeout state clears the timer text, hides both buttons and the answer feedback, and
     * shows only the timeout container.
     */
    override fun showTimeoutLayer() {
        val timeTextView = requireView().findViewById<TextView>(R.id.frag_true_false_timer_text)
        timeTextView.text = ""

        val falseBt = requireView().findViewById<Button>(R.id.frag_true_false_false_button)
        falseBt.visibility = View.INVISIBLE

        val trueBt = requireView().findViewById<Button>(R.id.frag_true_false_true_button)
        trueBt.visibility = View.INVISIBLE

        val feedbackContainer = requireView().findViewById<LinearLayout>(R.id.frag_true_false_response_container)
        feedbackContainer.visibility = View.INVISIBLE

        val timeoutFeedbackContainer = requireView().findViewById<LinearLayout>(R.id.frag_true_false_false_timeout_container)
        timeoutFeedbackContainer.visibility = View.VISIBLE

    }

    override fun onAnswerStateChanged(currentAnswerState: AnswerState, elapsedTime: Int) {
        // Reports to the host listener with this card's position, which the !! requires to have
        // been set from the arguments.
        listener?.onTrueOrFalseOptionSelected(position = this.position!!,
                                              answerState = currentAnswerState,
                                              elapsedTime = elapsedTime)
    }

    /**
     * Used by both the correct and the wrong layout: it hides the buttons and the timeout view and
     * shows the feedback container. The label gives the statement's real truth value, not the
     * button that was chosen, so isTrue false gives the false_ text on colorPrimaryDark.
     */
    private fun setFeedbackLayout(){
        //Clear the timer text
        val timeTextView = requireView().findViewById<TextView>(R.id.frag_true_false_timer_text)
        timeTextView.text = ""

        val timeoutFeedbackContainer = requireView().findViewById<LinearLayout>(R.id.frag_true_false_false_timeout_container)
        timeoutFeedbackContainer.visibility = View.INVISIBLE

        val trueBt = requireView().findViewById<Button>(R.id.frag_true_false_true_button)
        trueBt.visibility = View.INVISIBLE

        val falseBt = requireView().findViewById<Button>(R.id.frag_true_false_false_button)
        falseBt.visibility = View.INVISIBLE

        val feedbackContainer = requireView().findViewById<LinearLayout>(R.id.frag_true_false_response_container)
        feedbackContainer.visibility = View.VISIBLE

        val trueOrFalseTv = requireView().findViewById<TextView>(R.id.frag_true_false_feedback_boolean)
        trueOrFalseTv.text = if(isTrue!!) context?.getString(R.string.true_) else context?.getString(R.string.false_)
        trueOrFalseTv.setBackgroundResource(if(isTrue!!) R.color.colorRightAnswer else R.color.colorPrimaryDark)


    }

    override fun setLayoutForCorrectAnswer() {
        this.setFeedbackLayout()
        val feedbackTxt = requireView().findViewById<TextView>(R.id.frag_true_false_feedback_text)
        feedbackTxt.text = context?.getString(R.string.selected_correct_answer)
    }

    override fun setLayoutForWrongAnswer() {
        this.setFeedbackLayout()
        val feedbackTxt = requireView().findViewById<TextView>(R.id.frag_true_false_feedback_text)
        feedbackTxt.text = context?.getString(R.string.selected_wrong_answer)

    }

    override fun setLayoutForNotAnswered() {
        // Restores the unanswered look by showing both buttons and hiding both feedback
        // containers; the timer text is left as it is.
        val falseBt = requireView().findViewById<Button>(R.id.frag_true_false_false_button)
        falseBt.visibility = View.VISIBLE

        val trueBt = requireView().findViewById<Button>(R.id.frag_true_false_true_button)
        trueBt.visibility = View.VISIBLE

        val feedbackContainer = requireView().findViewById<LinearLayout>(R.id.frag_true_false_response_container)
        feedbackContainer.visibility = View.INVISIBLE

        val timeoutFeedbackContainer = requireView().findViewById<LinearLayout>(R.id.frag_true_false_false_timeout_container)
        timeoutFeedbackContainer.visibility = View.INVISIBLE


    }

    interface OnTrueOrFalseSelectionListener {
        fun onTrueOrFalseOptionSelected(position:Int,answerState: AnswerState,elapsedTime:Int)
    }

    companion object {
        @JvmStatic
        fun newInstance(title: String,isTrue:Boolean,answerState:AnswerState,position: Int) =
                TrueOrFalseSlidePageFragment().apply {
                    arguments = Bundle().apply {
                        putString(ARG_TITLE, title)
                        putBoolean(ARG_TRUE,isTrue)
                        // AnswerState is stored by its state string, which onCreateView turns back
                        // into an AnswerState.
                        putString(ARG_ANSWER_STATE,answerState.state)
                        putInt(ARG_POSITION,position)
                    }
                }
    }
}
