/*
 * Pairs a company with an exclusivity flag.
 */
package com.app.remaxp2s.business.models

import java.util.HashMap

open class CompanyConfig(_id: String, val company: Company, val isExclusive: Boolean) : BaseElement(_id) {
    /**
     * Returns a HashMap, which UserCompany.mapToDict casts to before adding keys.
     */
    fun mapToDict(): Map<String, Any> = HashMap<String, Any>().apply {
        put("company", company.mapToDict())
        put("isExclusive", isExclusive)
        put("id", id)
    }
}
