/*
 * User membership in a company config, reusing its id.
 */
package com.app.remaxp2s.business.models

import java.util.HashMap

open class UserCompany(val companyConfig: CompanyConfig, val companyUsername: String?) : BaseElement(companyConfig.id) {

    /**
     * Adds companyUsername, when non-null, to the config's freshly built map.
     */
    fun mapToDict(): Map<String, Any> = (companyConfig.mapToDict() as HashMap<String, Any>).apply {
        companyUsername?.let {
            put("companyUsername", it)
        }
    }
}
