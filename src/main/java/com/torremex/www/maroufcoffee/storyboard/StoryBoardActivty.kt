/*
 * Runs a five-page onboarding slideshow that leads to sign-up. onCreate fills the list first, then
 * builds the pager from it and wires the buttons, so the list must be complete before
 * setupViewPager runs. Page changes move the dot indicator and switch button visibility. Both the
 * final button and Back open SignUp with FLAG_ACTIVITY_CLEAR_TOP and finish this activity.
 */
package com.torremex.www.maroufcoffee.storyboard

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.torremex.www.maroufcoffee.R
import com.torremex.www.maroufcoffee.SignUp
import com.rd.PageIndicatorView
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.activity_story_board_activty.*

class StoryBoardActivty : AppCompatActivity() {
    // Slide data in display order; its size also sets the indicator's dot count.
    val list = mutableListOf<StoryBoardModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_story_board_activty)

        Picasso.get().load(R.drawable.story_board_back)
            .into(findViewById<ImageView>(R.id.storyBack))

        // Order matters: setupViewPager reads list, so the data must be added before it runs.
        addStoryBoardData()
        setupViewPager()
        setEvents()

    }

    private fun setEvents() {
        // Moves one page forward with smooth scrolling; this button is hidden on the last page.
        Next.setOnClickListener {
            storyBoardSlider.setCurrentItem(storyBoardSlider.currentItem + 1, true)
        }
        Previoes.setOnClickListener {
            storyBoardSlider.setCurrentItem(storyBoardSlider.currentItem - 1, true)
        }
        // Leaves the slideshow the same way Back does, so finishing from either path gives the
        // same result.
        GoToApp.setOnClickListener {
            startActivity(Intent(this, SignUp::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            })
            finish()
        }

    }

    private fun setupViewPager() {
        // One fragment is created up front for each list entry, so page order matches list order.
        val viewPagerAdapter = StoryBoardPagerAdapter(supportFragmentManager)
        list.forEach {
            viewPagerAdapter.addFragment(StoryBoardFragment.newInstance(it.text, it.image))
        }

        storyBoardSlider.adapter = viewPagerAdapter

        pageIndicatorView.count = list.size

        storyBoardSlider.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                // Keeps the dots in step with the current page, whether it was reached by swiping
                // or by a button.
                pageIndicatorView.selection = position
                // Position 4 is the last of the five entries added in addStoryBoardData, the s_b_5
                // slide, and only GoToApp shows there. Page 0 only hides Previoes and leaves the
                // other buttons as they were.
                when (position) {
                    0 -> {
                        Previoes.visibility = View.GONE
                    }
                    4 -> {
                        Next.visibility = View.GONE
                        Previoes.visibility = View.GONE
                        GoToApp.visibility = View.VISIBLE
                    }
                    else -> {
                        Next.visibility = View.VISIBLE
                        Previoes.visibility = View.VISIBLE
                        GoToApp.visibility = View.GONE
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
    }

    fun addStoryBoardData() {
        list.add(StoryBoardModel(resources.getString(R.string.storyBoard1_st), R.mipmap.s_b_1))
        list.add(StoryBoardModel(resources.getString(R.string.storyBoard2_st), R.mipmap.s_b_2))
        list.add(StoryBoardModel(resources.getString(R.string.storyBoard3_st), R.mipmap.s_b_3))
        list.add(StoryBoardModel(resources.getString(R.string.storyBoard4_st), R.mipmap.s_b_4))
        list.add(StoryBoardModel(resources.getString(R.string.storyBoard5_st), R.mipmap.s_b_5))
    }

    // Back does not step through the slides; it leaves for SignUp exactly as GoToApp does.
    override fun onBackPressed() {
        startActivity(Intent(this, SignUp::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        })
        finish()

    }
}
