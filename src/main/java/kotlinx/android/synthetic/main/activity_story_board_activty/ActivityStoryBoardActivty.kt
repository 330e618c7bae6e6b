// Stands in for the views the Kotlin Android Extensions plugin made from activity_story_board_activty.
package kotlinx.android.synthetic.main.activity_story_board_activty

import android.app.Activity
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.rd.PageIndicatorView
import com.torremex.www.maroufcoffee.R

val Activity.Next: View get() = findViewById(R.id.Next)
val Activity.Previoes: View get() = findViewById(R.id.Previoes)
val Activity.GoToApp: View get() = findViewById(R.id.GoToApp)
val Activity.storyBoardSlider: ViewPager get() = findViewById(R.id.storyBoardSlider)
val Activity.pageIndicatorView: PageIndicatorView get() = findViewById(R.id.pageIndicatorView)
