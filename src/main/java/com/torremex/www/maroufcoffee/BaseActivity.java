package com.torremex.www.maroufcoffee;

import android.content.res.Resources;
import android.view.View;

import com.mikepenz.materialdrawer.Drawer;
import com.torremex.www.maroufcoffee.utils.DrawerInit;

/**
 * Toolbar base of the screens that also carry the app drawer; its toolbar button opens the drawer
 * unless the screen sets its own navigation listener.
 */
public class BaseActivity extends BaseBlackActivity {

    protected Drawer drawer;

    @Override
    protected void initToolBar(Resources res, int titleRes, String title) {
        drawer = new DrawerInit(drawer, 0).initDrawer(this, toolbar);
        super.initToolBar(res, titleRes, title);
        // The action bar took the toolbar's button from the drawer's toggle: hand it back.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.openDrawer();
            }
        });
    }
}
