/*
 * Shows one branch's details. The activity reads a title and id from its launching intent, builds
 * the toolbar with its controls hidden, and, when the connectivity check passes, requests that
 * branch from the server. GetResolver stores the response body in items and calls setUI. setUI
 * attaches the image pager, shows the arrows only for two or more images, and wires the map and
 * dial icons, which fade in half a second later. The inner pager adapter reads the same items
 * field, so it is created only after a response has set it.
 */
package com.torremex.www.maroufcoffee.branches;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.duolingo.open.rtlviewpager.RtlViewPager;
import com.torremex.www.maroufcoffee.R;
import com.torremex.www.maroufcoffee.restful.RetrofitClient;
import com.torremex.www.maroufcoffee.utils.Bungee;
import com.torremex.www.maroufcoffee.utils.CustomExceptionHandler;
import com.torremex.www.maroufcoffee.utils.Dialogs;
import com.torremex.www.maroufcoffee.utils.GlobalConstants;
import com.torremex.www.maroufcoffee.utils.UiConstants;
import com.torremex.www.maroufcoffee.utils.UtilityHelper;
import com.squareup.picasso.Picasso;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BranchDetails extends AppCompatActivity{
    private TextView txtTitle, txtDescription,OpeningText,AddressText;
    private RtlViewPager mViewPager;
    private CustomPagerAdapter mCustomPagerAdapter;
    /**
     * Last response body, null until GetResolver.onResponse stores it. setUI, both icon click
     * listeners and CustomPagerAdapter all read it.
     */
    private BranchesDetailsItems items;
    /**
     * Branch id and toolbar title, both taken from the intent extras in getIntentData.
     */
    private int id;
    private String Title;
    /**
     * One callback instance serves the single request made in onCreate.
     */
    private GetResolver getResolver = new GetResolver();
    private ImageView LocationImage,CallImage,rightArrow, leftArrow;
    private ProgressBar progressBar;
    private Toolbar toolbar;
    private MaterialMenuDrawable materialMenu;
    private ImageView notification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initUI, which copies Title into the action bar.
        getIntentData();
        UtilityHelper.getTokens(this);
        initUI();
        // Only GetResolver hides the spinner again. If the connectivity check fails, no request is
        // sent.
        progressBar.setVisibility(View.VISIBLE);
        if (Dialogs.isConnectedDialog(BranchDetails.this, true))
            RetrofitClient.getInstance(getApplicationContext()).getAPIWorker().getBranchDetails(id,GlobalConstants.UserLanguageValue).enqueue(getResolver);
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
            }
        });
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);

            }
        });
    }
    private void initUI() {
        // Installs a process-wide default for uncaught exceptions before any layout work can
        // throw.
        Thread.setDefaultUncaughtExceptionHandler( new CustomExceptionHandler(this, BranchDetails.class, "BranchDetails"));
        // The layout must be inflated before initControls, or every findViewById lookup returns
        // null.
        setContentView(R.layout.activity_branch_details);
        initControls();
        materialMenu = new MaterialMenuDrawable(this, UiConstants.Colors.colorAccent, MaterialMenuDrawable.Stroke.THIN);
        materialMenu.setIconState(MaterialMenuDrawable.IconState.ARROW);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(materialMenu);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Languages other than "ar" and "en" leave the drawable's RTL setting at its default.
        if(GlobalConstants.UserLanguage != null) {
            if (GlobalConstants.UserLanguage.equals("ar"))
                materialMenu.setRTLEnabled(true);
            else if (GlobalConstants.UserLanguage.equals("en"))
                materialMenu.setRTLEnabled(false);
        }
        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle(Title);
        // These controls stay hidden until setUI has data for them. The arrows are revealed only
        // for galleries with more than one image.
        notification.setVisibility(View.GONE);
        LocationImage.setVisibility(View.INVISIBLE);
        CallImage.setVisibility(View.INVISIBLE);
        rightArrow.setVisibility(View.GONE);
        leftArrow.setVisibility(View.GONE);
        // For Arabic, the two arrow drawables trade places, but the click handlers do not change:
        // rightArrow still advances and leftArrow still goes back.
        if (GlobalConstants.UserLanguage != null && GlobalConstants.UserLanguage.equals("ar")){
            UtilityHelper.ChangeIconColor(leftArrow, getResources().getDrawable(R.drawable.right_arrow),  Color.WHITE);
            UtilityHelper.ChangeIconColor(rightArrow, getResources().getDrawable(R.drawable.left_arrow),  Color.WHITE);
        }else {
            UtilityHelper.ChangeIconColor(leftArrow, getResources().getDrawable(R.drawable.left_arrow), Color.WHITE);
            UtilityHelper.ChangeIconColor(rightArrow, getResources().getDrawable(R.drawable.right_arrow), Color.WHITE);
        }
        // MULTIPLY tints the indeterminate spinner with the primary dark colour.
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimaryDark), PorterDuff.Mode.MULTIPLY);
    }
    private void initControls() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        notification = (ImageView) findViewById(R.id.notification);
        LocationImage = (ImageView) findViewById(R.id.LocationImage);
        CallImage = (ImageView) findViewById(R.id.CallImage);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtDescription = (TextView) findViewById(R.id.txtDescription);
        OpeningText = (TextView) findViewById(R.id.OpeningText);
        AddressText = (TextView) findViewById(R.id.AddressText);
        mViewPager = (RtlViewPager) findViewById(R.id.pager);
        rightArrow = (ImageView) findViewById(R.id.rightArrow);
        leftArrow = (ImageView) findViewById(R.id.leftArrow);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

    }
    private void getIntentData(){
        Intent intent = getIntent();
        // Keys must match those Branches.onItemClick puts. A missing "id" reads as 0, and a
        // missing "Title" as null.
        Title = intent.getExtras().getString("Title");
        id = intent.getExtras().getInt("id");
    }
    /**
     * Runs on the main thread after the request ends. A failure hides the spinner and says so.
     */
    class GetResolver implements Callback<BranchesDetailsItems> {

        @Override
        public void onResponse(Call<BranchesDetailsItems> call, Response<BranchesDetailsItems> response) {
            // Any HTTP response hides the spinner, including an error status with a null body. In
            // that case the screen keeps its empty, hidden state.
            progressBar.setVisibility(View.GONE);
            if(response.body() != null){
                items = response.body();
                if(items != null)
                    setUI();
            }
        }

        @Override
        public void onFailure(Call<BranchesDetailsItems> call, Throwable t) {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(BranchDetails.this, getResources().getString(R.string.SomeWrong_st), Toast.LENGTH_SHORT).show();
        }
    }

    private void setUI(){
        // With no images, the pager is left without an adapter and shows nothing.
        if(items.getBranchImageModel() != null && items.getBranchImageModel().size()>0) {
            mCustomPagerAdapter = new CustomPagerAdapter(this);
            mViewPager.setAdapter(mCustomPagerAdapter);
        }
        // One image needs no navigation, so the arrows stay GONE. For example, three images show
        // both arrows.
        if(items.getBranchImageModel() != null && items.getBranchImageModel().size()>1) {
            rightArrow.setVisibility(View.VISIBLE);
            leftArrow.setVisibility(View.VISIBLE);
        }
        txtTitle.setText(items.getName());
        txtDescription.setVisibility(View.VISIBLE);
        txtDescription.setText(items.getDescription());
        OpeningText.setText(items.getOpeningHours());
        AddressText.setText(items.getAddress());

        // Listeners are attached only once data exists, because each handler reads items.
        LocationImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a maps query from coordinates plus a label. For example, latitude 24.7,
                // longitude 46.6 and name "Main" give "...q=loc:24.7,46.6 (Main)".
                String geoUri = "http://maps.google.com/maps?q=loc:" + items.getLatitude() + "," + items.getLongitude() + " (" + items.getName() + ")";
                String uri = String.format(Locale.ENGLISH, geoUri);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                startActivity(intent);
            }
        });
        CallImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call. Without a mobile number, the tap does nothing.
                if(items.getMobile() != null) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + items.getMobile()));
                    startActivity(intent);
                }
            }
        });
        // Both icons appear 500 ms after setUI, fading in from opposite sides.
        LocationImage.postDelayed(new Runnable() {
            @Override
            public void run() {
                LocationImage.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.FadeInRight).playOn(LocationImage);
            }
        },500);
        CallImage.postDelayed(new Runnable() {
            @Override
            public void run() {
                CallImage.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.FadeInLeft).playOn(CallImage);
            }
        },500);
    }
    /**
     * Adds a slide-left transition when leaving by the back button. The toolbar's navigation icon
     * calls finish() directly and does not get this animation.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Bungee.slideLeft(this);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Page count and page images both come from the outer items, so the adapter is valid only
     * after items holds a non-empty image list.
     */
    class CustomPagerAdapter extends PagerAdapter {

        Context mContext;
        LayoutInflater mLayoutInflater;
        /**
         * Each instantiateItem call overwrites these two fields, so they refer only to the page
         * built most recently.
         */
        ImageView imageView;
        ProgressBar progressBar;

        public CustomPagerAdapter(Context context) {
            mContext = context;
            mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return items.getBranchImageModel().size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // attachToRoot is false because the view is added to the container explicitly below.
            View itemView = mLayoutInflater.inflate(R.layout.pager_item, container, false);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            progressBar = (ProgressBar)itemView.findViewById(R.id.progressBar);
            progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimaryDark), PorterDuff.Mode.MULTIPLY);

                // The placeholder shows until Picasso finishes loading this position's image URL.
                Picasso.get().load(items.getBranchImageModel().get(position).getImageUrl()).placeholder(R.drawable.long_place_holder).into(imageView);

            container.addView(itemView);

            // Returning the view itself as the page key is what lets isViewFromObject compare by
            // identity.
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The cast assumes the root of pager_item is a RelativeLayout.
            container.removeView((RelativeLayout) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }
}
