@file:JvmName("WordSearchManagerKt")

package com.app.remaxp2s.fragments.cards_fragments.word_search

typealias Matrix2d<T> = Array<Array<T>>

/**
 * Builds height outer arrays of width cells each. initialize runs once per cell, so cells never
 * share one value. reified is needed to create Array<T>.
 */
inline fun <reified T> matrix2d(height: Int, width: Int, initialize: () -> T): Matrix2d<T> = Array(height, { Array(width, { initialize() }) })
