/*
 * Adds, on top of club access, a callback that reports an exception with the method that raised
 * it.
 */
package com.app.play2sell.remax

interface OnFragmentInteractionListener: ClubsInjector {
  fun showErrorMessage(exc: Exception, methodName: String)
}
