/*
 * Runs both login screens against the test auth and database. Each test creates an account with
 * TestData.signUp and signs out. login() then fills the email and password fields, clicks the
 * button and idles until the asynchronous sign-in and database work settle. Results are read from
 * the started intent, the current auth user, Prefs and database paths. snackbarText and
 * companyData are top-level, so the other test files use them too.
 */
package com.app.remaxp2s

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import com.app.remaxp2s.TestData.db
import com.app.remaxp2s.TestData.idle
import com.app.remaxp2s.TestData.read
import com.app.remaxp2s.activities.EmailLoginActivity
import com.app.remaxp2s.activities.LoginActivity
import com.app.remaxp2s.activities.MainMenu
import com.app.remaxp2s.prefs.Prefs
import com.google.firebase.auth.FirebaseAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The text of the snackbar the activity shows now (shown after the one before it times out). */
fun snackbarText(activity: Activity): String? {
    // Advancing the paused main looper by a second runs the posted show steps before the view is
    // looked up; the result is null when no snackbar is on screen.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    return activity.window.decorView.findViewById<TextView>(android.support.design.R.id.snackbar_text)?.text?.toString()
}

/** A company node as the database keeps it under Users/<uid>/companies/<id>. */
fun companyData(id: String, exclusive: Boolean) = mapOf("id" to id, "isExclusive" to exclusive, "companyUsername" to "Ana Corretora",
        "company" to mapOf("id" to id, "name" to "Imob $id", "logoUrl" to "file:///logo.png", "country" to "BR"))

/** Job 2: log in on LoginActivity and EmailLoginActivity. */
@RunWith(org.robolectric.RobolectricTestRunner::class)
class LoginTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = TestData.reset()

    // Shared by both screens, which differ only in their view ids; idle() after the click lets the
    // sign-in and the database writes it triggers finish before the caller asserts.
    private fun <T : Activity> login(cls: Class<T>, emailId: Int, passwordId: Int, buttonId: Int, email: String, password: String): T {
        val activity = Robolectric.buildActivity(cls, Intent(app, cls)).setup().get()
        activity.findViewById<EditText>(emailId).setText(email)
        activity.findViewById<EditText>(passwordId).setText(password)
        activity.findViewById<TextView>(buttonId).performClick()
        idle()
        return activity
    }

    private fun loginScreen(email: String, password: String) = login(LoginActivity::class.java,
            R.id.login_email_input, R.id.login_password_input, R.id.login_access_btn, email, password)

    private fun emailScreen(email: String, password: String) = login(EmailLoginActivity::class.java,
            R.id.email_login_email, R.id.email_login_password, R.id.email_login_enter_btn, email, password)

    @Test
    fun knownUserLogsInKeepsFirstCompanyAndOpensMainMenu() {
        val email = TestData.uniqueEmail()
        val uid = TestData.signUp(email, "secret123", "Ana Lima").uid
        // The stored username differs from the account's display name, so the test can see the
        // record get rewritten at login.
        db("Users/$uid").setValue(mapOf("id" to uid, "username" to "Ana L.", "email" to email,
                "companies" to mapOf("c1" to companyData("c1", true))))
        FirebaseAuth.getInstance().signOut()

        // The spaces around the email must be trimmed by the screen, since the login still
        // succeeds.
        val activity = loginScreen(" $email ", "secret123")

        assertEquals(MainMenu::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertEquals(uid, FirebaseAuth.getInstance().currentUser!!.uid)
        // The record's only company, c1, is saved to Prefs together with its exclusive flag.
        assertEquals("c1", Prefs(app).companyId)
        assertEquals(true, Prefs(app).isCompanyExclusive)
        assertEquals("the record takes the account's newer name", "Ana Lima", read("Users/$uid/username"))
        assertNull("a known user gets no new score", read("Score/UserScore/$uid"))
    }

    @Test
    fun loginScreenShowsInvalidEmailOrPasswordForShortInputWrongPasswordAndUnknownEmail() {
        val email = TestData.uniqueEmail()
        TestData.signUp(email, "secret123")
        FirebaseAuth.getInstance().signOut()
        val message = app.getString(R.string.invalid_email_or_password)

        // Three failures share one message: a password that is too short, a wrong password and an
        // unknown email; none of them starts a screen.
        for ((e, p) in listOf(email to "abc", email to "wrong-password", TestData.uniqueEmail() to "secret123")) {
            val activity = loginScreen(e, p)
            assertEquals("$e / $p", message, snackbarText(activity))
            assertNull(shadowOf(activity).nextStartedActivity)
        }
        assertNull(FirebaseAuth.getInstance().currentUser)
    }

    @Test
    fun emailLoginSavesNewUserWithScoreZeroAndOpensMainMenu() {
        val email = TestData.uniqueEmail()
        val uid = TestData.signUp(email, "secret123", "Caio Reis").uid
        FirebaseAuth.getInstance().signOut()

        val activity = emailScreen(email, "secret123")

        assertEquals(MainMenu::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // A new user's record holds exactly id, username and email, with no companies, and a Score
        // node is created starting at 0, read back as Long because the database returns whole
        // numbers that way.
        assertEquals(mapOf("id" to uid, "username" to "Caio Reis", "email" to email), read("Users/$uid"))
        assertEquals(0L, read("Score/UserScore/$uid/score"))
        assertEquals("Caio Reis", read("Score/UserScore/$uid/user/username"))
        // Without a company, companyId reads as an empty string.
        assertEquals("", Prefs(app).companyId)
    }

    @Test
    fun emailLoginShowsItsMessagesForShortInputAndFailedSignIn() {
        val email = TestData.uniqueEmail()
        TestData.signUp(email, "secret123")
        FirebaseAuth.getInstance().signOut()

        // Unlike LoginActivity, this screen keeps invalid_email_or_password for input that is too
        // short and shows error_default when the sign-in itself fails.
        assertEquals(app.getString(R.string.invalid_email_or_password), snackbarText(emailScreen(email, "abc")))
        for ((e, p) in listOf(email to "wrong-password", TestData.uniqueEmail() to "secret123")) {
            val activity = emailScreen(e, p)
            assertEquals("$e / $p", app.getString(R.string.error_default), snackbarText(activity))
            assertNull(shadowOf(activity).nextStartedActivity)
        }
    }
}
