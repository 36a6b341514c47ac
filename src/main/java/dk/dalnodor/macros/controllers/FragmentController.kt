/*
 * Replaces the fragment in an activity's container_body view, optionally adding the swap to the
 * back stack.
 */
package dk.dalnodor.macros.controllers

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import dk.dalnodor.macros.R

class FragmentController {

    fun transactFragments(fragmentActivity: FragmentActivity, fragment: Fragment?, backStackTag: String?) {
        fragment?.also {
            val transaction = fragmentActivity.supportFragmentManager.beginTransaction()
            backStackTag?.also { tag -> transaction.addToBackStack(tag) }
            transaction.replace(R.id.container_body, it)
            // A destroyed activity gets no commit; allowing state loss lets commits made after
            // state saving still proceed.
            if (!fragmentActivity.isDestroyed) {
                transaction.commitAllowingStateLoss()
            }
        }
    }
}
