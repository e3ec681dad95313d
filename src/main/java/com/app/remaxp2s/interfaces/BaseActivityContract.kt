/*
 * Contract an activity implements to report loading, show errors and toggle progress.
 */
package com.app.remaxp2s.interfaces

interface BaseActivityContract {

    fun isLoading(): Boolean

    fun showErrorSnackbar(error: Int)

    fun showProgressView()

    fun hideProgressView()

    val activityName: String
}
