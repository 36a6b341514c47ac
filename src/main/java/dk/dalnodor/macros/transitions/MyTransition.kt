/*
 * Combines layout bounds, view transform and image matrix animations into one Android transition
 * set.
 */
package dk.dalnodor.macros.transitions

import android.transition.ChangeBounds
import android.transition.ChangeImageTransform
import android.transition.ChangeTransform
import android.transition.TransitionSet

class MyTransition : TransitionSet() {
    init {
        // All three child transitions start together instead of running one after another.
        setOrdering(TransitionSet.ORDERING_TOGETHER)

        addTransition(ChangeBounds())
            .addTransition(ChangeTransform())
            .addTransition(ChangeImageTransform())
    }
}
