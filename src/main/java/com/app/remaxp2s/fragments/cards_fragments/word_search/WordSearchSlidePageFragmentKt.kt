@file:JvmName("WordSearchSlidePageFragmentKt")

package com.app.remaxp2s.fragments.cards_fragments.word_search

/**
 * Keys shared by newInstance and onCreate. Renaming only one side leaves the fragment's fields
 * null.
 */
internal const val ARG_CARD_ID = "arg_card_id"
internal const val ARG_TITLE = "arg_title"
internal const val ARG_WORD = "arg_word"
internal const val ARG_FINISHED = "arg_finished"
