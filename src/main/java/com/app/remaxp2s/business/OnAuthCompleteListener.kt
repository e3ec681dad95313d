/*
 * Receives an authentication outcome as a nullable exception and a nullable user.
 */
package com.app.remaxp2s.business

import com.app.remaxp2s.business.models.User

interface OnAuthCompleteListener {
    fun onAuthComplete(exception:Exception?, user: User?)
}
