/*
 * Turns raw touches into drag callbacks: a down event records the start point, each move reports
 * that start with the latest point, and up or cancel ends the drag. Because the listener passes
 * itself along, the receiver can shift the start through onChangeTouchOrigin.
 */
package com.app.remaxp2s.fragments.cards_fragments.word_search

import android.view.MotionEvent
import android.view.View

open class WordSearchTouchListener(var onWordTouchListener: OnWordTouchListener?)
  : View.OnTouchListener, OnChangeTouchOriginListener {
  private var beginTouchX: Float = 0f
  private var beginTouchY: Float = 0f
  private var lastTouchX: Float = 0f
  private var lastTouchY: Float = 0f

  override fun onTouch(view: View, event: MotionEvent): Boolean {
    when (event.action) {
      MotionEvent.ACTION_DOWN -> {
        beginTouchX = event.x
        beginTouchY = event.y
        onWordTouchListener?.onTouchStart(beginTouchX, beginTouchY, this)
      }
      MotionEvent.ACTION_MOVE -> {
        lastTouchX = event.x
        lastTouchY = event.y
        onWordTouchListener?.onTouchMove(beginTouchX, beginTouchY, lastTouchX, lastTouchY)
      }
      MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
        onWordTouchListener?.onTouchStop()
      }
    }
    // Returning true consumes every event, so the rest of the gesture keeps coming to this
    // listener.
    return true
  }

  override fun onChangeTouchOrigin(x: Float, y: Float) {
    beginTouchX = x
    beginTouchY = y
  }

}
