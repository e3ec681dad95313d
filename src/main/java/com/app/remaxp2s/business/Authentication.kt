/*
 * Contract for email and password login, with a mutable flag for a login in progress.
 */
package com.app.remaxp2s.business

interface Authentication {
    var isPerformingLogin:Boolean
    fun loginWithEmail(email:String, password:String)
}
