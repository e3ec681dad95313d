/*
 * Exercises SignUpActivity end to end. A test lists an e-mail under ValidCredentials, fills the
 * screen's fields, clicks register and idles the main looper. It then checks the started activity,
 * the signed-in user and the database nodes written. The picture tests answer the screen's chooser
 * with a bitmap in the data extra or a content URI backed by a temporary JPEG, then decode the
 * uploaded photo to check its size.
 */
package com.app.remaxp2s

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ExifInterface
import android.net.Uri
import com.app.remaxp2s.TestData.db
import com.app.remaxp2s.TestData.idle
import com.app.remaxp2s.TestData.read
import com.app.remaxp2s.activities.MainMenu
import com.app.remaxp2s.activities.SignUpActivity
import com.google.firebase.auth.FirebaseAuth
import kotlinx.android.synthetic.main.activity_sign_up.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File
import java.io.FileInputStream

/** Job 3: sign up with an e-mail listed under ValidCredentials, with or without a picture. */
@RunWith(org.robolectric.RobolectricTestRunner::class)
class SignUpTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = TestData.reset()

    /**
     * Pushes under a generated key; the name given here is the one the account gets.
     */
    private fun allow(email: String, name: String) =
            db("ValidCredentials").push().setValue(mapOf("E-mail Usuário" to email, "Nome Completo Usuário" to name))

    private fun screen() = Robolectric.buildActivity(SignUpActivity::class.java, Intent(app, SignUpActivity::class.java)).setup().get()

    /**
     * The confirmation defaults to the password; idle() after the click lets the auth and database
     * callbacks run before the caller asserts.
     */
    private fun register(activity: SignUpActivity, email: String, password: String, confirm: String = password) {
        activity.sign_up_email.setText(email)
        activity.sign_up_password.setText(password)
        activity.sign_up_password_confirm.setText(confirm)
        activity.sign_up_register_btn.performClick()
        idle()
    }

    /** Picks a picture through the screen's chooser; the result carries [data]. */
    private fun choosePicture(activity: SignUpActivity, data: Intent) {
        activity.sign_up_selected_image.performClick()
        // The click must start an activity for result; receiveResult answers that request with
        // RESULT_OK, as a user's pick would.
        val chooser = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.action)
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, data)
    }

    /** The signed-in user's uploaded picture, decoded. */
    private fun uploadedPhoto(): Bitmap = BitmapFactory.decodeFile(FirebaseAuth.getInstance().currentUser!!.photoUrl!!.path)

    @Test
    fun listedEmailCreatesAccountWithListedNameAndOpensMainMenu() {
        val email = TestData.uniqueEmail()
        allow(email, "Bia Souza")
        val activity = screen()

        register(activity, email, "secret123")

        assertEquals(MainMenu::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        val user = FirebaseAuth.getInstance().currentUser!!
        assertEquals(email, user.email)
        assertEquals("Bia Souza", user.displayName)
        assertNull(user.photoUrl)
        assertEquals("Bia Souza", read("Users/${user.uid}/username"))
        // Whole numbers read back as Long, so the new user's starting score is compared as 0L.
        assertEquals(0L, read("Score/UserScore/${user.uid}/score"))
    }

    @Test
    fun cameraPictureIsScaledUploadedAndBecomesThePhoto() {
        val email = TestData.uniqueEmail()
        allow(email, "Bia Souza")
        val activity = screen()
        choosePicture(activity, Intent().putExtra("data", Bitmap.createBitmap(1024, 768, Bitmap.Config.ARGB_8888)))

        register(activity, email, "secret123")

        assertEquals(MainMenu::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        val photo = uploadedPhoto()
        // 1024×768 comes back as 512×384: the long side ends at 512 and the 4:3 shape is kept.
        assertEquals(512 to 384, photo.width to photo.height)
        val uid = FirebaseAuth.getInstance().currentUser!!.uid
        assertEquals(FirebaseAuth.getInstance().currentUser!!.photoUrl.toString(), read("Users/$uid/picUrl"))
    }

    @Test
    fun contentPictureIsScaledTurnedByItsExifOrientationAndUploaded() {
        val file = File.createTempFile("picture", ".jpg")
        file.outputStream().use { Bitmap.createBitmap(2000, 1000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // saveAttributes writes the orientation tag into the file, so the activity reads a 90°
        // turn.
        ExifInterface(file.path).apply { setAttribute(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_ROTATE_90.toString()) }.saveAttributes()
        val uri = Uri.parse("content://media/external/images/media/7")
        // Opening this content URI through the resolver yields the temporary file's bytes.
        shadowOf(app.contentResolver).registerInputStreamSupplier(uri) { FileInputStream(file) }
        val email = TestData.uniqueEmail()
        allow(email, "Bia Souza")
        val activity = screen()
        choosePicture(activity, Intent().setData(uri))

        register(activity, email, "secret123")

        val photo = uploadedPhoto()
        // 2000×1000 is scaled to 512×256, as in the camera case, then turned 90°, swapping to
        // 256×512.
        assertEquals(256 to 512, photo.width to photo.height)
    }

    @Test
    fun unlistedUsedShortAndMismatchedInputShowTheirMessagesInCheckOrder() {
        val used = TestData.uniqueEmail()
        allow(used, "Bia Souza")
        // The account exists but is signed out, so only the sign-up attempt below meets it.
        TestData.signUp(used, "secret123")
        FirebaseAuth.getInstance().signOut()
        val activity = screen()

        // checkInputData: e-mail length first, then password length, then the confirmation.
        register(activity, "ab", "abc", "x")
        assertEquals(app.getString(R.string.invalid_email), snackbarText(activity))
        // Each call passes the checks before the one it fails: a 2-letter e-mail fails and 3
        // letters pass, a 3-letter password fails and 4 pass.
        register(activity, "abc", "abc", "x")
        assertEquals(app.getString(R.string.invalid_password), snackbarText(activity))
        register(activity, "abc", "abcd", "abcx")
        assertEquals(app.getString(R.string.incorrect_password_confirmation), snackbarText(activity))
        // None of the input failures opened a dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog())

        register(activity, TestData.uniqueEmail(), "abcd")
        // A well-formed e-mail missing from ValidCredentials is refused with a dialog.
        assertEquals(app.getString(R.string.unauthorized_email), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)

        register(activity, used, "other-password")
        // A listed e-mail that already has an account gets its own message; no screen opens and
        // nobody is left signed in.
        assertEquals(app.getString(R.string.email_already_in_use), snackbarText(activity))
        assertNull(shadowOf(activity).nextStartedActivity)
        assertNull(FirebaseAuth.getInstance().currentUser)
    }
}
