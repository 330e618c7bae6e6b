/*
 * Presents the saved cards from an order model in a non-cancelable dialog and reports the outcome
 * through OnOrderDialogClickListener. Choosing a card passes its card reference id, the
 * add-new-card button passes null, and the exit icon calls the cancel method, each then dismissing
 * the dialog. Delete taps from CardsAdapter call the server's delete endpoint with the card's
 * reference id and the global access token and language. On success the card is taken out of the
 * model's list and the list is redrawn, or the empty text is shown once no cards remain.
 */
package com.torremex.www.maroufcoffee.payfortModels;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torremex.www.maroufcoffee.R;
import com.torremex.www.maroufcoffee.items.DataResponse;
import com.torremex.www.maroufcoffee.restful.RetrofitClient;
import com.torremex.www.maroufcoffee.utils.GlobalConstants;
import com.torremex.www.maroufcoffee.utils.UtilityHelper;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CardsDialog extends Dialog implements CardsAdapter.cardsCallback {

    private Context context;
    /**
     * Order data whose card list feeds the adapter and is edited in place when a delete succeeds;
     * the same object is handed back to the listener.
     */
    private AddOrderPayfortModel addOrderPayfortModel;
    private OnOrderDialogClickListener listener;
    // Controlors
    private Button addNewCardButton;
    private RecyclerView cardsRecyclerView;
    private TextView emptyText;
    private ProgressBar progressBar;
    private CardsAdapter cardsAdapter;
    private ImageView ExitDialog;

    public CardsDialog(Context context, AddOrderPayfortModel addOrderPayfortModel, OnOrderDialogClickListener listener) {
        super(context);
        this.context = context;
        this.addOrderPayfortModel = addOrderPayfortModel;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The title feature must be requested before setContentView. The views must also exist
        // before initControlors looks them up and setUI fills them.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside taps don't close the dialog. It closes only through the exit
        // icon, the add button or a card choice, and each of those only when a listener was given.
        setCancelable(false);
        setContentView(R.layout.cards_dialog);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        initControlors();
        setUI();
        dialogEvents();
    }

    private void setUI(){
        setCardsAdapterList();
    }

    /**
     * Called from setUI and again after each successful delete. The first call builds the adapter,
     * and later calls notify it that the shared list changed. Each call re-sets the listener,
     * layout manager and adapter. With a null or empty list, the recycler is hidden and the empty
     * text shown instead.
     */
    private void setCardsAdapterList(){
        if (addOrderPayfortModel.getCustomerPaymentCardInfos() != null && addOrderPayfortModel.getCustomerPaymentCardInfos().size() > 0) {
            int displayWidth = UtilityHelper.getScreenWidth();
            if (cardsAdapter == null) {
                cardsAdapter = new CardsAdapter(addOrderPayfortModel.getCustomerPaymentCardInfos(), context, displayWidth);
            } else {
                cardsAdapter.notifyDataSetChanged();
            }
            cardsAdapter.setListener(this);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
                    context,
                    RecyclerView.HORIZONTAL, false);

            cardsRecyclerView.setLayoutManager(linearLayoutManager);
            cardsRecyclerView.setItemAnimator(new DefaultItemAnimator());
            cardsRecyclerView.setAdapter(cardsAdapter);
        } else {
            cardsRecyclerView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    private void dialogEvents(){
        addNewCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // Passes null as the card reference, which separates this path from a
                    // saved-card choice in onClickCard.
                    listener.OrderDialogClick(addOrderPayfortModel, null);
                    dismiss();
                }
            }
        });

        ExitDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.OrderDialogClickCancel(addOrderPayfortModel, null);
                    dismiss();
                }
            }
        });
    }

    private void initControlors(){
        addNewCardButton = (Button) findViewById(R.id.addNewCardButton);
        cardsRecyclerView = (RecyclerView) findViewById(R.id.cardsRecyclerView);
        emptyText = (TextView) findViewById(R.id.emptyText);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        ExitDialog = (ImageView) findViewById(R.id.ExitDialog);

        // Tints the spinner by multiplying it with the dark primary color.
        progressBar.getIndeterminateDrawable().setColorFilter(
                context.getResources().getColor(R.color.colorPrimaryDark), PorterDuff.Mode.MULTIPLY);
    }

    @Override
    public void onClickCard(int position) {
        if (listener != null) {
            // The position comes from the adapter, which indexes the same model list it shows.
            listener.OrderDialogClick(addOrderPayfortModel, addOrderPayfortModel.getCustomerPaymentCardInfos().get(position).getCardReferenceId());
            dismiss();
        }
    }


    @Override
    public void onClickDeleteCard(final int position) {
        // The spinner stays up until the call ends in either callback.
        progressBar.setVisibility(View.VISIBLE);
        final CustomerPaymentCardInfo card = addOrderPayfortModel.getCustomerPaymentCardInfos().get(position);
        RetrofitClient.getInstance(context).getAPIWorker()
                .deleteCardPayment(card.getCardReferenceId(),
                        GlobalConstants.AccessToken, GlobalConstants.UserLanguageValue)
                .enqueue(new Callback<DataResponse>() {
                    @Override
                    public void onResponse(Call<DataResponse> call, Response<DataResponse> response) {
                        progressBar.setVisibility(View.GONE);
                        // The list is left unchanged unless the HTTP call succeeds, a body is
                        // present and it reports success. Every other outcome shows the same
                        // generic error message.
                        if (response.isSuccessful()) {
                            if (response.body() != null) {
                                if (response.body().getIsSucceeded()) {
                                    // The card captured at click time is removed, even if the list
                                    // changed while the call was running.
                                    addOrderPayfortModel.getCustomerPaymentCardInfos().remove(card);
                                    setCardsAdapterList();
                                } else {
                                    UtilityHelper.showToast(context, context.getResources().getString(R.string.SomeWrong_st));
                                }
                            } else {
                                UtilityHelper.showToast(context, context.getResources().getString(R.string.SomeWrong_st));
                            }
                        } else {
                            UtilityHelper.showToast(context, context.getResources().getString(R.string.SomeWrong_st));
                        }
                    }

                    @Override
                    public void onFailure(Call<DataResponse> call, Throwable t) {
                        progressBar.setVisibility(View.GONE);
                        // Retrofit reports network problems as IOException, so those show the
                        // no-connection message and any other error shows the generic one.
                        if (t instanceof IOException) {
                            UtilityHelper.showToast(context, context.getResources().getString(R.string.noIntenetDesc_st));
                        } else {
                            UtilityHelper.showToast(context, context.getResources().getString(R.string.SomeWrong_st));
                        }
                    }
                });
    }
}
