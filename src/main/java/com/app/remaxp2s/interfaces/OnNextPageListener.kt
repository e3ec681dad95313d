/*
 * Single-method callback invoked when the next page is requested.
 */
package com.app.remaxp2s.interfaces

interface OnNextPageListener {
    fun onNextPage()
}
