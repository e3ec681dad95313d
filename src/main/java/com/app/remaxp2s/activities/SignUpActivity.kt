/*
 * Registers a new account by chaining asynchronous steps, each started from the previous one's
 * callback. The form is validated, then the email is checked for authorization, which yields the
 * username. If a picture was chosen, it is uploaded, then the auth account is created and given
 * its display name and photo. Finally a user record is saved and MainMenu opens. The profile
 * picture comes from selectPicture's chooser and is read back from the image view at upload time.
 * Any failure after the auth account exists deletes it and signs out.
 */
package com.app.remaxp2s.activities

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log

import com.app.play2sell.firebase.FirebaseStorageManager
import com.app.remaxp2s.R
import com.app.remaxp2s.business.models.User
import com.app.remaxp2s.firebase.FirebaseMapper
import com.app.remaxp2s.firebase.FirebaseSession
import com.app.remaxp2s.firebase.FirebaseUserAccess
import com.app.remaxp2s.utils.BitmapHelper
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseAuthUserCollisionException
import com.google.firebase.auth.UserProfileChangeRequest

import kotlinx.android.synthetic.main.activity_sign_up.*

import org.jetbrains.anko.alert

class SignUpActivity : BaseActivity() {

    /**
     * Only setUsername uses this instance; verifyUserEmail creates its own.
     */
    val userDataAccess = FirebaseUserAccess()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_up)
        setProgressView(sign_up_progress)
        
        sign_up_selected_image.setOnClickListener { selectPicture() }
        sign_up_register_btn.setOnClickListener {
            val email = sign_up_email.text.toString()
            val password = sign_up_password.text.toString()
            // checkInputData shows its own snackbar when it rejects input, so nothing else is
            // needed on false.
            if (checkInputData(email, password))
                // The username returned by the authorization check becomes the display name of the
                // new account.
                verifyUserEmail(email) { uploadImageIfNeededAndProceed(it, email, password) }
        }
    }

    /**
     * Calls proceed only when the check succeeds with a non-null username. A null username means
     * the email is not authorized and only an alert is shown. An exception is logged and reported.
     */
    internal fun verifyUserEmail(email: String, proceed: (String)->Unit) {
        showProgressView()
        FirebaseUserAccess().checkIfEmailIsAuthorized(email) { exc, username ->
            hideProgressView()
            if(exc != null) {
                logAndShowError(exc, "SignUpActivity.verifyUserEmail", null)
            } else {
                if(username != null)
                    proceed(username)
                else
                    alert (R.string.unauthorized_email) {
                        positiveButton(android.R.string.ok) {}
                    }.show()
            }
        }
    }

    /**
     * Progress stays visible on success because setUsername continues the same flow. Only the
     * failure branch hides it.
     */
    private fun signUp(name: String, email: String, password: String, profilePic: String?) {
        showProgressView()
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, password)
            .addOnCompleteListener(this, object : OnCompleteListener<AuthResult> {
                override fun onComplete(task: Task<AuthResult>) {
                    if (task.isSuccessful) {
                        setUsername(name,profilePic)
                    } else {
                        hideProgressView()
                        // A task that did not succeed carries its exception, which is what the
                        // non-null assertion relies on.
                        val exception = task.exception!!
                        analyticsManager.logException(
                            analyticsManager.getException(exception, "createUserWithEmailAndPassword.onComplete", null, javaClass.simpleName))
                        // An email already registered gets its own message; every other failure
                        // shows the default error.
                        if (exception is FirebaseAuthUserCollisionException) {
                            showErrorSnackbar(R.string.email_already_in_use)
                        } else {
                            Log.e(javaClass.simpleName, exception.message)
                            showErrorSnackbar(R.string.error_default)
                        }
                    }
                }
            })
    }

    /**
     * Only a BitmapDrawable, which onActivityResult sets through setImageBitmap, triggers an
     * upload. An upload error is logged but does not stop registration. Whatever filePath the
     * callback gives is passed on.
     */
    internal fun uploadImageIfNeededAndProceed(name: String, email: String, password: String) {
        if(sign_up_selected_image.drawable is BitmapDrawable) {
            FirebaseStorageManager().uploadUserImage((sign_up_selected_image.drawable as BitmapDrawable).bitmap) { exc, filePath ->
                if(exc != null) {
                    val analyticsExc = analyticsManager.getException(exc, "SignUpActivity.uploadUserImage", null, javaClass.simpleName)
                    analyticsManager.logException(analyticsExc)
                }
                signUp(name, email, password, filePath)
            }
        }
        else
            signUp(name, email, password, null)
    }

    /**
     * Runs right after createUserWithEmailAndPassword succeeds, so currentUser is the newly
     * created account. The photo URI is set only when an upload produced a path. The updated
     * Firebase user is then mapped to a User and saved.
     */
    private fun setUsername(name: String, profilePicPath: String?) {
        val firebaseAuth = FirebaseAuth.getInstance()
        val user = firebaseAuth.currentUser!!
        val profileUpdates = UserProfileChangeRequest.Builder().setDisplayName(name)
        if(profilePicPath != null)
            profileUpdates.setPhotoUri(Uri.parse(profilePicPath))
        user.updateProfile(profileUpdates.build())
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    userDataAccess.saveUser(FirebaseMapper.mapToUser(user)) { exc, _ ->
                        hideProgressView()
                        if (exc == null)
                        //Object user saved to Firebase
                            goToMainMenu()
                        else {
                            // The auth account already exists at this point. Deleting it lets the
                            // same email sign up again, and signing out keeps the app from staying
                            // logged in without a saved user record.
                            user.delete()
                            FirebaseSession.instance.signOut()
                            logAndShowError(exc, "FirebaseDataAccess.saveUser", null)
                        }
                    }
                } else {
                    hideProgressView()
                    // Same as the save failure: delete the account and sign out so a
                    // half-finished registration leaves neither an account nor an active session.
                    user.delete()
                    FirebaseSession.instance.signOut()
                    logAndShowError(task.exception!!, "user.updateProfile.onComplete", null)
                }
            }
    }

    internal fun goToMainMenu() {
        val i = Intent(this, MainMenu::class.java)
        // NEW_TASK with CLEAR_TASK removes this activity and the rest of the back stack, so Back
        // cannot return to the sign-up form.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(i)
    }

    /**
     * Every caller in this class passes null for user, so the reported exception carries no user.
     */
    internal fun logAndShowError(exc: Exception, method: String, user: User?) {
        val analyticsExc = analyticsManager.getException(exc, method, user, javaClass.simpleName)
        analyticsManager.logException(analyticsExc)
        showErrorSnackbar(R.string.error_default)
    }

    /**
     * Checks run in order and stop at the first failure. For example, email "ab" with password "x"
     * shows only invalid_email. Email needs at least 3 characters and password at least 4. The
     * confirmation must match exactly.
     */
    internal fun checkInputData(email: String, password: String): Boolean {
        return when {
            email.length < 3 -> {
                showErrorSnackbar(R.string.invalid_email)
                false
            }
            password.length < 4 -> {
                showErrorSnackbar(R.string.invalid_password)
                false
            }
            password != sign_up_password_confirm.text.toString() -> {
                showErrorSnackbar(R.string.incorrect_password_confirmation)
                false
            }
            else -> true
        }
    }

    companion object {
        /**
         * Request code that onActivityResult matches to recognize the picture chooser's result.
         */
        const val SELECT_PICTURE = 1
    }

    /**
     * The chooser lists apps that can pick any image, with camera capture added as an extra
     * initial option.
     */
    private fun selectPicture() {
        val pickIntent = Intent().apply {
            type = "image/*"
            action = Intent.ACTION_GET_CONTENT
        }
        val takePhotoIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

        val pickTitle = getString(R.string.select_or_take_picture)
        val chooserIntent = Intent.createChooser(pickIntent, pickTitle)

        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf(takePhotoIntent))

        startActivityForResult(chooserIntent, SELECT_PICTURE)
    }

    /**
     * A camera capture returns a Bitmap under the "data" extra, which is scaled to 512. Otherwise
     * the returned URI is loaded scaled to 512.0 and passed through pictureTurn. If the bitmap
     * cannot be loaded, the default error is shown. An OK result with neither a bitmap nor a URI
     * changes nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == SELECT_PICTURE && resultCode == Activity.RESULT_OK) {
            (data?.extras?.get("data") as? Bitmap)?.let {
                val scaledImage = BitmapHelper.scaleBitmap(it, 512)
                sign_up_selected_image.setImageBitmap(scaledImage)
            } ?: (data?.data)?.let {
                var bitmap = BitmapHelper.getScaledBitmapFromUri(this, data.data, 512.0)
                bitmap?.let {
                    bitmap = BitmapHelper.pictureTurn(this, bitmap!!, data.data)
                    sign_up_selected_image.setImageBitmap(bitmap)
                } ?: kotlin.run {
                    showErrorSnackbar(R.string.error_default)
                }
            }
        } else
            super.onActivityResult(requestCode, resultCode, data)
    }
}
