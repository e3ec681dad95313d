package com.app.remaxp2s

import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.UserProfileChangeRequest
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.UUID

/** Fills and reads the Firebase stand-ins through their own API, as an administrator would. */
object TestData {

    fun db(path: String): DatabaseReference = FirebaseDatabase.getInstance().getReference(path)

    /** Runs what is posted to the main looper: database and task callbacks arrive there. */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Lets the main looper's clock run on, so timers fire. */
    fun idleFor(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /** Empties the database and signs out; accounts stay, so each test makes its own e-mail. */
    fun reset() {
        FirebaseDatabase.getInstance().reference.setValue(null)
        FirebaseAuth.getInstance().signOut()
    }

    fun uniqueEmail() = "agent-${UUID.randomUUID()}@example.com"

    /** Creates an account, signed in, with the given display name. */
    fun signUp(email: String = uniqueEmail(), password: String = "secret123", name: String? = "Ana Lima"): FirebaseUser {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, password)
        idle()
        val user = FirebaseAuth.getInstance().currentUser!!
        name?.let { user.updateProfile(UserProfileChangeRequest.Builder().setDisplayName(it).build()); idle() }
        return user
    }

    /** The snapshot of path, as the app's listeners receive it. */
    fun snapshot(path: String): DataSnapshot {
        var result: DataSnapshot? = null
        db(path).addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) { result = snapshot }
            override fun onCancelled(error: DatabaseError) {}
        })
        idle()
        return result!!
    }

    /** The value stored at path (maps as HashMap, whole numbers as Long), or null. */
    fun read(path: String): Any? = snapshot(path).value

    /** Idles the main looper until done() holds (at most 10 s): for answers coming from other threads. */
    fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) { idle(); Thread.sleep(20) }
    }

    /** The texts of the TextViews under view, in layout order. */
    fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Each row of the list as its adapter binds it, its texts joined by spaces. */
    @Suppress("UNCHECKED_CAST")
    fun rows(list: RecyclerView): List<String> {
        val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        return (0 until adapter.itemCount).map { i ->
            val holder = adapter.createViewHolder(list, adapter.getItemViewType(i))
            adapter.bindViewHolder(holder, i)
            texts(holder.itemView).joinToString(" ")
        }
    }
}
