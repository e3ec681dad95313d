/*
 * Holds one ranking row's name, unit, numeric position and trimmed result text.
 */
package com.app.play2sell.remax

open class RemaxRankElement(
  val name: String,
  val unit: String,
  val pos: Int,
  val result: String)
