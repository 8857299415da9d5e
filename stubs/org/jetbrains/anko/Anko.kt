// Stand-in for the parts of Anko (org.jetbrains.anko: anko-commons and the SDK property and
// listener helpers; not served here) that the app calls: view properties written by assignment,
// a click listener taking a lambda, and short toasts.
@file:JvmName("AnkoKt")

package org.jetbrains.anko

import android.content.Context
import android.view.View
import android.widget.TextView
import android.widget.Toast

private fun noGetter(name: String): Nothing =
    throw UnsupportedOperationException("'$name' property does not have a getter")

/** Sets the view's background from a drawable resource. */
var View.backgroundResource: Int
    get() = noGetter("View.backgroundResource")
    set(value) = setBackgroundResource(value)

/** Sets the text from a string resource. */
var TextView.textResource: Int
    get() = noGetter("TextView.textResource")
    set(value) = setText(value)

/** Whether the view takes input. */
var View.enabled: Boolean
    get() = isEnabled
    set(value) {
        isEnabled = value
    }

/** Calls l when the view is clicked. */
fun View.onClick(l: (v: View?) -> Unit) {
    setOnClickListener { v -> l(v) }
}

/** Shows a short toast with a string resource. */
fun Context.toast(message: Int): Toast = Toast.makeText(this, message, Toast.LENGTH_SHORT).apply { show() }

/** Shows a short toast with a text. */
fun Context.toast(message: CharSequence): Toast = Toast.makeText(this, message, Toast.LENGTH_SHORT).apply { show() }
