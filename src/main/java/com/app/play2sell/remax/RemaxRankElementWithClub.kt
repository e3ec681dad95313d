/*
 * Adds a nullable Club to a ranking row and leaves the inherited fields as given.
 */
package com.app.play2sell.remax

open class RemaxRankElementWithClub (name: String, unit: String, pos: Int, result: String, val club: Club?): RemaxRankElement(name, unit, pos, result)
