/*
 * Shows an email and password form, checks both values for length and passes them to a
 * Firebase-backed Authentication service. Because the activity implements OnAuthCompleteListener,
 * the result comes back to onAuthComplete. A successful login saves the user's first company and
 * opens MainMenu in a fresh task, and a failure shows a generic error.
 */
package com.app.remaxp2s.activities

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import com.app.remaxp2s.R
import com.app.remaxp2s.business.Authentication
import com.app.remaxp2s.business.OnAuthCompleteListener
import com.app.remaxp2s.business.models.User
import com.app.remaxp2s.firebase.FirebaseAuthenticator
import com.app.remaxp2s.prefs.Prefs

class EmailLoginActivity : BaseActivity(), OnAuthCompleteListener {
    /**
     * Built on first access, which is either the enter click or onStart. The activity is passed as
     * both constructor arguments.
     */
    private val authService: Authentication by lazy {
        FirebaseAuthenticator(this, this)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_email_login)

        val progressView = findViewById<ProgressBar>(R.id.email_login_progress)
        setProgressView(progressView)

        val enterBtn = findViewById<Button>(R.id.email_login_enter_btn)

        enterBtn.setOnClickListener {
            val email = findViewById<EditText>(R.id.email_login_email)
                .text.toString()

            val password = findViewById<EditText>(R.id.email_login_password)
                .text.toString()

            // Each value must be at least four characters long. The input is not trimmed here, so
            // "abc " counts as four.
            if (email.length > 3 && password.length > 3) {
                this.emailLogin(email, password)
            }
            else {
                showErrorSnackbar(R.string.invalid_email_or_password)
            }
        }
    }

    override fun onStart() {
        super.onStart()

        // Shows the spinner again when the screen returns while a login request is still running.
        if (authService.isPerformingLogin) showProgressView()
    }

    override fun onAuthComplete(exception: Exception?, user: User?) {
        hideProgressView()

        if (user != null) {
            // Only the first company is saved. A null or empty list skips saving, but navigation
            // still happens.
            user.companies?.firstOrNull()?.let {
                Prefs(this).saveUserCompanyData(it.mapToDict())
            }

          val intent = Intent(this, MainMenu::class.java)
          // CLEAR_TASK with NEW_TASK empties the current task, so Back from MainMenu does not lead
          // back to this screen.
          intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
          startActivity(intent)
        }
        else {
            if (exception != null) {
                Log.e(javaClass.simpleName, exception.message ?: "")
                val exceptionData = analyticsManager.getException(exception, "onAuthComplete", null, javaClass.simpleName)
                analyticsManager.logException(exceptionData)
            }
            // Shown for every failure, including a null exception with a null user.
            showErrorSnackbar(R.string.error_default)
        }
    }

    private fun emailLogin(email: String, password: String) {
        showProgressView()
        authService.loginWithEmail(email, password)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }
}
