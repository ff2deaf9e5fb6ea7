package com.mirilix.DevMenu

import android.app.AlertDialog
import android.text.InputType
import android.text.TextUtils
import android.widget.ArrayAdapter
import android.widget.EditText
import com.mirilix.extensions.isValidUrl
import org.apache.cordova.CordovaWebView

/**
 * Just a wrapper for native Android dialog
 */
class DevMenuDialog(private val webView: CordovaWebView) {
    private var tempLastUrl: String = ""
    private var lastUrl: String? = null
    private var isUserSelected: Boolean = false

    /**
     * Loads whatever url the preferences hold at call time, so it has to run after
     * setDevEnvironmentUrl for the new choice to appear.
     */
    private fun reload() {
        webView.loadUrl(DevMenuPreferences.getCurrentDevEnvironmentUrl(webView.context))
    }

    /**
     * Prompt for a custom dev environment url, prefilled with the last entered one
     */
    private val customUrlDialog: AlertDialog by lazy {
        val customUrlDialogBuilder = AlertDialog.Builder(this.webView.context)
        customUrlDialogBuilder.setTitle("Enter custom dev environment")


        val customUrlEditText = EditText(this.webView.context)
        customUrlEditText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI
        if (!TextUtils.isEmpty(this.tempLastUrl)) {
            customUrlEditText.setText(tempLastUrl)
            customUrlEditText.setSelection(tempLastUrl.length)
        }
        customUrlDialogBuilder.setView(customUrlEditText)

        // Set up the buttons
        customUrlDialogBuilder.setPositiveButton("OK") { _, _ ->
            var userInput = customUrlEditText.text.toString()
            if (!userInput.startsWith("http://") && !userInput.startsWith("https://")) {
                userInput = String.format("https://%s", userInput)
            }
            tempLastUrl = userInput
            if (userInput.isValidUrl()) {
                isUserSelected = true
                DevMenuPreferences.setDevEnvironmentUrl(webView.context, userInput)
                reload()
            } else {
                createErrorDialog("Please make sure the given url is valid.\n\n" +
                        "It should also start with \"http://\" or \"https://\"."
                )
            }
        }

        customUrlDialogBuilder.setNegativeButton(android.R.string.cancel) { dialog, _ -> dialog.cancel() }
        customUrlDialogBuilder.create()
    }

    /**
     * Find the index of the currently selected dev environment url
     */
    private fun getIndexOfCurrentlySelectedUrl(arrayAdapter: ArrayAdapter<DevEnvironment>): Int {
        val currentDevEnvironmentUrl = DevMenuPreferences.getCurrentDevEnvironmentUrl(webView.context)

        // The first enum entry whose url matches wins; no match means the stored url was typed by
        // hand, so CUSTOM is preselected.
        for (enumValue in DevEnvironment.values()) {
            if (enumValue.url == currentDevEnvironmentUrl) {
                return arrayAdapter.getPosition(enumValue)
            }
        }

        return arrayAdapter.getPosition(DevEnvironment.CUSTOM)
    }

    private fun createErrorDialog(message: String) {
        val errorDialogBuilder = AlertDialog.Builder(this.webView.context)
        errorDialogBuilder.setTitle("Invalid URL")

        errorDialogBuilder.setMessage(message)
        // Back and outside taps do nothing, so only the OK button closes it.
        errorDialogBuilder.setCancelable(false)
        errorDialogBuilder.setNeutralButton(android.R.string.ok) { dialog, _ -> dialog.dismiss() }

        val errorDialog = errorDialogBuilder.create()
        errorDialog.show()
    }

    /**
     * The preselected index is computed once, when this is first built, so later changes to the
     * stored url do not move the selection on repeated shows.
     */
    val dialog: AlertDialog by lazy {
        val builder = AlertDialog.Builder(this.webView.context)
        builder.setTitle("Switch dev environment")
        val arrayAdapter = DevMenuArrayAdapter(this.webView.context, android.R.layout.select_dialog_singlechoice,
            DevEnvironment.values())
        val selectedIndex = getIndexOfCurrentlySelectedUrl(arrayAdapter)

        builder.setNegativeButton("Cancel") { dialog, _ -> dialog.dismiss() }

        builder.setSingleChoiceItems(arrayAdapter, selectedIndex) { dialog, which ->
            val devEnvironment = arrayAdapter.getItem(which)
            if (devEnvironment != null) {
                // Wherever the item is not clickable, just don't close the popup
                if (devEnvironment.isClickeable) {
                    dialog.dismiss()
                    // CUSTOM's own url is never stored here; the stored url comes from the
                    // prompt's OK handler.
                    if (devEnvironment == DevEnvironment.CUSTOM) {
                        // Skips show when the prompt is already on screen.
                        if (!customUrlDialog.isShowing) {
                            customUrlDialog.show()
                        }
                    } else {
                        isUserSelected = true
                        DevMenuPreferences.setDevEnvironmentUrl(webView.context, devEnvironment.url)
                        reload()
                    }
                }
            }
        }
        builder.create()
    }
}
