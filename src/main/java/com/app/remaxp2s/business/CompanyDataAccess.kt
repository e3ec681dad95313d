/*
 * Looks up a company or its configuration by company id, each through a callback taking a nullable
 * exception and a nullable result.
 */
package com.app.remaxp2s.business

import com.app.remaxp2s.business.models.Company
import com.app.remaxp2s.business.models.CompanyConfig

interface CompanyDataAccess {
    fun getCompanyConfig(companyId:String, callback: (e:Exception?, config:CompanyConfig?) -> Unit)
    fun getCompany(companyId: String, callback: (e:Exception?, company: Company?) -> Unit)
}
