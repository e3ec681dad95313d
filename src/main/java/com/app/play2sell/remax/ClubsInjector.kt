/*
 * Exposes a mutable list of Club objects for implementers to supply.
 */
package com.app.play2sell.remax

interface ClubsInjector {
    val clubsList: ArrayList<Club>
}
