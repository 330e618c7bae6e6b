/*
 * Shows the loyalty tiers (silver, golden, platinum), with the points percentage and discount the
 * server reports for each tier, drawn in gradient-coloured text. onCreate builds the screen
 * through initUI, then asks the server for the tier conversion values only when a connection is
 * available. The answer arrives in an asynchronous callback that stores it in items and calls
 * setUserTear to fill the nine tier text views. The gradient colours set in initUI must already
 * exist at that point; they do, because initUI runs synchronously before the request is queued.
 */
package com.torremex.www.maroufcoffee;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.torremex.www.maroufcoffee.items.PointSchemaItems;
import com.torremex.www.maroufcoffee.restful.RetrofitClient;
import com.torremex.www.maroufcoffee.utils.Bungee;
import com.torremex.www.maroufcoffee.utils.CustomExceptionHandler;
import com.torremex.www.maroufcoffee.utils.Dialogs;
import com.torremex.www.maroufcoffee.utils.GlobalConstants;
import com.torremex.www.maroufcoffee.utils.UiConstants;
import com.torremex.www.maroufcoffee.utils.UtilityHelper;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PointsSchema extends AppCompatActivity {

    private Toolbar toolbar;
    private ImageView notification, TopTierLogo;
    private MaterialMenuDrawable materialMenu;
    private TextView SilverPointsText, SilverText, GoldenPointsText, GoldenText, PlatinumText, PlatinumPointsText, SilverPointsTextDiscount, GoldenPointsTextDiscount, PlatinumPointsTextDiscount;
    /**
     * Filled from the stored "UserTear" preference in onCreate; stays 0 when no value is stored.
     */
    private int UserTier = 0;
    /**
     * Scratch values reused by setUserTear for each tier in turn; each holds a rounded
     * whole-number percentage.
     */
    private double percentage, discount;
    /**
     * Top and bottom colours of each tier's vertical text gradient; every tier fades to the same
     * dark end colour.
     */
    private int SilverStartColor, SilverEndColor, GoldenStartColor, GoldenEndColor, PlatinumStartColor, PlatinumEndColor;
    /**
     * Gradients for the three tier-name labels; the points and discount gradients stay local to
     * setUserTear.
     */
    private Shader silverTextShader, goldenTextShader, platinumTextShader;
    private PointSchemaItems items;
    /**
     * Suffix shown after each points percentage; filled from a string resource in setUserTear.
     */
    String desc = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UtilityHelper.getTokens(this);
        // Must run before anything touches views or colours, because it sets the content view,
        // binds the controls and defines the gradient colours used later by the callback.
        initUI();
        String usertier = UtilityHelper.getPref("UserTear", PointsSchema.this);
        if (usertier != null) {
            // The preference is stored as text, so it is parsed here; the key is spelled exactly
            // as it is written.
            UserTier = Integer.parseInt(usertier);
        }
        // Without a connection no request is made, so the tier texts keep whatever the layout
        // defines.
        if (Dialogs.isConnectedDialog(PointsSchema.this, false)) {
            RetrofitClient.getInstance(PointsSchema.this).getAPIWorker().getTierConversionValues(GlobalConstants.UserLanguageValue).enqueue(new Callback<PointSchemaItems>() {
                @Override
                public void onResponse(Call<PointSchemaItems> call, Response<PointSchemaItems> response) {
                    if (response.body() != null) {
                        items = response.body();
                        // Only a non-empty list goes on to fill the screen; setUserTear reads
                        // entries 0, 1 and 2 as the silver, golden and platinum rows.
                        if (items.getPointsSchemaModel() != null && items.getPointsSchemaModel().size() > 0) {
                            setUserTear();
                        }
                    }
                }

                // A failed request is ignored; the screen stays as the layout defines it.
                @Override
                public void onFailure(Call<PointSchemaItems> call, Throwable t) {
                }
            });
        }
    }

    private void initUI() {
        // Installs the handler as the default for every thread that has no handler of its own, not
        // only for this screen.
        Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler(PointsSchema.this, PointsSchema.class, "PointsSchema"));
        setContentView(R.layout.activity_points_schema);
        initControls();
        materialMenu = new MaterialMenuDrawable(this, UiConstants.Colors.colorAccent, MaterialMenuDrawable.Stroke.THIN);
        materialMenu.setIconState(MaterialMenuDrawable.IconState.ARROW);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(materialMenu);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toolbar arrow closes the screen without the slide transition that the back
                // key plays through back().
                finish();
            }
        });
        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle(getResources().getString(R.string.PointsSchema_st));
        // Arabic mirrors the arrow icon and English does not; any other or missing language leaves
        // the drawable at its default direction.
        if (GlobalConstants.UserLanguage != null) {
            if (GlobalConstants.UserLanguage.equals("ar")) {
                materialMenu.setRTLEnabled(true);
            } else if (GlobalConstants.UserLanguage.equals("en")) {
                materialMenu.setRTLEnabled(false);
            }
        }
        notification.setVisibility(View.GONE);

        // Colours are parsed once here, so setUserTear only reads the int fields.
        SilverStartColor = Color.parseColor("#C0C0C0");
        SilverEndColor = Color.parseColor("#585555");
        GoldenStartColor = Color.parseColor("#DAA520");
        GoldenEndColor = Color.parseColor("#585555");
        PlatinumStartColor = Color.parseColor("#d10a0a");
        PlatinumEndColor = Color.parseColor("#585555");
    }

    private void initControls() {
        toolbar = findViewById(R.id.toolbar);
        notification = findViewById(R.id.notification);
        TopTierLogo = findViewById(R.id.TopTierLogo);
        SilverPointsText = findViewById(R.id.SilverPointsText);
        SilverText = findViewById(R.id.SilverText);
        GoldenPointsText = findViewById(R.id.GoldenPointsText);
        GoldenText = findViewById(R.id.GoldenText);
        PlatinumText = findViewById(R.id.PlatinumText);
        PlatinumPointsText = findViewById(R.id.PlatinumPointsText);

        SilverPointsTextDiscount = findViewById(R.id.SilverPointsTextDiscount);
        GoldenPointsTextDiscount = findViewById(R.id.GoldenPointsTextDiscount);
        PlatinumPointsTextDiscount = findViewById(R.id.PlatinumPointsTextDiscount);
    }


    private void setUserTear() {
        desc = getResources().getString(R.string.Percentage_st);
        // The server sends fractions; for example 0.05 becomes 5.0 and is shown as "5" followed by
        // the percentage label. The product is rounded, so 0.29 shows as 29 and 0.057 as 6.
        percentage = Math.round(items.getPointsSchemaModel().get(0).getPersentValue() * 100);
        SilverPointsText.setText((int) percentage + " " + desc);
        percentage = Math.round(items.getPointsSchemaModel().get(1).getPersentValue() * 100);
        GoldenPointsText.setText((int) percentage + " " + desc);
        percentage = Math.round(items.getPointsSchemaModel().get(2).getPersentValue() * 100);
        PlatinumPointsText.setText((int) percentage + " " + desc);

        // Discounts use the same scaling as the percentages, for example 0.1 becomes 10 and shows
        // as "10%".
        discount = Math.round(items.getPointsSchemaModel().get(0).getDiscount() * 100);
        SilverPointsTextDiscount.setText((int) discount + "%");
        discount = Math.round(items.getPointsSchemaModel().get(1).getDiscount() * 100);
        GoldenPointsTextDiscount.setText((int) discount + "%");
        discount = Math.round(items.getPointsSchemaModel().get(2).getDiscount() * 100);
        PlatinumPointsTextDiscount.setText((int) discount + "%");

        // Tier names come from resources and are set here, so they appear only after a successful
        // response.
        SilverText.setText(getResources().getText(R.string.TierOne_st));
        GoldenText.setText(getResources().getText(R.string.TierTow_st));
        PlatinumText.setText(getResources().getText(R.string.TierThree_st));

        Shader silverPointsShader, goldenPointsShader, platinumPointsShader, silverDiscountShader, goldenDiscountShader, platinumDiscountShader;
        // Each gradient runs vertically from y = 0 to y = the text size of its own view, so the
        // start colour sits at the top of the glyphs and fades to the end colour about one text
        // height down; CLAMP keeps the end colour below that.
        silverPointsShader = new LinearGradient(0, 0, 0, SilverPointsText.getPaint().getTextSize(), new int[]{SilverStartColor, SilverEndColor}, new float[]{0, 1}, Shader.TileMode.CLAMP);
        goldenPointsShader = new LinearGradient(0, 0, 0, GoldenPointsText.getPaint().getTextSize(), new int[]{GoldenStartColor, GoldenEndColor}, new float[]{0, 1}, Shader.TileMode.CLAMP);
        platinumPointsShader = new LinearGradient(0, 0, 0, PlatinumPointsText.getPaint().getTextSize(), new int[]{PlatinumStartColor, PlatinumEndColor}, new float[]{0, 1}, Shader.TileMode.CLAMP);

        silverDiscountShader = new LinearGradient(0, 0, 0, SilverPointsTextDiscount.getPaint().getTextSize(), new int[]{SilverStartColor, SilverEndColor}, new float[]{0, 1}, Shader.TileMode.CLAMP);
        goldenDiscountShader = new LinearGradient(0, 0, 0, GoldenPointsTextDiscount.getPaint().getTextSize(), new int[]{GoldenStartColor, GoldenEndColor}, new float[]{0, 1}, Shader.TileMode.CLAMP);
        platinumDiscountShader = new LinearGradient(0, 0, 0, PlatinumPointsTextDiscount.getPaint().getTextSize(), new int[]{PlatinumStartColor, PlatinumEndColor}, new float[]{0, 1}, Shader.TileMode.CLAMP);

        silverTextShader = new LinearGradient(0, 0, 0, SilverText.getPaint().getTextSize(), new int[]{SilverStartColor, SilverEndColor}, new float[]{0, 1}, Shader.TileMode.CLAMP);
        goldenTextShader = new LinearGradient(0, 0, 0, GoldenText.getPaint().getTextSize(), new int[]{GoldenStartColor, GoldenEndColor}, new float[]{0, 1}, Shader.TileMode.CLAMP);
        platinumTextShader = new LinearGradient(0, 0, 0, PlatinumText.getPaint().getTextSize(), new int[]{PlatinumStartColor, PlatinumEndColor}, new float[]{0, 1}, Shader.TileMode.CLAMP);

        // Setting the shader on each view's paint overrides its plain text colour; the text was
        // already set above.
        SilverText.getPaint().setShader(silverTextShader);
        SilverPointsText.getPaint().setShader(silverPointsShader);
        SilverPointsTextDiscount.getPaint().setShader(silverDiscountShader);

        GoldenText.getPaint().setShader(goldenTextShader);
        GoldenPointsText.getPaint().setShader(goldenPointsShader);
        GoldenPointsTextDiscount.getPaint().setShader(goldenDiscountShader);

        PlatinumText.getPaint().setShader(platinumTextShader);
        PlatinumPointsText.getPaint().setShader(platinumPointsShader);
        PlatinumPointsTextDiscount.getPaint().setShader(platinumDiscountShader);
    }
    /**
     * Routes the system back key through back() so the slide transition plays.
     */
    @Override
    public void onBackPressed() {
        back();
    }

    private void back() {
        // The parent back handling finishes the screen first; the slide-left transition is then
        // applied to that exit.
        super.onBackPressed();
        Bungee.slideLeft(PointsSchema.this);
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so view inflation on this screen passes through its
        // interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
