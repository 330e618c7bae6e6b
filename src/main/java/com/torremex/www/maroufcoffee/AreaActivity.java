/*
 * Fetches the delivery areas for the city id passed in the starting intent and lists their names;
 * tapping a row returns that area's id and name as the activity result and closes the screen.
 * onCreate sets up the toolbar and the row listener before getAreas runs. getAreas keeps the
 * response in the items field, and the names are added in list order, so a row position also
 * indexes items.getAreasList(). The request is sent only when the connectivity check passes.
 */
package com.torremex.www.maroufcoffee;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.torremex.www.maroufcoffee.items.AreaItems;
import com.torremex.www.maroufcoffee.restful.RetrofitClient;
import com.torremex.www.maroufcoffee.utils.CustomExceptionHandler;
import com.torremex.www.maroufcoffee.utils.Dialogs;
import com.torremex.www.maroufcoffee.utils.GlobalConstants;
import com.torremex.www.maroufcoffee.utils.UtilityHelper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the delivery areas of the city in "CityId" and returns the tapped one as AreaId and
 * AreaName.
 */
public class AreaActivity extends BaseBlackActivity {

    /**
     * Set by the response callback. The row listener indexes its list by position, which works
     * because the adapter's names are built in the same order.
     */
    private AreaItems items;
    private ListView listView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the thread's default uncaught-exception handler each time this screen is
        // created.
        Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler(this, AreaActivity.class, "AreaActivity"));
        setContentView(R.layout.activity_area);
        UtilityHelper.getTokens(this);
        initBackToolBar(getString(R.string.selectArea_st));
        listView = findViewById(R.id.listview);
        progressBar = findViewById(R.id.progressBar);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // "" + turns the numeric id into a String, so both extras reach the caller as
                // strings; for example, id 7 becomes "7".
                setResult(RESULT_OK, new Intent()
                        .putExtra("AreaId", "" + items.getAreasList().get(position).getId())
                        .putExtra("AreaName", items.getAreasList().get(position).getName()));
                finish();
            }
        });
        // When the check fails, no request is made and the list stays empty.
        if (Dialogs.isConnectedDialog(this, true))
            getAreas();
    }

    private void getAreas() {
        progressBar.setVisibility(View.VISIBLE);
        RetrofitClient.getInstance(getApplicationContext()).getAPIWorker()
                .getDeliveryAreasByCityId(getIntent().getStringExtra("CityId"), GlobalConstants.AccessToken, GlobalConstants.UserLanguageValue)
                .enqueue(new Callback<AreaItems>() {
                    @Override
                    public void onResponse(Call<AreaItems> call, Response<AreaItems> response) {
                        progressBar.setVisibility(View.GONE);
                        items = response.body();
                        // A missing body or a null area list leaves the list unchanged, with no
                        // message, unlike onFailure.
                        if (items != null && items.getAreasList() != null) {
                            List<String> names = new ArrayList<>();
                            for (int i = 0; i < items.getAreasList().size(); i++)
                                names.add(items.getAreasList().get(i).getName());
                            listView.setAdapter(new ArrayAdapter<>(AreaActivity.this, android.R.layout.simple_list_item_1, android.R.id.text1, names));
                        }
                    }

                    @Override
                    public void onFailure(Call<AreaItems> call, Throwable t) {
                        progressBar.setVisibility(View.GONE);
                        UtilityHelper.showToast(AreaActivity.this, getString(R.string.SomeWrong_st));
                    }
                });
    }
}
