/*
 * Shows a dialog asking the user to rate the app, inflated from dialog_rate_app, and routes its
 * three buttons to one click handler. Rate opens the store listing through a market URI and sets
 * dontShowAgain. Don't-show-again sets the same flag without opening anything. Remind-me only
 * dismisses, so the flag stays unset and RatingRequest can show the dialog again on a later
 * launch.
 */
package dk.dalnodor.macros.tools

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.fragment.app.DialogFragment

import dk.dalnodor.macros.R
import dk.dalnodor.macros.persistence.SPManager

class RatingRequestFragment : DialogFragment(), View.OnClickListener {
    private val APP_PACKAGE_NAME = "dk.dalnodor.macros"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dialog_rate_app, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<Button>(R.id.bRate).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.bRemindMe).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.bDontShowAgain).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        val id = v?.id

        when (id) {
            // Matches the clicked view's id against each button's id, looked up again from the
            // dialog's view.
            requireView().findViewById<Button>(R.id.bRate).id -> {
                // Rate clicked
                val uri = Uri.parse("market://details?id=$APP_PACKAGE_NAME")
                // If no app handles market URIs, startActivity throws ActivityNotFoundException,
                // and the flag below is then never set.
                requireActivity().startActivity(Intent(Intent.ACTION_VIEW, uri))
                SPManager(requireActivity()).setDontShowAgain(true)

                dismiss()
            }

            requireView().findViewById<Button>(R.id.bRemindMe).id -> {
                // Remind me clicked
                dismiss()
            }

            requireView().findViewById<Button>(R.id.bDontShowAgain).id -> {
                // Don't ask again clicked
                SPManager(requireActivity()).setDontShowAgain(true)
                dismiss()
            }

            else -> {
            }
        }
    }
}
