/*
 * Shows the signed-in user's name and picture once a quiz ends, with three controls that each
 * simply close the screen.
 */
package com.app.remaxp2s.activities

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView

import com.app.remaxp2s.R
import com.app.remaxp2s.business.Session
import com.app.remaxp2s.firebase.FirebaseSession
import com.squareup.picasso.Picasso

import de.hdodenhof.circleimageview.CircleImageView

/**
Activity shown when the quiz is finished.
 */
class QuizFinishedActivity : AppCompatActivity() {
    //region views
    private val session: Session = FirebaseSession.instance

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quiz_finished)

        // The arrow, the text link and the button all do the same thing: finish the activity.
        findViewById<ImageButton>(R.id.quiz_finish_arrow_exit).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.quiz_finish_exit).setOnClickListener {
            finish()
        }
        findViewById<Button>(R.id.quiz_finish_exit_button).setOnClickListener {
            finish()
        }

        // A session user is required here; the !! operator throws if the session has none.
        val currentUser = session.user!!
        findViewById<TextView>(R.id.quiz_finish_username).text = currentUser.username
        // The blank profile square replaces the picture when loading fails.
        Picasso.with(this).load(currentUser.picUrl)
                .error(R.drawable.com_facebook_profile_picture_blank_square)
                .into(findViewById<CircleImageView>(R.id.quiz_finish_img))
    }
    //endregion
}
