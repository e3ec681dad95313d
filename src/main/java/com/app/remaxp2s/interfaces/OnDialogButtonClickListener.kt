/*
 * Callback with separate handlers for a dialog's OK and Cancel buttons.
 */
package com.app.remaxp2s.interfaces

interface OnDialogButtonClickListener{

    fun onDialogButtonOkClick()

    fun onDialogButtonCancelClick()
}
