/*
 * Asynchronous user storage contract: fetch by id, save, update, and attach a UserCompany to a
 * user. Each callback gets a nullable exception and a nullable user.
 */
package com.app.remaxp2s.business

import com.app.remaxp2s.business.models.User
import com.app.remaxp2s.business.models.UserCompany

interface UserDataAccess {
    fun getUserById(id: String, callback: (Exception?, User?) -> Unit)

    fun saveUser(user:User, callback: (e:Exception?, user:User?) -> Unit)

    fun updateUser(user: User, callback: (e:Exception?, user:User?) -> Unit)

    fun attachCompanyToUser(user:User, userCompany: UserCompany, callback: (e:Exception?, user:User?) -> Unit)
}
