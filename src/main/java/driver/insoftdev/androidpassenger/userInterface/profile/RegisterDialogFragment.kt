/*
 * Shows a scrolling sign-up form with name, e-mail and password fields, checks them locally, and
 * posts them to the client path. The companion's show methods are the entry points: they store the
 * prefill client and the callback on a new fragment before showing it. The callback is reported at
 * most once. The success path clears it before dismissing, so the dismiss handler, which reports a
 * cancel whenever it still holds a callback, stays silent after a sign-up.
 */
package driver.insoftdev.androidpassenger.userInterface.profile

import android.content.DialogInterface
import android.os.Bundle
import android.text.InputType
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import driver.insoftdev.androidpassenger.R
import driver.insoftdev.androidpassenger.Utilities
import driver.insoftdev.androidpassenger.managers.ColorManager
import driver.insoftdev.androidpassenger.managers.Localization
import driver.insoftdev.androidpassenger.managers.notification.GlobalNotifier
import driver.insoftdev.androidpassenger.model.booking.Client
import driver.insoftdev.androidpassenger.serverQuery.base.SQError
import driver.insoftdev.androidpassenger.serverQuery.base.ServerQuery
import driver.insoftdev.androidpassenger.serverQuery.base.gsonUtils.CustomGson
import driver.insoftdev.androidpassenger.userInterface.base.BaseDialogFragment
import driver.insoftdev.androidpassenger.userInterface.views.SimpleInputField
import org.json.JSONObject

/**
 * Sign-up form. On success the callback gets the new client with the entered e-mail and password
 * set, so the caller can log in; closing the form without signing up reports (null, true).
 */
class RegisterDialogFragment : BaseDialogFragment() {

    interface RegisterClientCallback {
        fun onComplete(registeredClient: Client?, cancelled: Boolean)
    }

    companion object {
        fun show(callback: RegisterClientCallback) = show(Client(), callback)

        /** The client's name and e-mail prefill the form. */
        fun show(client: Client, callback: RegisterClientCallback) {
            val fragment = RegisterDialogFragment()
            fragment.client = client
            fragment.callback = callback
            fragment.show()
        }
    }

    /**
     * Replaced by the companion before show. Its name and e-mail fill the form; the password field
     * is never prefilled.
     */
    private var client = Client()
    /**
     * Held until the first outcome, then set to null so no second report goes out.
     */
    private var callback: RegisterClientCallback? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val root = pageRoot(R.string.register)

        val pad = Utilities.getPixelsFromDP(16)
        val form = LinearLayout(context)
        form.orientation = LinearLayout.VERTICAL
        form.setPadding(pad, 0, pad, pad)
        val scroll = ScrollView(context)
        scroll.addView(form)
        root.addView(scroll, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))

        // Creates a single-line field with the given input type and adds it to the form. A null
        // value leaves the field empty.
        fun field(hint: Int, value: String?, type: Int): SimpleInputField {
            val input = SimpleInputField(context)
            input.setHint(Localization.capitalizeEachWord(hint))
            input.editText.inputType = type
            input.editText.setSingleLine()
            if (value != null) input.setText(value)
            form.addView(input)
            return input
        }
        val name = field(R.string.name, client.name, InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PERSON_NAME)
        val email = field(R.string.email, client.email, InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
        val password = field(R.string.password, null, InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)

        val button = TextView(context)
        button.text = Localization.capitalizeEachWord(R.string.register)
        button.gravity = Gravity.CENTER
        button.setPadding(pad, pad, pad, pad)
        ColorManager.setButtonColor(button, ColorManager.controlsColor)
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        params.topMargin = pad
        form.addView(button, params)
        button.setOnClickListener {
            // Earlier errors are cleared on each tap so that only the current problem is shown.
            listOf(name, email, password).forEach { it.setError(null) }
            when {
                // Name and e-mail must contain more than whitespace, but the password only has to
                // be non-empty. A password made of spaces passes and is sent as typed.
                name.text.isBlank() || email.text.isBlank() || password.text.isEmpty() ->
                    GlobalNotifier.displayUserMessage(Localization.capitalizedSentence(R.string.all_fields_are_required))
                // The e-mail is trimmed both for this check and for the request, so surrounding
                // spaces never reach the server.
                !Utilities.validateEmail(email.text.trim()) ->
                    email.setError(Localization.capitalizedSentence(R.string.email_invalid))
                else -> register(name.text.trim(), email.text.trim(), password.text)
            }
        }
        return root
    }

    private fun register(name: String, email: String, password: String) {
        showLoadingAnimation()
        val sq = ServerQuery(1)
        sq.setPath("client")
        sq.setPostJson(JSONObject().put("name", name).put("email", email).put("password", password))
        sq.start {
            stopLoadingAnimation()
            if (sq.errorString == SQError.NoErr) {
                // If the response lacks records.client or cannot be parsed, a new empty Client is
                // used and the sign-up still counts as done.
                val registered = try {
                    CustomGson.get().fromJson(sq.serverResponse.getJSONObject("records").getJSONObject("client").toString(), Client::class.java)
                } catch (e: Exception) {
                    Client()
                }
                registered.email = email
                registered.password = password
                // The callback is taken and cleared before dismiss, because dismiss leads to
                // onDismiss, which would otherwise report a cancel first.
                val done = callback
                callback = null
                dismiss()
                done?.onComplete(registered, false)
            } else GlobalNotifier.displayUserFailMessage(sq.errorString)
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Reports (null, true) only while a callback is still held, which is the case when the
        // form closes without a successful sign-up.
        callback?.onComplete(null, true)
        callback = null
    }
}
