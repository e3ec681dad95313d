/*
 * Callback that moves a drag's starting point to new coordinates.
 */
package com.app.remaxp2s.fragments.cards_fragments.word_search

interface OnChangeTouchOriginListener {
    fun onChangeTouchOrigin(x: Float, y: Float)
}
