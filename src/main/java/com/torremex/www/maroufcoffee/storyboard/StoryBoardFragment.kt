/*
 * Shows one slide. newInstance stores the caption and the drawable id in the arguments bundle, and
 * onCreateView reads them back under the same keys to fill the text and load the image through
 * Picasso.
 */
package com.torremex.www.maroufcoffee.storyboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.torremex.www.maroufcoffee.R
import com.squareup.picasso.Picasso

class StoryBoardFragment : Fragment() {

    companion object {
        fun newInstance(text: String, image: Int): StoryBoardFragment {
            val storyBoardFragment = StoryBoardFragment()
            val args = Bundle(1)
            args.putString("text", text)
            args.putInt("image", image)
            storyBoardFragment.arguments = args
            return storyBoardFragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.fragment_story_board, container, false)
        // The !! throws if the fragment was created without newInstance, because only that path
        // sets arguments.
        val text = arguments!!.getString("text")
        val image = arguments!!.getInt("image")

        val textView = view.findViewById<TextView>(R.id.storyBoardText)
        val imageView = view.findViewById<ImageView>(R.id.storyBoardImage)
        textView.text = text
        Picasso.get().load(image).into(imageView)

        return view
    }

}
