/*
 * Renders one product card from the arguments set by newInstance: the product name, the company
 * name, a background image URL loaded with Picasso, and the card's position. A tap on the card
 * reports that position to the listener. onAttach takes the listener from the host context, which
 * must implement OnProductSelectedListener.
 */
package com.app.remaxp2s.fragments

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.app.remaxp2s.R
import com.app.remaxp2s.interfaces.OnProductSelectedListener
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.fragment_product_selection.view.*

class ProductSelectionFragment : Fragment() {

    var position: Int? = null

    var listener: OnProductSelectedListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        var rootView = inflater.inflate(R.layout.fragment_product_selection, container, false) as ViewGroup
        // This local shadows the public position property, which this class never sets or reads,
        // so the click handler uses the argument value.
        val position = arguments?.getInt(ARG_POSITION)
        rootView.setOnClickListener({
            // arguments?.getInt yields 0 for a missing key, so position is null only when no
            // arguments Bundle was set, and in that case the !! throws on tap.
            listener?.onProductSelected(position!!)
        })
        rootView.select_product_name.text = arguments?.getString(ARG_PRODUCT_NAME)
        rootView.select_product_company.text = arguments?.getString(ARG_COMPANY_NAME)
        val backgroundImageUrl: String? = arguments?.getString(ARG_BACKGROUND_IMG)
        Picasso.with(context)
                .load(backgroundImageUrl)
                .into(rootView.select_product_background)
        return rootView
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement the interface fails here at attach time, not silently
        // later when a card is tapped.
        if (context is OnProductSelectedListener) {
            this.listener = context
        } else {
            throw RuntimeException(context.toString() + " must implement OnFragmentInteractionListener")
        }
    }

    companion object {
        const val ARG_COMPANY_NAME = "ARG_COMPANY"
        const val ARG_PRODUCT_NAME = "ARG_PRODUCT_NAME"
        const val ARG_BACKGROUND_IMG = "ARG_BACKGROUND_IMG"
        const val ARG_POSITION = "ARG_POSITION"

        fun newInstance(productName: String, companyName: String, backgroundImage: String, position: Int): ProductSelectionFragment {

            val args = Bundle()
            args.putString(ARG_PRODUCT_NAME, productName)
            args.putString(ARG_COMPANY_NAME, companyName)
            args.putString(ARG_BACKGROUND_IMG, backgroundImage)
            args.putInt(ARG_POSITION, position)
            val fragment = ProductSelectionFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
