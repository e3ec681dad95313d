package com.app.remaxp2s.fragments.cards_fragments.word_search

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout

import com.app.remaxp2s.R
import com.app.remaxp2s.fragments.cards_fragments.QuizFragment

/**
 * Keys shared by newInstance and onCreate. Renaming only one side leaves the fragment's fields
 * null.
 */
internal const val ARG_CARD_ID = "arg_card_id"
internal const val ARG_TITLE = "arg_title"
internal const val ARG_WORD = "arg_word"
internal const val ARG_FINISHED = "arg_finished"

/**
 * Activities that contain this fragment must implement the
 * [WordSearchSlidePageFragment.OnFragmentInteractionListener] interface
 * to handle interaction events.
 * Use the [WordSearchSlidePageFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class WordSearchSlidePageFragment : QuizFragment() {
  private var cardId: String? = null
  private var title: String? = null
  private var word: String? = null
  private var isFinished: Boolean = false
  private var listener: OnFragmentInteractionListener? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Arguments are filled by newInstance. Missing keys leave these fields null, and the start
    // button's !! would then throw.
    arguments?.let {
      cardId = it.getString(ARG_CARD_ID)
      title = it.getString(ARG_TITLE)
      word = it.getString(ARG_WORD)
      isFinished = it.getBoolean(ARG_FINISHED)
    }
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                            savedInstanceState: Bundle?): View? {
    // Inflate the layout for this fragment
    return inflater.inflate(R.layout.fragment_word_search_slide_page, container, false)
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    // Runs after onCreateView, so the view exists. A page rebuilt with isFinished set goes
    // straight to its finished state.
    this.view!!.findViewById<Button>(R.id.frag_word_search_start)
        .setOnClickListener {
          // Passes this fragment along. onActivityResult below reacts only to
          // TARGET_FRAGMENT_REQUEST with RESULT_OK.
          listener?.onStartWordSearchFragmentDialog(cardId!!, title!!, word!!, this)
        }
    if (isFinished) onWordSearchFinished()
  }

  override fun onAttach(context: Context) {
    super.onAttach(context)
    // Throws at attach time, so a host without the interface fails at once rather than on the
    // first click.
    if (context is OnFragmentInteractionListener) {
      listener = context
    } else {
      throw RuntimeException(context.toString() + " must implement OnFragmentInteractionListener")
    }
  }

  override fun onDetach() {
    super.onDetach()
    // Cleared so a detached fragment keeps no reference to its activity.
    listener = null
  }

  /**
   * This interface must be implemented by activities that contain this
   * fragment to allow an interaction in this fragment to be communicated
   * to the activity.
   *
   *
   * See the Android Training lesson [Communicating with Other Fragments]
   * (http://developer.android.com/training/basics/fragments/communicating.html)
   * for more information.
   */
  interface OnFragmentInteractionListener {
    fun onStartWordSearchFragmentDialog(cardId: String, title: String, word: String,
                                        fragment: Fragment)
  }

  /**
   * Hides the start button and shows the check container. Used both for a restored finished state
   * and for a successful result.
   */
  private fun onWordSearchFinished() {
    this.view!!.findViewById<Button>(R.id.frag_word_search_start).visibility = View.INVISIBLE
    this.view!!.findViewById<LinearLayout>(R.id.frag_word_search_check_container).visibility = View.VISIBLE
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // Other request codes, or a cancelled result, leave the page unchanged.
    if (requestCode == TARGET_FRAGMENT_REQUEST && resultCode == Activity.RESULT_OK) {
      onWordSearchFinished()
    }
  }

  companion object {
    const val TARGET_FRAGMENT_REQUEST = 33
    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param cardId Id of the card.
     * @param title Title of the card.
     * @param word Word to search.
     * @param finished Whether the word search is already finished.
     * @return A new instance of fragment WordSearchSlidePageFragment.
     */
    @JvmStatic
    fun newInstance(cardId: String, title: String, word: String,
                    finished: Boolean) =
        WordSearchSlidePageFragment().apply {
          // The Bundle is kept by the framework, so these values survive fragment recreation.
          arguments = Bundle().apply {
            putString(ARG_CARD_ID, cardId)
            putString(ARG_TITLE, title)
            putString(ARG_WORD, word)
            putBoolean(ARG_FINISHED, finished)
          }
        }
  }
}
