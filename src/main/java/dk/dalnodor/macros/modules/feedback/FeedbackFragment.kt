/*
 * Shows the feedback screen and wires its two tappable rows to Utility helpers, one for Twitter
 * and one for sending an email. The layout is inflated in onCreateView, and the listeners are
 * attached in onViewCreated once the view tree exists.
 */
package dk.dalnodor.macros.modules.feedback

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.fragment.app.Fragment

import dk.dalnodor.macros.R
import dk.dalnodor.macros.tools.Utility

class FeedbackFragment: Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.feedback_fragment_feedback, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<LinearLayout>(R.id.twitter).setOnClickListener {
            // requireContext() is evaluated at click time, inside the listener, not when the
            // listener is attached.
            Utility().goToTwitter(requireContext())
        }
        view.findViewById<LinearLayout>(R.id.sendEmail).setOnClickListener {
            Utility().sendEmail(requireContext())
        }
    }


}
