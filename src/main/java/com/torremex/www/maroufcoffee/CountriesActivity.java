/*
 * Lets the user pick a country for sign-up: it fetches the country list once when created, shows
 * the names in a list and narrows them as the user types. names holds every country name in the
 * same order as the fetched list, so an index into names is also an index into items, while
 * searchNames holds only the current matches. Typing swaps the list view between the full adapter
 * and the filtered one. A tap looks the tapped name up in names to find its country, sends that
 * country's id, calling code and name to SignUp, and closes this screen.
 */
package com.torremex.www.maroufcoffee;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.torremex.www.maroufcoffee.items.CountriesItems;
import com.torremex.www.maroufcoffee.restful.RetrofitClient;
import com.torremex.www.maroufcoffee.utils.Bungee;
import com.torremex.www.maroufcoffee.utils.CustomExceptionHandler;
import com.torremex.www.maroufcoffee.utils.Dialogs;
import com.torremex.www.maroufcoffee.utils.GlobalConstants;
import com.torremex.www.maroufcoffee.utils.UiConstants;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CountriesActivity extends AppCompatActivity
{


    private EditText searchEdit;
    private ListView listView;
    private MaterialMenuDrawable materialMenu;
    private Toolbar toolbar;
    /**
     * Latest parsed reply. It stays null until a reply with a body arrives, and both list-building
     * methods do nothing while it or its country list is null.
     */
    private CountriesItems items;
    private ProgressBar progressBar;
    /**
     * Reused in place because the full-list adapter keeps this same list, so it is cleared and
     * refilled rather than replaced.
     */
    private ArrayList<String> names = new ArrayList<>();
    /**
     * Reused in place for the same reason: searchAdapter keeps this list.
     */
    private ArrayList<String> searchNames = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private ArrayAdapter<String> searchAdapter;
    private Intent myIntent;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // initUI must run first, since the fetch and the listeners below use the views it looks
        // up.
        initUI();

        getAllCountries();

        searchEdit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                if (searchEdit.getText().toString() != null)
                {
                    // Clearing the field brings back the full list instead of filtering on an
                    // empty string.
                    if (searchEdit.getText().toString().length() == 0)
                    {
                        setAdapterList();
                    } else
                    {

                        if (!searchEdit.getText().toString().matches(""))
                        {
                            searchList(searchEdit.getText().toString());
                        }
                    }
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id)
            {
                // Reads the text from whichever adapter is showing, so a tap in the filtered list
                // still gives the name. Matching it against names then recovers its index in the
                // full country list. For example, with only Jordan showing, position 0 gives
                // Jordan, and if Jordan sits at index 5 of names, country 5's data is sent.
                String countryName = parent.getAdapter().getItem(position).toString();
                for (int i = 0; i < names.size(); i++)
                {
                    if (names.get(i).equals(countryName))
                    {
                        myIntent = new Intent(CountriesActivity.this, SignUp.class);
                        // REORDER_TO_FRONT brings an existing SignUp instance forward, if one is
                        // in the task, instead of stacking another.
                        myIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        // The id is prefixed with an empty string so it is passed as a String
                        // extra.
                        myIntent.putExtra("CountryId", "" + items.getCountriesList().get(i).getId());
                        myIntent.putExtra("CallingCode", items.getCountriesList().get(i).getCallingCode());
                        myIntent.putExtra("CountryName", items.getCountriesList().get(i).getName());
                        startActivity(myIntent);
                        finish();
                    }
                }
            }

        });
    }

    /**
     * Does nothing while offline. If the request fails, the spinner stops and the not-connected
     * dialog is shown.
     */
    private void getAllCountries()
    {
        // Tints the spinner with the dark primary color before it becomes visible.
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimaryDark), PorterDuff.Mode.MULTIPLY);


        if (Dialogs.isConnectedDialog(CountriesActivity.this, false))
        {
            progressBar.setVisibility(View.VISIBLE);
            RetrofitClient.getInstance(getApplicationContext()).getAPIWorker()
                    .getCountries(GlobalConstants.UserLanguageValue).enqueue(new Callback<CountriesItems>()
            {
                @Override
                public void onResponse(Call<CountriesItems> call, Response<CountriesItems> response)
                {
                    // A reply without a body keeps any earlier items. setAdapterList then leaves
                    // the list as it was.
                    if (response.body() != null)
                    {
                        items = response.body();
                    }
                    setAdapterList();
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(Call<CountriesItems> call, Throwable t)
                {
                    progressBar.setVisibility(View.GONE);
                    Dialogs.notConnectedDialog(CountriesActivity.this);
                }
            });
        }
    }

    private void setAdapterList()
    {
        // Rebuilds names from the fetched countries, so its order matches items index for index.
        if (items != null && items.getCountriesList() != null)
        {
            if (names != null)
                names.clear();

            for (int i = 0; i < items.getCountriesList().size(); i++)
            {
                names.add(items.getCountriesList().get(i).getName());
            }


            // The first call creates the adapter over names, and later calls only notify it.
            // setAdapter is called again because the view may still be showing the search adapter
            // after a filter.
            if (adapter == null)
            {
                adapter = new ArrayAdapter<>(CountriesActivity.this, android.R.layout.simple_list_item_1, android.R.id.text1, names);
                listView.setAdapter(adapter);
            } else
            {
                adapter.notifyDataSetChanged();
                listView.setAdapter(adapter);
            }
        }
    }

    private void initUI()
    {
        // Installs the crash handler for every thread in the process, before the layout is
        // inflated.
        Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler(getApplicationContext(), CountriesActivity.class, "CountriesActivity"));
        setContentView(R.layout.activity_countries);
        toolbar = findViewById(R.id.toolbar);
        searchEdit = findViewById(R.id.searchEdit);
        listView = findViewById(R.id.searchList);
        progressBar = findViewById(R.id.progressBar);
        materialMenu = new MaterialMenuDrawable(this, Color.WHITE, MaterialMenuDrawable.Stroke.THIN);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(materialMenu);
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        materialMenu.setIconState(MaterialMenuDrawable.IconState.ARROW);

        // Only "ar" and "en" change the arrow direction; any other language leaves the drawable's
        // default.
        if (GlobalConstants.UserLanguage != null)
        {
            if (GlobalConstants.UserLanguage.equals("ar"))
            {
                materialMenu.setRTLEnabled(true);
            } else if (GlobalConstants.UserLanguage.equals("en"))
            {
                materialMenu.setRTLEnabled(false);
            }
        }
        // The divider fades from transparent to the countries color and back, and is drawn one
        // pixel high.
        int colorPaint[] = new int[]{Color.TRANSPARENT, UiConstants.Colors.colorCountries, Color.TRANSPARENT};
        GradientDrawable gradientDivider = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colorPaint);
        listView.setDivider(gradientDivider);
        listView.setDividerHeight(1);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // Runs the slide transition after the activity starts finishing.
        Bungee.slideLeft(CountriesActivity.this);
    }

    /**
     * Case-insensitive substring match: "an" keeps Jordan and Japan but not Peru. It walks items
     * by index and reads names at the same index, so it relies on setAdapterList having filled
     * names from the same items.
     */
    private void searchList(String name)
    {
        if (items != null && items.getCountriesList() != null)
        {
            if (searchNames != null)
                searchNames.clear();

            for (int i = 0; i < items.getCountriesList().size(); i++)
            {
                if (names.get(i).toLowerCase().contains(name.toLowerCase()))
                {

                    searchNames.add(items.getCountriesList().get(i).getName());

                }
            }


            // As with the full list, the adapter is made once and then only notified. setAdapter
            // switches the view over to it.
            if (searchAdapter == null)
            {

                searchAdapter = new ArrayAdapter<>(CountriesActivity.this, android.R.layout.simple_list_item_1, android.R.id.text1, searchNames);
                listView.setAdapter(searchAdapter);
            } else
            {
                searchAdapter.notifyDataSetChanged();
                listView.setAdapter(searchAdapter);
            }
        }
    }

}
