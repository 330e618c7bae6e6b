// Stand-in for the FancyGifDialog library: an AlertDialog with a picture, a title, a message and two coloured buttons; build() shows it.
package com.shashank.sony.fancygifdialoglib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.ImageView;

public class FancyGifDialog {

    public static class Builder {

        private final Activity activity;
        private String title, message, positiveText, negativeText, positiveColor, negativeColor;
        private int gif;
        private boolean cancellable = true;
        private FancyGifDialogListener positive, negative;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveBtnText(String text) {
            positiveText = text;
            return this;
        }

        public Builder setNegativeBtnText(String text) {
            negativeText = text;
            return this;
        }

        public Builder setPositiveBtnBackground(String color) {
            positiveColor = color;
            return this;
        }

        public Builder setNegativeBtnBackground(String color) {
            negativeColor = color;
            return this;
        }

        public Builder setGifResource(int gif) {
            this.gif = gif;
            return this;
        }

        public Builder isCancellable(boolean cancellable) {
            this.cancellable = cancellable;
            return this;
        }

        public Builder OnPositiveClicked(FancyGifDialogListener listener) {
            positive = listener;
            return this;
        }

        public Builder OnNegativeClicked(FancyGifDialogListener listener) {
            negative = listener;
            return this;
        }

        public AlertDialog build() {
            // A plain ImageView shows a GIF resource as a still picture, while the library
            // animates it.
            ImageView image = new ImageView(activity);
            image.setImageResource(gif);
            AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                    .setView(image).setCancelable(cancellable)
                    .setPositiveButton(positiveText, click(positive))
                    .setNegativeButton(negativeText, click(negative)).show();
            paint(dialog, AlertDialog.BUTTON_POSITIVE, positiveColor);
            paint(dialog, AlertDialog.BUTTON_NEGATIVE, negativeColor);
            return dialog;
        }

        private static DialogInterface.OnClickListener click(final FancyGifDialogListener listener) {
            return new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        listener.OnClick();
                    }
                }
            };
        }

        private static void paint(AlertDialog dialog, int which, String color) {
            if (color != null) {
                dialog.getButton(which).setBackgroundColor(Color.parseColor(color));
                dialog.getButton(which).setTextColor(Color.WHITE);
            }
        }
    }
}
