/*
 * Holds one slide's caption and the drawable resource shown with it.
 */
package com.torremex.www.maroufcoffee.storyboard

import androidx.annotation.DrawableRes

class StoryBoardModel (
    var text: String,
    @DrawableRes var image: Int
)
