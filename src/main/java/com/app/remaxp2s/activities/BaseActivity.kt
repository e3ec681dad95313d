/*
 * Gives activities a shared progress indicator whose visibility doubles as the loading flag, a
 * lazily built analytics manager, and a short snackbar for string resources. Subclasses must call
 * setProgressView first, or the show and hide methods do nothing and isLoading stays false.
 */
package com.app.remaxp2s.activities

import android.support.annotation.VisibleForTesting
import android.support.design.widget.Snackbar
import android.support.v7.app.AppCompatActivity
import android.view.View

import com.app.remaxp2s.firebase.FirebaseAnalyticsManager
import com.app.remaxp2s.interfaces.BaseActivityContract

open class BaseActivity : AppCompatActivity(), BaseActivityContract {

    @VisibleForTesting
    private var mProgressView: View? = null

    val analyticsManager: FirebaseAnalyticsManager by lazy {
        FirebaseAnalyticsManager(this)
    }

    fun setProgressView(view: View) {
        mProgressView = view
    }

    override fun showProgressView() {
        mProgressView?.visibility = View.VISIBLE
    }

    override fun hideProgressView() {
        // INVISIBLE keeps the view's layout space, and isLoading reads false after this call.
        mProgressView?.visibility = View.INVISIBLE
    }

    override fun isLoading(): Boolean {
        return mProgressView?.visibility == View.VISIBLE
    }

    override fun onStop() {
        super.onStop()
        // Stopping always clears the indicator, so isLoading is false when the activity comes
        // back.
        hideProgressView()
    }

    override fun showErrorSnackbar(error: Int) {
        val view = window.decorView
        Snackbar.make(view.rootView, error, Snackbar.LENGTH_SHORT).show()
    }

    override val activityName: String
        get() = this::class.java.simpleName

}
