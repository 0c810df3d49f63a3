package com.zenteno.weather

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * Puts a fragment in a container of the activity, in place of what is there.
 */
object FragmentReplacer {
    fun replace(supportFragmentManager: FragmentManager, fragment: Fragment, containerViewId: Int) {
        supportFragmentManager.beginTransaction().replace(containerViewId, fragment).commit()
    }
}
