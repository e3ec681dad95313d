// Stand-in for Anko (org.jetbrains.anko): the alert dialogs and runOnUiThread the app calls,
// handed to the framework's AlertDialog.Builder and the main Looper.
package org.jetbrains.anko

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import android.os.Looper

class AlertBuilder(context: Context, message: CharSequence) {
    private val builder = AlertDialog.Builder(context).setMessage(message)

    var title: CharSequence = ""
        set(value) {
            field = value
            builder.setTitle(value)
        }

    fun positiveButton(buttonTextResource: Int, onClicked: (dialog: DialogInterface) -> Unit) {
        builder.setPositiveButton(buttonTextResource) { dialog, _ -> onClicked(dialog) }
    }

    fun negativeButton(buttonTextResource: Int, onClicked: (dialog: DialogInterface) -> Unit) {
        builder.setNegativeButton(buttonTextResource) { dialog, _ -> onClicked(dialog) }
    }

    fun show(): AlertDialog = builder.show()
}

fun Context.alert(messageResource: Int, init: AlertBuilder.() -> Unit): AlertBuilder =
    AlertBuilder(this, getText(messageResource)).apply(init)

fun Context.alert(message: CharSequence, title: CharSequence?, init: AlertBuilder.() -> Unit): AlertBuilder =
    AlertBuilder(this, message).apply {
        if (title != null) this.title = title
        init()
    }

// Runs f at once on the main thread, otherwise posts it to the main Looper.
fun Context.runOnUiThread(f: () -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) f()
    else Handler(Looper.getMainLooper()).post { f() }
}
