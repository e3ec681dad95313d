/*
 * Shows a video card with a title and a play button. The title and video id come from the
 * arguments set by newInstance. Tapping play starts PlayVideoActivity and passes the id as an
 * extra, so playback happens in that activity rather than in this page.
 */
package com.app.remaxp2s.fragments.cards_fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.app.remaxp2s.R
import com.app.remaxp2s.activities.PlayVideoActivity

class VideoSlidePageFragment : QuizFragment() {


    companion object {
        /**
         * Private bundle keys, shared only between newInstance and onViewCreated.
         */
        private var TITLE = "TITLE"
        private var VIDEO_ID = "VIDEO_ID"

        fun newInstance(title: String, videoId: String): VideoSlidePageFragment {
            val bundle = Bundle()
            bundle.putString(TITLE, title)
            bundle.putString(VIDEO_ID, videoId)
            val frag = VideoSlidePageFragment()
            frag.arguments = bundle
            return frag
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_video_slide_page, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // This may be null if the argument is missing. It is passed to PlayVideoActivity
        // unchanged.
        val videoId = arguments?.getString(VIDEO_ID)

        val titleView = view.findViewById<TextView>(R.id.frag_video_title)
        titleView.text = arguments?.getString(TITLE)

        view.findViewById<ImageView>(R.id.frag_video_play_button).setOnClickListener {
            // activity?.let skips the launch when the fragment is no longer attached.
            activity?.let {
                val intent = Intent(it, PlayVideoActivity::class.java)
                intent.putExtra(PlayVideoActivity.VIDEO_ID, videoId)
                it.startActivity(intent)
            }
        }

    }

}
