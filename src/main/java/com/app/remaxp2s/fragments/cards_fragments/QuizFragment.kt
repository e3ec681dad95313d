/*
 * Base class for card pages that holds an optional next-page listener set by the host.
 */
package com.app.remaxp2s.fragments.cards_fragments

import android.support.v4.app.Fragment

import com.app.remaxp2s.interfaces.OnNextPageListener

abstract class QuizFragment : Fragment() {
    /**
     * Stays null until setOnNextPageListener is called.
     */
    var callback: OnNextPageListener? = null

    fun setOnNextPageListener(callback: OnNextPageListener) {
        this.callback = callback
    }
}
