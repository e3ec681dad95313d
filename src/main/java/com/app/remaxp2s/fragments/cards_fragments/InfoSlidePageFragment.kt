/*
 * Shows a text page whose content comes from the INFO argument set by newInstance. The text is
 * placed in onCreateView, so no later lifecycle step is needed.
 */
package com.app.remaxp2s.fragments.cards_fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.app.remaxp2s.R

class InfoSlidePageFragment : QuizFragment() {

    companion object {
        private var ARG_INFO = "INFO"

        fun newInstance(info: String): InfoSlidePageFragment {
            val bundle = Bundle()
            bundle.putString(ARG_INFO, info)
            val frag = InfoSlidePageFragment()
            frag.arguments = bundle
            return frag
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val inflatedView = inflater.inflate(R.layout.fragment_info_slide_page, container, false)
        // This is null when the fragment is created without newInstance, which leaves the text
        // view empty.
        val info = arguments?.getString(ARG_INFO)
        val infoTextView = inflatedView.findViewById<TextView>(R.id.frag_info_text)
        infoTextView.text = info
        return inflatedView
    }

}
