/*
 * Lets the signed-in user link their account to a company whose ID comes from the launch URI. It
 * loads the company config in the background and shows its logo and name. Only then does it enable
 * the action button, which attaches the company with an optional war name, saves it to preferences
 * and confirms with a dialog that closes the screen. Progress view and snackbars come from
 * BaseActivity, and each failure is logged to analytics and shown as the default error snackbar.
 */
package com.app.remaxp2s.activities

import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.app.remaxp2s.R
import com.app.remaxp2s.analytics.models.EventType
import com.app.remaxp2s.business.Session
import com.app.remaxp2s.business.models.CompanyConfig
import com.app.remaxp2s.business.models.User
import com.app.remaxp2s.business.models.UserCompany
import com.app.remaxp2s.firebase.FirebaseCompanyAccess
import com.app.remaxp2s.firebase.FirebaseSession
import com.app.remaxp2s.firebase.FirebaseUserAccess
import com.app.remaxp2s.prefs.Prefs
import com.squareup.picasso.Picasso

import org.jetbrains.anko.alert

class CompanyAttachActivity : BaseActivity() {
    /**
     * Read once at construction, and the user is taken from it again at each step.
     */
    private val session: Session = FirebaseSession.instance

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_company_attach)

        // Registered before any load so the show and hide progress calls have a target.
        val progressView: ProgressBar = findViewById(R.id.company_attach_progress_bar)
        setProgressView(progressView)

        // finish() only schedules closing, so the else branch keeps the rest of setup from running
        // without a user.
        if (session.user == null) {
            finish()
        }
        else {
            val screenView = analyticsManager.getScreenView("CompanyAttachActivity", session.user!!)
            analyticsManager.logScreenView(screenView)

            // This screen requires a launch URI with a companyId query parameter; without one it
            // shows the default error and the button stays disabled.
            val companyId: String? = intent.data?.getQueryParameter("companyId")
            if (companyId != null) getCompanyConfigInBackground(companyId) else showErrorSnackbar(R.string.error_default)

            val backButton: ImageButton = findViewById(R.id.company_attach_back)
            backButton.setOnClickListener {
                finish()
            }

            val backTextButton: TextView = findViewById(R.id.company_attach_back_bt)
            backTextButton.setOnClickListener {
                finish()
            }

            val button: Button = findViewById(R.id.company_attach_action_button)
            // Stays disabled until setCompanyData runs after a successful load, so no attach can
            // start without a config.
            button.isEnabled = false
        }
    }

    private fun getCompanyConfigInBackground(companyId: String) {
        showProgressView()

        val dbAccess = FirebaseCompanyAccess()
        // The callback gets either an error or a config, and the non-null assertion below relies
        // on the config being present whenever the error is null.
        dbAccess.getCompanyConfig(companyId) { error, companyConfig ->
            hideProgressView()
            if (error != null) {
                Log.e(this::class.java.simpleName, error.message)
                val exception = analyticsManager.getException(error, "getCompanyDataInBackground", session.user, this::class.java.simpleName)
                analyticsManager.logException(exception)

                showErrorSnackbar(R.string.error_default)
            } else {
                setCompanyData(companyConfig!!)
            }
        }
    }

    private fun setCompanyData(companyConfig: CompanyConfig) {
        val company = companyConfig.company

        val imageUrl = company.logoUrl
        val companyImage: ImageView = findViewById(R.id.company_attach_image)

        // Falls back to the round launcher icon if the logo fails to load.
        Picasso.with(this).load(imageUrl).error(R.mipmap.ic_launcher_round).into(companyImage)

        val companyName: TextView = findViewById(R.id.company_attach_name)
        companyName.text = company.name

        val button: Button = findViewById(R.id.company_attach_action_button)
        button.isEnabled = true

        val actionButton: Button = findViewById(R.id.company_attach_action_button)
        actionButton.setOnClickListener {
            showProgressView()
            val button: Button = findViewById(R.id.company_attach_action_button)
            // Disabled during the request to block double submission, then re-enabled in the
            // callback whatever the result.
            button.isEnabled = false

            var warName: String? = null

            val warNameText: EditText = findViewById(R.id.company_attach_war_name_input)
            // An empty field leaves warName null rather than an empty string.
            if (warNameText.text.length > 0) {
                warName = warNameText.text.toString()
            }
            val userCompany = UserCompany(companyConfig, warName)

            val attachDbAccess = FirebaseUserAccess()
            // Assumes the session still holds the user that was checked in onCreate.
            val user: User = session.user!!
            // The second callback argument is ignored, so only the error decides success.
            attachDbAccess.attachCompanyToUser(user, userCompany) { error, _ ->
                hideProgressView()
                val button: Button = findViewById(R.id.company_attach_action_button)
                button.isEnabled = true

                if (error != null) {
                    Log.e(this::class.java.simpleName, error.message)
                    val exception = analyticsManager.getException(error, "attachCompanyToUser", session.user, this::class.java.simpleName)
                    analyticsManager.logException(exception)

                    showErrorSnackbar(R.string.error_default)
                } else {
                    val analyticsEvent = analyticsManager.getAnalyticsEvent(session.user, EventType.CompanyAttach)
                    analyticsManager.logCompanyAttachEvent(analyticsEvent)

                    val prefs = Prefs(this@CompanyAttachActivity)
                    // Saves the attached company locally in its dictionary form.
                    prefs.saveUserCompanyData(userCompany.mapToDict())
                    // The activity closes only when the user confirms the success dialog.
                    alert(R.string.company_attach_complete_success) {
                        positiveButton(android.R.string.ok) {
                            finish()
                        }
                    }.show()
                }
            }
        }
    }

    companion object {
        const val COMPANY_ID: String = "COMPANY_ID"
        const val COMPANY_BACKGROUND: String = "COMPANY_BACKGROUND"
        const val COMPANY_COUNTRY: String = "COMPANY_COUNTRY"
        const val COMPANY_NAME: String = "COMPANY_NAME"
    }
}
