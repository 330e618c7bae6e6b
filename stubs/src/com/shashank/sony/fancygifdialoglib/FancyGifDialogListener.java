// Stand-in for the FancyGifDialog library's button listener.
package com.shashank.sony.fancygifdialoglib;

public interface FancyGifDialogListener {

    void OnClick();
}
