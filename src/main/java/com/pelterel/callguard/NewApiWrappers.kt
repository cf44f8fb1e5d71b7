/*
 * Stateless top-level functions. Every one except noOp passes its arguments to a single framework
 * or AndroidX member (a constructor, a property read or write, or a method call) and returns that
 * member's result unchanged. They share no state and need no particular call order.
 */
package com.pelterel.callguard

import android.app.job.JobWorkItem
import android.content.Intent
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.PorterDuff
import android.view.inspector.InspectionCompanion
import android.window.OnBackInvokedDispatcher
import androidx.activity.ComponentDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SearchView

fun newJobWorkItem(intent: Intent): JobWorkItem {
    return JobWorkItem(intent)
}

/**
 * Kotlin picks between this overload and the AppCompatTextView one by the argument's static type;
 * both pass the nullable tint list through as is.
 */
fun getCompoundDrawableTintList(button: AppCompatButton): ColorStateList? {
    return button.compoundDrawableTintList
}

fun getCompoundDrawableTintList(view: AppCompatTextView): ColorStateList? {
    return view.compoundDrawableTintList
}

fun getCompoundDrawableTintMode(button: AppCompatButton): PorterDuff.Mode? {
    return button.compoundDrawableTintMode
}

fun getCompoundDrawableTintMode(view: AppCompatTextView): PorterDuff.Mode? {
    return view.compoundDrawableTintMode
}

fun newUninitializedPropertyMapException(): InspectionCompanion.UninitializedPropertyMapException {
    return InspectionCompanion.UninitializedPropertyMapException()
}

fun getOnBackInvokedDispatcher(dialog: ComponentDialog): OnBackInvokedDispatcher {
    return dialog.onBackInvokedDispatcher
}

/**
 * Has no parameters and an empty body, so calling it has no effect.
 */
fun noOp() {

}

/**
 * Writes colorMode onto the given Configuration in place and does not check the value's range.
 */
fun setColorMode(configuration: Configuration, colorMode: Int) {
    configuration.colorMode = colorMode
}

fun refreshAutoCompleteResults(complete: SearchView.SearchAutoComplete) {
    complete.refreshAutoCompleteResults()
}

/**
 * Assigns mode straight to the view's inputMethodMode property without validating it.
 */
fun setInputMethodMode(complete: SearchView.SearchAutoComplete, mode: Int) {
    complete.inputMethodMode = mode
}
