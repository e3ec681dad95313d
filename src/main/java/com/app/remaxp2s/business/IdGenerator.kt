/*
 * Contract for producing new identifiers as strings.
 */
package com.app.remaxp2s.business

interface IdGenerator{
    fun generateId() :String
}
