/*
 * Loads a ranking from DataRepo and shows it in a RecyclerView, attaching to each entry the club
 * whose range contains its numeric result. onViewCreated wires the list to an adapter over the
 * fragment's own rankingElements, then starts loadRanking. loadRanking shows a progress bar and
 * waits for the repository callback. On the UI thread it then hides the bar, reports errors to the
 * host, matches clubs and refreshes the adapter. The host activity, held as listener between
 * onAttach and onDetach, supplies both the club list and the error display.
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
import android.widget.ProgressBar
import com.app.play2sell.adapters.RemaxRankingAdapter
import com.app.play2sell.remax.DataRepo
import com.app.play2sell.remax.OnFragmentInteractionListener
import com.app.play2sell.remax.RemaxRankElementWithClub
import com.app.play2sell.remax.Club
import com.app.remaxp2s.R
import com.app.remaxp2s.utils.requireView
import org.jetbrains.anko.runOnUiThread

/**
 * A simple [Fragment] subclass.
 */
class RemaxVGCRankingFragment : Fragment() {
    private var listener: OnFragmentInteractionListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_remax_vgcranking, container, false)

        return view
    }

    /**
     * The adapter holds this same list, so loadRanking fills it in place and then only needs to
     * call notifyDataSetChanged.
     */
    private val rankingElements = ArrayList<RemaxRankElementWithClub>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<RecyclerView>(R.id.remax_ranking_list).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.remax_ranking_list).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.remax_ranking_list).itemAnimator = DefaultItemAnimator()
        requireView().findViewById<RecyclerView>(R.id.remax_ranking_list).adapter = RemaxRankingAdapter(context!!, rankingElements)

        loadRanking()
    }

    private fun loadRanking() {
        showProgressView()
        // Views are touched only inside runOnUiThread, whatever thread the callback arrives on. If
        // the fragment has no context by then, the whole result is dropped and the progress bar is
        // not hidden.
        DataRepo().getVgvRanking { exception, collection ->

            context?.runOnUiThread {

                hideProgressView()

                if (exception != null) {
                    listener?.showErrorMessage(exception, "RemaxVGCRankingFragment.loadRanking")
                    return@runOnUiThread
                }

                // A null collection with no exception leaves the list unchanged, with the progress
                // bar already hidden.
                if (collection == null) {
                    return@runOnUiThread
                }

                val remaxRankElementsWithClubs = ArrayList<RemaxRankElementWithClub>()

                // The host's clubs are read when the result arrives; with no listener, every entry
                // gets a null club.
                val clubList = listener?.clubsList ?: ArrayList<Club>()

                // Each result keeps only its digits and dots, so "$1,234.50" becomes 1234.5. A
                // result that leaves no number, such as one with no digits, is shown with no club.
                for (rankElement in collection) {

                    // Keep only digits and the decimal point of the result
                    val value = rankElement.result.replace("[^\\d.]".toRegex(), "").toDoubleOrNull()

                    // When several clubs contain the value, the last matching club in clubList is
                    // kept, because the loop goes on after a hit.
                    var newClub : Club? = null
                    for (club in clubList) {
                        if (value != null && club.isInClub(value)) {
                            newClub = club
                        }
                    }
                    val newRankElement = RemaxRankElementWithClub(rankElement.name, rankElement.unit, rankElement.pos, rankElement.result, newClub)
                    remaxRankElementsWithClubs.add(newRankElement)
                }
                // Results are appended to whatever the list already holds.
                rankingElements.addAll(remaxRankElementsWithClubs)

                requireView().findViewById<RecyclerView>(R.id.remax_ranking_list).adapter!!.notifyDataSetChanged()
            }
        }
    }

    private fun showProgressView() {
        val progressBar = requireView().findViewById<ProgressBar>(R.id.remax_ranking_progress_bar)

        progressBar.visibility = View.VISIBLE
    }

    private fun hideProgressView() {
        val progressBar = requireView().findViewById<ProgressBar>(R.id.remax_ranking_progress_bar)

        // INVISIBLE keeps the bar's layout space, unlike GONE.
        progressBar.visibility = View.INVISIBLE
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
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
         * @return A new instance of fragment RemaxVGCRankingFragment.
         */
        @JvmStatic
        fun newInstance(): RemaxVGCRankingFragment {
            val fragment = RemaxVGCRankingFragment()
            return fragment
        }
    }
}
