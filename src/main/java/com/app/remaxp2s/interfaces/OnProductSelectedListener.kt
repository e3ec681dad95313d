/*
 * Single-method callback that receives the position of a selected product.
 */
package com.app.remaxp2s.interfaces

interface OnProductSelectedListener {
    fun onProductSelected(position: Int)
}
