/*
 * Serves a fixed, in-order list of prebuilt fragments to a ViewPager. Callers add every fragment
 * before assigning the adapter, and the page count follows the list size.
 */
package com.torremex.www.maroufcoffee.storyboard

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class StoryBoardPagerAdapter(manager: FragmentManager) : FragmentPagerAdapter(manager) {

    private val mFragmentList = ArrayList<Fragment>()


    /**
     * Returns the stored instance itself, so position must lie between 0 and getCount minus 1.
     */
    override fun getItem(position: Int): Fragment {
        return mFragmentList[position]
    }

    override fun getCount(): Int {
        return mFragmentList.size
    }

    fun addFragment(fragment: Fragment) {
        mFragmentList.add(fragment)
    }

}
