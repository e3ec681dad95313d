/*
 * Displays one tutorial page: newInstance stores a title and body text in the arguments Bundle,
 * and onCreateView copies them into the two text views. It keeps no state or listeners beyond
 * those arguments, so a recreated instance shows the same page.
 */
package com.app.remaxp2s.fragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.app.remaxp2s.R
import kotlinx.android.synthetic.main.fragment_tutorial.view.*

class TutorialFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        var rootView = inflater.inflate(R.layout.fragment_tutorial, container, false) as ViewGroup
        val text = arguments?.getString(ARG_TEXT)
        val title = arguments?.getString(ARG_TITLE)

        rootView.frag_tutorial_text.text = text
        rootView.frag_tutorial_title.text = title
        return rootView
    }

    companion object {
        /**
         * These keys are private: newInstance writes them and onCreateView reads them, and without
         * those arguments both views show no text.
         */
        private val ARG_TEXT = "TEXT"
        private val ARG_TITLE = "TITLE"

        fun newInstance(title: String, text: String): TutorialFragment {
            val args = Bundle()
            args.putString(ARG_TITLE, title)
            args.putString(ARG_TEXT, text)
            val fragment = TutorialFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
