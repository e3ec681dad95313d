/*
 * Shows one quiz question with four answer checkboxes that behave as a single choice, and reports
 * each pick to the host. newInstance stores the question object directly and only its position in
 * the arguments. onViewCreated fills the texts and wires a listener on each checkbox. A check goes
 * through onOptionSelected, which unchecks the others and reports the answer with its position,
 * and then through updateNextPageButton, which shows the button only while some box is checked.
 * Tapping the button calls nextPageCallback.
 */
package com.app.remaxp2s.fragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.AppCompatCheckBox
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import com.app.remaxp2s.R
import com.app.remaxp2s.interfaces.OnNextPageListener
import com.app.remaxp2s.interfaces.OnUserQuizAnswerSelectedListener
import com.app.remaxp2s.utils.UserProfileQuestionsHelper

/**
 * Listeners come from the two setters, or from the activity when the page is restored without
 * them.
 */
class UserProfileQuizSlidePageFragment : Fragment() {

    /**
     * Null until setQuestion runs, either from newInstance or from the restore path in
     * onViewCreated.
     */
    private var question: UserProfileQuestionsHelper.UserProfileQuizQuestion? = null
    /**
     * Sent back with every reported answer so the host knows which question it belongs to.
     */
    private var questionPosition: Int = 0
    private var nextPageCallback: OnNextPageListener? = null
    private var answerSelectedCallback: OnUserQuizAnswerSelectedListener? = null
    /**
     * Looked up in the current view on each use, so touch it only from onViewCreated onward; view!!
     * throws before that.
     */
    private val texts get() =
        arrayOf<TextView>(
            view!!.findViewById(R.id.frag_user_quiz_txt_0),
            view!!.findViewById(R.id.frag_user_quiz_txt_1),
            view!!.findViewById(R.id.frag_user_quiz_txt_2),
            view!!.findViewById(R.id.frag_user_quiz_txt_3)
        )

    /**
     * Index i here lines up with texts[i] and question.answers[i].
     */
    private val checkBoxes get() =
        arrayOf<AppCompatCheckBox>(
            view!!.findViewById(R.id.frag_user_quiz_chk_0),
            view!!.findViewById(R.id.frag_user_quiz_chk_1),
            view!!.findViewById(R.id.frag_user_quiz_chk_2),
            view!!.findViewById(R.id.frag_user_quiz_chk_3)
        )

    companion object {
        // question.answers must hold at least this many entries, or the loop in onViewCreated
        // throws.
        private const val NUM_OF_ANSWERS = 4
        private const val ARG_QUESTION_POSITION = "ARG_QUESTION_POSITION"

        fun newInstance(
            question: UserProfileQuestionsHelper.UserProfileQuizQuestion,
            questionPosition: Int
        ): UserProfileQuizSlidePageFragment {
            val frag = UserProfileQuizSlidePageFragment()
            frag.setQuestion(question, questionPosition)
            // Only the position goes into the bundle, because the question object is not stored
            // there.
            frag.arguments = Bundle().apply { putInt(ARG_QUESTION_POSITION, questionPosition) }
            return frag
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_user_quiz_slide_page, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A page the pager restores after its activity is rebuilt comes back through the default
        // constructor with only its arguments: its question and listeners are found again.
        if (question == null) {
            val position = arguments!!.getInt(ARG_QUESTION_POSITION)
            // The question is rebuilt by index from a fresh helper, so each position must map to
            // the same question every time.
            setQuestion(UserProfileQuestionsHelper().quizQuestionsArray[position], position)
            // These casts throw ClassCastException if the hosting activity does not implement both
            // interfaces.
            nextPageCallback = activity as OnNextPageListener
            answerSelectedCallback = activity as OnUserQuizAnswerSelectedListener
        }
        val questionTextView: TextView = view.findViewById(R.id.frag_user_quiz_txt_main)
        questionTextView.text = question?.question

        // question!! requires newInstance, or the arguments it sets, before the view is created.
        for (i in 0 until NUM_OF_ANSWERS) {
            texts[i].text = question!!.answers[i].text

            // The listener also fires when a box is unchecked in code. Example: box 0 is checked
            // and the user checks box 2. onOptionSelected(2) unchecks box 0, whose listener runs
            // updateNextPageButton, which still sees box 2 checked. Answer 2 is then reported, and
            // box 2's own update runs last.
            checkBoxes[i].setOnCheckedChangeListener { _, isChecked ->
                if (isChecked)
                    onOptionSelected(i)
                updateNextPageButton()
            }
        }
        val btn = view.findViewById<Button>(R.id.frag_user_quiz_btn)
        btn.setOnClickListener {
            nextPageCallback?.onNextPage()
        }
    }

    fun setOnNextPageListener(callback: OnNextPageListener) {
        this.nextPageCallback = callback
    }

    fun setAnswerSelectedCallback(callback: OnUserQuizAnswerSelectedListener) {
        this.answerSelectedCallback = callback
    }

    // Keeps only one option checked at a time and reports the chosen answer
    private fun onOptionSelected(position: Int) {
        for (i in 0 until NUM_OF_ANSWERS) {
            val otherChecked = checkBoxes[i].isChecked
            if (i != position && otherChecked)
                checkBoxes[i].isChecked = false
        }
        // question!! holds because this runs only from a checkbox listener set up after the
        // question was loaded.
        answerSelectedCallback?.OnUserQuizAnswerSelected(this.question!!.answers[position], questionPosition)
    }

    /**
     * The button is visible when any of the four boxes is checked. INVISIBLE keeps its layout
     * space, so the page does not shift.
     */
    private fun updateNextPageButton() {
        var optionSelected = false
        for (i in 0 until NUM_OF_ANSWERS) {
            val isChecked = checkBoxes[i].isChecked
            optionSelected = optionSelected || isChecked
        }
        val btn = view!!.findViewById<Button>(R.id.frag_user_quiz_btn)
        btn.visibility = if (optionSelected) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Public so that newInstance and the restore path in onViewCreated can both set the question
     * and its position together.
     */
    fun setQuestion(question: UserProfileQuestionsHelper.UserProfileQuizQuestion, questionPosition: Int) {
        this.question = question
        this.questionPosition = questionPosition
    }

}
