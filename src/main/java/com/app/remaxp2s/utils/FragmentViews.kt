package com.app.remaxp2s.utils

import android.support.v4.app.Fragment
import android.view.View

/**
 * requireView() as later fragment libraries offer it: the fragment's view, which exists from
 * onCreateView until onDestroyView.
 */
fun Fragment.requireView(): View = view ?: throw IllegalStateException("Fragment $this has no view")
