/*
 * Shows one image full-size from a URL given in its arguments, and pops the back stack when either
 * close control is tapped. Callers build it through newInstance, which stores the URL under
 * IMG_URL. onViewCreated reads the URL back and has Picasso load it into the image view. A screen
 * view is logged in onCreateView when the host is a BaseActivity that has an analytics manager.
 */
package com.app.remaxp2s.fragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.app.remaxp2s.R
import com.app.remaxp2s.activities.BaseActivity
import com.app.remaxp2s.business.Session
import com.app.remaxp2s.firebase.FirebaseSession
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.fragment_zoom_image.*

class FragmentZoomImage : Fragment() {

    // Read once when the fragment is constructed.
    private val session: Session = FirebaseSession.instance

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        (activity as? BaseActivity)
                ?.analyticsManager
                ?.let {
                    // Requires session.user to be set, because the !! throws otherwise, but this
                    // runs only when the host is a BaseActivity with a non-null analyticsManager.
                    it.logScreenView(it.getScreenView("ImageViewScreen", session.user!!))
                }

        return inflater.inflate(R.layout.fragment_zoom_image, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        fragment_image_arrow.setOnClickListener {
            exit()
        }

        fragment_image_exit.setOnClickListener {
            exit()
        }

        val url = arguments?.getString(IMG_URL)
        Picasso.with(context)
                .load(url)
                .into(fragment_image_content)
    }

    private fun exit() {
        activity?.apply {
            supportFragmentManager.popBackStack()
        }
    }

    companion object {
        const val IMG_URL = "IMG_URL"

        fun newInstance(imgUrl: String): FragmentZoomImage {
            val args = Bundle()
            args.putString(IMG_URL, imgUrl)
            val fragment = FragmentZoomImage()
            fragment.arguments = args
            return fragment
        }
    }
}
