/*
 * Renders one quiz card from string arguments: the title, the deadline, the phase count shown as
 * "<n> CARDS", the company name, and a background image loaded by Picasso. Taps call the
 * onQuizSelected callback. newInstance sets that callback directly on the instance, not through
 * the Bundle.
 */
package com.app.remaxp2s.fragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.app.remaxp2s.R
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.quiz_card_view.view.*

/**
 * A simple [Fragment] subclass.
 */
class QuizSelectionFragment : Fragment() {

    // Held only in memory, so a fragment that the system recreates from its arguments comes back
    // with this null, and taps then do nothing.
    var onQuizSelected: (() -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.quiz_card_view, container, false) as ViewGroup
        rootView.setOnClickListener({
            onQuizSelected?.invoke()
        })

        // Setting card texts
        val title = arguments?.getString(ARG_TITLE)
        rootView.quiz_card_title.text = title

        val deadline = arguments?.getString(ARG_DEADLINE)
        rootView.quiz_card_deadline.text = deadline

        val phases = arguments?.getString(ARG_PHASES)
        // The phase count is stored as a String and shown as given, so with no arguments this
        // reads "null CARDS".
        rootView.quiz_card_nr_phases.text = "$phases CARDS"

        val companyName = arguments?.getString(ARG_COMPANY)
        rootView.quiz_card_company_name.text = companyName


        val backgroundImageUrl: String? = arguments?.getString(ARG_BACKGROUND)
        Picasso.with(context)
                .load(backgroundImageUrl)
                .into(rootView.quiz_card_background_image)
        return rootView
    }

    companion object {
        val ARG_TITLE = "ARG_TITLE"
        val ARG_COMPANY = "ARG_COMPANY"
        val ARG_DEADLINE = "ARG_DEADLINE"
        val ARG_PHASES = "ARG_PHASES"
        val ARG_BACKGROUND = "ARG_BACKGROUND"

        /**
         * numberOfPhases is taken as text and passed to the card unchanged, and a null
         * onQuizSelected makes taps on the card do nothing.
         */
        fun newInstance(title: String, companyName: String, deadline: String,
                        numberOfPhases: String, backgroundImage: String, onQuizSelected: (() -> Unit)?): QuizSelectionFragment {
            val args = Bundle()
            args.putString(ARG_TITLE, title)
            args.putString(ARG_COMPANY, companyName)
            args.putString(ARG_DEADLINE, deadline)
            args.putString(ARG_PHASES, numberOfPhases)
            args.putString(ARG_BACKGROUND, backgroundImage)
            val fragment = QuizSelectionFragment()
            fragment.arguments = args
            fragment.onQuizSelected = onQuizSelected
            return fragment
        }
    }
}
