/*
 * Three directions a word can run, each carrying its name as text.
 */
package com.app.remaxp2s.fragments.cards_fragments.word_search

enum class WordDirection(val direction: String) {
    HORIZONTAL("HORIZONTAL"),
    VERTICAL("VERTICAL"),
    TRANSVERSAL("TRANSVERSAL")
}
