package com.app.remaxp2s.business.models

import java.util.HashMap

open class CompanyConfig(_id: String, val company: Company, val isExclusive: Boolean) : BaseElement(_id) {
    fun mapToDict(): Map<String, Any> = HashMap<String, Any>().apply {
        // This cast holds only while Company.mapToDict keeps returning a HashMap.
        put("company", company.mapToDict() as HashMap<String, Any>)
        put("isExclusive", isExclusive)
        put("id", id)
    }
}
