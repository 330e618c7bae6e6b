/*
 * Shows one image from a URL full screen in a zoomable view, with the passed title in the toolbar.
 * Both the toolbar arrow and system back go through back(). It closes the screen at once unless
 * the FromCheckOut extra is true; in that case it first reloads the image as a small circle and
 * fades it in.
 */
package com.torremex.www.maroufcoffee;

import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.github.chrisbanes.photoview.PhotoView;
import com.torremex.www.maroufcoffee.utils.Bungee;
import com.torremex.www.maroufcoffee.utils.CircleTransform;
import com.torremex.www.maroufcoffee.utils.CustomExceptionHandler;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class ImageActivity extends BaseBlackActivity
{

    private PhotoView photoView;
    private ImageView notification;
    private String Title, ImageUrl;
    /**
     * Read from the extras. A missing flag reads as false and gives the plain close.
     */
    private boolean FromCheckOut;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler(getApplicationContext(), ImageActivity.class, "ImageActivity"));
        setContentView(R.layout.image_activity);
        //gets the past intent Data
        Intent intent = getIntent();
        // Requires the launching intent to carry extras.
        Title = intent.getExtras().getString("Title");
        ImageUrl = intent.getExtras().getString("ImageURL");
        FromCheckOut = intent.getExtras().getBoolean("FromCheckOut");


        //initialize Controls
        initControls();
        //sets up the toolbar
        initDrawableMenu();
        // Shows the menu drawable as a back arrow.
        materialMenu.setIconState(MaterialMenuDrawable.IconState.ARROW);
        initToolBar(getResources(), 0, Title);
        // Set after initControls has assigned toolbar.
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                back();
            }
        });

        // The notification icon is hidden. The image is then loaded at a height of 1000 pixels,
        // and the 0 width lets Picasso keep the aspect ratio, so a 2000 by 3000 image decodes to
        // about 667 by 1000.
        notification.setVisibility(View.GONE);

        //loads the image from the internet
        Picasso.get().load(ImageUrl).resize(0, 1000).into(photoView);


    }

    private void initControls()
    {
        toolbar = findViewById(R.id.toolbar);
        notification = findViewById(R.id.notification);

        photoView = findViewById(R.id.photoView);

    }

    private void back()
    {
        // The screen closes after the circular image loads and fades in, or at once if that load
        // fails.
        if (FromCheckOut)
        {
            // The circle starts half transparent, and the fade below brings it to full opacity
            // over 300 ms.
            photoView.setAlpha(0.5f);
            // Picasso resizes the image to 300 by 300 before the circle transform, and the result
            // replaces the full image in the same view.
            Picasso.get().load(ImageUrl).resize(300, 300).transform(new CircleTransform()).into(photoView, new Callback()
            {
                @Override
                public void onSuccess()
                {
                    photoView.animate().setDuration(300).alpha(1.0f).setListener(new Animator.AnimatorListener()
                    {
                        @Override
                        public void onAnimationStart(Animator animation)
                        {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation)
                        {
                            // Calls the superclass's onBackPressed directly; calling this class's
                            // override would run back() again.
                            ImageActivity.super.onBackPressed();
                            Bungee.slideLeft(ImageActivity.this);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation)
                        {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation)
                        {

                        }
                    }).start();
                }

                @Override
                public void onError(Exception e)
                {
                    // A failed load skips the fade and closes with the same slide.
                    ImageActivity.super.onBackPressed();
                    Bungee.slideLeft(ImageActivity.this);
                }
            });
        } else
        {
            super.onBackPressed();
            Bungee.slideLeft(ImageActivity.this);
        }
    }

    @Override
    public void onBackPressed()
    {
        // Routes system back through back(), so it matches the toolbar arrow.
        back();
    }
}
