/*
 * Callbacks for a grid drag: start with a way to move the origin, move, stop.
 */
package com.app.remaxp2s.fragments.cards_fragments.word_search

interface OnWordTouchListener {

    fun onTouchStart(x: Float, y: Float, onChangeTouchOriginListener: OnChangeTouchOriginListener)

    fun onTouchMove(startX: Float, startY: Float, endX: Float, endY: Float)

    fun onTouchStop()

}
