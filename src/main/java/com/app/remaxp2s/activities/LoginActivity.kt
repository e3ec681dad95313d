/*
 * Runs the main login screen, with a create-account button that opens SignUpActivity and a login
 * button that checks the trimmed email and password before passing them to a Firebase-backed
 * Authentication service. Both buttons ignore taps while isLoading() is true, so no second request
 * or navigation can start during a login. The result comes back to onAuthComplete, which on
 * success saves the first company, opens MainMenu and finishes this activity. On failure it tells
 * invalid-user and invalid-credential errors apart from all other errors.
 */
package com.app.remaxp2s.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.CoordinatorLayout
import android.util.Log
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import com.app.remaxp2s.R
import com.app.remaxp2s.business.Authentication
import com.app.remaxp2s.business.OnAuthCompleteListener
import com.app.remaxp2s.business.models.User
import com.app.remaxp2s.firebase.FirebaseAuthenticator
import com.app.remaxp2s.prefs.Prefs
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException
import com.google.firebase.auth.FirebaseAuthInvalidUserException

class LoginActivity : BaseActivity(), OnAuthCompleteListener {
    /**
     * Created lazily on first access. The activity is both arguments, so results arrive in
     * onAuthComplete.
     */
    private val authService: Authentication by lazy {
        FirebaseAuthenticator(this, this)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        val progressView = findViewById<ProgressBar>(R.id.login_progress)
        setProgressView(progressView)

        val createAccountBtn = findViewById<Button>(R.id.login_create_account_btn)

        createAccountBtn.setOnClickListener {
            if (!this.isLoading()) {
                val intent = Intent(this, SignUpActivity::class.java)
                this.startActivity(intent)
            }
        }

        val loginBtn = findViewById<Button>(R.id.login_access_btn)

        loginBtn.setOnClickListener {
            if (!this.isLoading()) {
                val email = findViewById<EditText>(R.id.login_email_input)
                        .text.toString().trim()

                val password = findViewById<EditText>(R.id.login_password_input)
                        .text.toString().trim()

                if (email.length > 3 && password.length > 3) {
                    this.emailLogin(email, password)
                }
                else {
                    showErrorSnackbar(R.string.invalid_email_or_password)
                }
            }
        }
    }

    private fun emailLogin(email: String, password: String) {
        // The spinner is shown and the soft keyboard is hidden, using the coordinator layout's
        // window token, before the request starts.
        showProgressView()
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(findViewById<CoordinatorLayout>(R.id.login_coord_layout).windowToken, 0)
        authService.loginWithEmail(email, password)
    }

    override fun onStart() {
        super.onStart()

        // Shows the spinner again if a login is still running when the screen comes back into
        // view.
        if (authService.isPerformingLogin) showProgressView()
    }

    override fun onAuthComplete(exception: Exception?, user: User?) {
        hideProgressView()

        if (user != null) {
            user.companies?.firstOrNull()?.let {
                Prefs(this).saveUserCompanyData(it.mapToDict())
            }

            val intent = Intent(this, MainMenu::class.java)
            // CLEAR_TOP with NEW_TASK, together with finish() below, takes this screen off the
            // stack so Back from MainMenu does not return to login.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
            finish()
        }
        else {
            // Firebase's invalid-user and invalid-credentials exceptions count as wrong input:
            // they are not logged and show the invalid email or password message. Any other
            // exception is logged to analytics. A null exception also lands in this branch, since
            // null matches neither type, and it shows the default error without logging.
            if (exception !is FirebaseAuthInvalidUserException && exception !is FirebaseAuthInvalidCredentialsException) {
                if (exception != null) {
                    Log.e(javaClass.simpleName, exception.message ?: exception.toString())
                    analyticsManager.logException(analyticsManager.getException(exception, "onAuthComplete", null, javaClass.simpleName))
                }
                showErrorSnackbar(R.string.error_default)
            } else {
                showErrorSnackbar(R.string.invalid_email_or_password)
            }
        }
    }
}
