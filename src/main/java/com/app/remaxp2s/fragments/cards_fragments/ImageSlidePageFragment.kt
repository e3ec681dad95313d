/*
 * Shows a titled image loaded from a URL with Picasso, with a reload button and tap-to-zoom. The
 * title and URL travel in the arguments set by newInstance. onViewCreated hides the reload button
 * and starts loadImage. The Picasso callbacks then hide the progress bar, and they show the reload
 * button only on failure. Pressing reload shows the progress bar again and retries. Tapping the
 * image adds a zoom fragment over the activity content.
 */
package com.app.remaxp2s.fragments.cards_fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.app.remaxp2s.R
import com.app.remaxp2s.fragments.FragmentZoomImage
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

class ImageSlidePageFragment : QuizFragment() {


    companion object {
        private var PIC_URL = "PIC_URL"
        private var TITLE = "TITLE"

        fun newInstance(title: String, picUrl: String): ImageSlidePageFragment {
            val bundle = Bundle()
            bundle.putString(TITLE, title)
            bundle.putString(PIC_URL, picUrl)
            val frag = ImageSlidePageFragment()
            frag.arguments = bundle
            return frag
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_image_slide_page, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Throws if the fragment was built without a PIC_URL argument, which only newInstance
        // supplies.
        val imgUrl = arguments!!.getString(PIC_URL)!!

        val titleView = view.findViewById<TextView>(R.id.frag_image_title)
        titleView.text = arguments?.getString(TITLE)

        val reloadButton = view.findViewById<Button>(R.id.frag_image_reload)
        // Stays hidden until onError reveals it.
        reloadButton.visibility = View.INVISIBLE
        view.findViewById<Button>(R.id.frag_image_reload).setOnClickListener {
            val progressBar = view.findViewById<ProgressBar>(R.id.frag_image_loading_img)
            progressBar.visibility = View.VISIBLE
            loadImage(imgUrl)
        }

        loadImage(imgUrl)

        view.findViewById<ImageView>(R.id.frag_image_content).setOnClickListener {
            // Added on top of android.R.id.content and put on the back stack, so Back removes the
            // zoom view. Nothing happens if the fragment is detached.
            activity?.supportFragmentManager?.let {
                it.beginTransaction()
                    .add(android.R.id.content, FragmentZoomImage.newInstance(imgUrl))
                    .addToBackStack(null)
                    .commit()
            }
        }

    }

    /**
     * view!! requires the view to exist when a load starts, which holds from onViewCreated and the
     * reload click.
     */
    private fun loadImage(imgUrl: String) {
        Picasso.with(context)
            .load(imgUrl)
            .into(view!!.findViewById<ImageView>(R.id.frag_image_content), object : Callback {
                override fun onSuccess() {
                    // Picasso can call back after the view is destroyed, so both callbacks check
                    // view before touching it.
                    if (view != null && view!!.findViewById<Button>(R.id.frag_image_reload) != null) {
                        view!!.findViewById<Button>(R.id.frag_image_reload).visibility =
                            View.INVISIBLE
                        val progressBar = view!!.findViewById<ProgressBar>(R.id.frag_image_loading_img)
                        progressBar.visibility = View.INVISIBLE
                    }

                }

                // A failed load leaves the reload button as the only way to retry.
                override fun onError() {
                    if (view != null && view!!.findViewById<Button>(R.id.frag_image_reload) != null) {
                        view!!.findViewById<Button>(R.id.frag_image_reload).visibility =
                            View.VISIBLE
                        val progressBar = view!!.findViewById<ProgressBar>(R.id.frag_image_loading_img)
                        progressBar.visibility = View.INVISIBLE
                    }

                }

            })
    }

}
