/*
 * Company model holding an id, name, logo URL and country.
 */
package com.app.remaxp2s.business.models

import java.util.HashMap

open class Company(_id: String, val name: String,
              val logoUrl: String, val country: String) :
        BaseElement(_id) {

    /**
     * Builds a fresh HashMap each call with exactly four keys.
     */
    fun mapToDict(): Map<String, Any> = HashMap<String, Any>().apply {
        put("id", id)
        put("name", name)
        put("logoUrl", logoUrl)
        put("country", country)
    }
}
