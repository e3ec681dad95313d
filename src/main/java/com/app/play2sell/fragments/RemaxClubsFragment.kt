/*
 * Displays the club list held by the hosting activity in a vertical RecyclerView. The host must
 * implement OnFragmentInteractionListener. onAttach stores the host and onDetach clears it, and
 * onViewCreated reads its clubsList to build a RemaxClubsAdapter. Nothing is fetched here, so the
 * rows reflect the list the host holds when the view is created.
 */
package com.app.play2sell.fragments

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.app.play2sell.remax.Club
import com.app.play2sell.remax.OnFragmentInteractionListener
import com.app.remaxp2s.R
import com.app.remaxp2s.utils.requireView

/**
 * A simple [Fragment] subclass.
 * Use the [RemaxClubsFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class RemaxClubsFragment : Fragment() {
    private var listener: OnFragmentInteractionListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.fragment_remax_clubs, container, false)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Falls back to an empty list when no listener is set, showing an empty list instead of
        // failing.
        val clubsList = listener?.clubsList ?: ArrayList<Club>()

        // setHasFixedSize(true) tells RecyclerView that changes to the items never resize the list
        // view itself, so it can skip full layout passes.
        requireView().findViewById<RecyclerView>(R.id.remax_clubs_list).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.remax_clubs_list).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.remax_clubs_list).itemAnimator = DefaultItemAnimator()
        // context!! holds here because onViewCreated runs only while the fragment is attached.
        requireView().findViewById<RecyclerView>(R.id.remax_clubs_list).adapter = RemaxClubsAdapter(context!!, clubsList)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            // A host without the interface fails at attach time instead of later, when the
            // listener is first read.
            throw RuntimeException(context.toString() + " must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    companion object {

        /**
         * Use this factory method to create a new instance of
         * this fragment.
         *
         * @return A new instance of fragment RemaxClubsFragment.
         */
        @JvmStatic
        fun newInstance(): RemaxClubsFragment {
            val fragment = RemaxClubsFragment()
            return fragment
        }
    }
}
