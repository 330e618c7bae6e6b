/*
 * Declares a Retrofit service interface; a Retrofit instance turns it into a client for the
 * server's REST endpoints, with each method mapped to a path relative to the configured base URL.
 * Calling a method only builds a Call, which the caller then runs with execute or enqueue to
 * receive the typed response model. Every method sets UserDevicePlatform and NewMobileVersion as
 * fixed annotation headers, and the caller passes the UserLanguage code on every call. Most
 * user-specific calls send the session token in the Authorization header, while the Security/Login
 * call sends it as SessionToken and the verification-code calls send a TempSessionToken. Paged
 * lists take a pageNumber query parameter, one page per call.
 */
package com.torremex.www.maroufcoffee.restful;

import com.torremex.www.maroufcoffee.branches.BranchesDetailsItems;
import com.torremex.www.maroufcoffee.branches.BranchesListItems;
import com.torremex.www.maroufcoffee.items.AddToBasketNetworkItems;
import com.torremex.www.maroufcoffee.items.AddressItems;
import com.torremex.www.maroufcoffee.items.ApplicationVersion;
import com.torremex.www.maroufcoffee.items.AreaItems;
import com.torremex.www.maroufcoffee.items.CategoriesItems;
import com.torremex.www.maroufcoffee.items.CheckValidationCode;
import com.torremex.www.maroufcoffee.items.CityItems;
import com.torremex.www.maroufcoffee.items.ContactUsItems;
import com.torremex.www.maroufcoffee.items.CountriesItems;
import com.torremex.www.maroufcoffee.items.DataResponse;
import com.torremex.www.maroufcoffee.items.DefaultResponse;
import com.torremex.www.maroufcoffee.items.MyPointsItems;
import com.torremex.www.maroufcoffee.items.NotificationItems;
import com.torremex.www.maroufcoffee.items.OrderDetailItems;
import com.torremex.www.maroufcoffee.items.OrderHistoryItems;
import com.torremex.www.maroufcoffee.items.PointSchemaItems;
import com.torremex.www.maroufcoffee.items.ProductsItems;
import com.torremex.www.maroufcoffee.items.ProfileItems;
import com.torremex.www.maroufcoffee.items.PromoCodeModel;
import com.torremex.www.maroufcoffee.items.RedemptionRewardsModel;
import com.torremex.www.maroufcoffee.items.ReorderModel;
import com.torremex.www.maroufcoffee.items.RewardItems;
import com.torremex.www.maroufcoffee.items.SliderItems;
import com.torremex.www.maroufcoffee.items.UnreadNotificationModel;
import com.torremex.www.maroufcoffee.items.UserLoyaltyItems;
import com.torremex.www.maroufcoffee.ordering.OrderSetupItems;
import com.torremex.www.maroufcoffee.payfortModels.AddOrderPayfortModel;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

/**
 * Defines a contract of HTTP requests to the server.
 * <p>
 * Annotations specify an HTTP request:
 * <ul>
 * <li>Denotes the HTTP method (GET, POST, PUT, etc..).
 * <li>Annotates the method parameters and return value with the request's data and destination.
 */
public interface APIWorker
{
    //===========================================================================================================================
    // Authentication
    //===========================================================================================================================

    @GET("Security/Login")
    @Headers({"UserType: 1", "UserDevicePlatform: 2", "NewMobileVersion: 11"})
    Call<DataResponse> getNewAccessToken( @Header("SessionToken") String sessionToken );

    //===========================================================================================================================
    // Profile
    //===========================================================================================================================

    @GET("Profile/GetProfileData")
    @Headers({ "UserDevicePlatform: 2", "NewMobileVersion: 11" })
    Call<ProfileItems> getProfileData( @Header("Authorization") String sessionToken,
                                       @Header("UserLanguage") int lang);

    /**
     * Returns one page of balance history for the user named by the Authorization header, with
     * pageNumber sent as a query parameter.
     */
    @GET("Profile/GetUserBalanceHistory")
    @Headers({ "UserDevicePlatform: 2", "NewMobileVersion: 11" })
    Call<MyPointsItems> getUserBalanceHistory( @Query("pageNumber") int pageNumber,
                                               @Header("Authorization") String sessionToken,
                                               @Header("UserLanguage") int lang);

    /**
     * Takes no query parameter, so the returned code depends only on the Authorization token and
     * the language header.
     */
    @GET("Profile/GetUserCode")
    @Headers({ "UserDevicePlatform: 2", "NewMobileVersion: 11" })
    Call<DataResponse> getUserCode( @Header("Authorization") String sessionToken,
                                    @Header("UserLanguage") int lang);

    /**
     * The new language travels as the String languageId query of a bodiless PUT, separate from the
     * int UserLanguage header sent on the same call; the caller supplies the two values
     * independently.
     */
    @PUT("Profile/UpdateLanguage")
    @Headers({ "UserDevicePlatform: 2", "NewMobileVersion: 11" })
    Call<DefaultResponse> updateLanguage( @Query("languageId") String languageId,
                                          @Header("Authorization") String sessionToken,
                                          @Header("UserLanguage") int lang);

    /**
     * The notification token travels as the updateNotificationToken query parameter of a PUT with
     * no body, and is tied to whichever user the Authorization header names.
     */
    @PUT("Notification/UpdateNotificationToken")
    @Headers({ "UserDevicePlatform: 2", "NewMobileVersion: 11" })
    Call<DataResponse> putUpdateNotiToken( @Query("updateNotificationToken") String token,
                                           @Header("Authorization") String sessionToken,
                                           @Header("UserLanguage") int lang);

    /**
     * notificationIds goes out as a single String query value, so any set of ids must be combined
     * into that one string before the call; this interface fixes no separator.
     */
    @PUT("Notification/UpdateSubscriberNotificationStatus")
    @Headers({ "UserDevicePlatform: 2", "NewMobileVersion: 11" })
    Call<DefaultResponse> updateNotificationStatus( @Query("notificationIds") String notificationIds,
                                                    @Header("Authorization") String sessionToken,
                                                    @Header("UserLanguage") int lang);
    /**
     * The profile fields go in a caller-built RequestBody, so the media type and serialization are
     * chosen where that body is created; Retrofit sends it as the PUT body without changing it.
     */
    @PUT("Profile/UpdateProfile")
    @Headers({ "UserDevicePlatform: 2", "NewMobileVersion: 11"})
    Call<DefaultResponse> updateProfile( @Body RequestBody body,
                                         @Header("Authorization") String sessionToken,
                                         @Header("UserLanguage") int lang);

    /**
     * Needs no session token, only the countryId query and the language header.
     */
    @GET("Order/GetAddressCities")
    @Headers({ "UserDevicePlatform: 2", "NewMobileVersion: 11" })
    Call<CityItems> getAddressCities(@Query("countryId") String countryID,
                                     @Header("UserLanguage") int lang);

    /**
     * Takes no token and no query, only the language header.
     */
    @GET("Common/GetAllCountriesWithCallingCode")
    @Headers({"UserDevicePlatform: 2", "NewMobileVersion: 11"})
    Call<CountriesItems> getCountries(@Header("UserLanguage") int lang);

    /**
     * Posts the mobile number in a caller-built body without any session token; the
     * CheckValidationCode and ResendVerificationCode calls below authenticate with a
     * TempSessionToken header instead.
     */
    @POST("Profile/VerifyMobileNumber")
    @Headers({"UserDevicePlatform: 2", "NewMobileVersion: 11"})
    Call<DataResponse> postVerifyMobileNumber(@Body RequestBody body,
                                              @Header("UserLanguage") int lang);
    /**
     * This POST carries no body: the entered code goes as the verificationCode query and the
     * temporary token as the TempSessionToken header, and the reply is parsed into
     * CheckValidationCode.
     */
    @POST("Profile/CheckValidationCode")
    @Headers({"UserDevicePlatform: 2", "NewMobileVersion: 11"})
    Call<CheckValidationCode> getValidationCode(@Query("verificationCode") String verificationCode,
                                                @Header("TempSessionToken") String token,
                                                @Header("UserLanguage") int lang);

    /**
     * A bodiless PUT with no query, so the request is identified only by the TempSessionToken
     * header.
     */
    @PUT("Profile/ResendVerificationCode")
    @Headers({"UserDevicePlatform: 2", "NewMobileVersion: 11"})
    Call<DefaultResponse> resendSMS(@Header("TempSessionToken") String tempSessionToken,
                                    @Header("UserLanguage") int lang);

    /**
     * The referral id is sent as the referralId query of a bodiless PUT, and the reply is only a
     * DefaultResponse.
     */
    @PUT("Profile/AddReferralCode")
    @Headers({ "UserDevicePlatform: 2", "NewMobileVersion: 11" })
    Call<DefaultResponse> putReferralCode(@Query("referralId") String id,
                                          @Header("Authorization") String sessionToken,
                                          @Header("UserLanguage") int lang);

    /**
     * Takes no paging parameter, so a single call returns the whole UserLoyaltyItems for the
     * token's user.
     */
    @GET("Profile/GetUserLoyaltyData")
    @Headers({ "UserDevicePlatform: 2", "NewMobileVersion: 11" })
    Call<UserLoyaltyItems> getUserLoyaltyData( @Header("Authorization") String sessionToken,
                                               @Header("UserLanguage") int lang);


    //===========================================================================================================================
    // Branches
    //===========================================================================================================================

    @GET("Branch/GetBranches")
    @Headers({ "UserDevicePlatform: 2", "NewMobileVersion: 11" })
    Call<BranchesListItems> getBranchesByBrandId(@Query("merchantId") int id,
                                                 @Query("pageNumber") int pageNumber,
                                                 @Header("UserLanguage") int lang);

    /**
     * Fetches one branch by the int branchId query; like the branch list above, it sends no
     * session token.
     */
    @GET("Branch/GetBranchDetails")
    @Headers({ "UserDevicePlatform: 2", "NewMobileVersion: 11" })
    Call<BranchesDetailsItems> getBranchDetails(@Query("branchId") int id,
                                                @Header("UserLanguage") int lang);

    /**
     * Has the same shape as getBranchesByBrandId, except that the int id goes out as brandId,
     * whereas getBranchesByBrandId sends its id as merchantId; both page with pageNumber.
     */
    @GET("Branch/GetBranchesThatHasOrdering")
    @Headers({ "UserDevicePlatform: 2", "NewMobileVersion: 11" })
    Call<BranchesListItems> getBranchesThatHasOrdering(@Query("brandId") int id,
                                                       @Query("pageNumber") int pageNumber,
                                                       @Header("UserLanguage") int lang);
    /**
     * Posts a branch rating in a caller-built body and, unlike the other branch calls, also sends
     * the Authorization token.
     */
    @POST("Branch/RateUs")
    @Headers({ "UserDevicePlatform: 2", "NewMobileVersion: 11" })
    Call<DataResponse> rateBranch(@Body RequestBody body,
                                   @Header("Authorization") String sessionToken,
                                   @Header("UserLanguage") int lang);


    //===========================================================================================================================
    // Category
    //===========================================================================================================================

    @GET("Category/GetBrandCategories")
    @Headers({ "UserDevicePlatform: 2", "NewMobileVersion: 11" })
    Call<CategoriesItems> getBrandCategories(@Query("brandId") int id,
                                             @Query("pageNumber") int pageNumber,
                                             @Header("UserLanguage") int lang);

    /**
     * parentCategoryId is a String, while getBrandCategories takes an int brandId; both page by
     * pageNumber and return CategoriesItems, so one model carries both lists.
     */
    @GET("Category/GetSubCategories")
    @Headers({ "UserDevicePlatform: 2", "NewMobileVersion: 11" })
    Call<CategoriesItems> getSubCategories(@Query("parentCategoryId") String id,
                                           @Query("pageNumber") int pageNumber,
                                           @Header("UserLanguage") int lang);


    //===========================================================================================================================
    // Products
    //===========================================================================================================================

    @GET("Product/GetCategoryItemsByCity")
    @Headers({ "UserDevicePlatform: 2", "UserCity: 1", "NewMobileVersion: 11" })
    Call<ProductsItems> getCategoryItemsByCity(@Query("categoryId") String id,
                                               @Query("pageNumber") int pageNumber,
                                               @Header("UserLanguage") int lang);

    /**
     * The slider needs neither a token nor a query parameter; only the language header varies
     * between calls.
     */
    @GET("Product/GetSliderItems")
    @Headers({ "UserDevicePlatform: 2", "NewMobileVersion: 11" })
    Call<SliderItems> getSliderItems(@Header("UserLanguage") int lang);

    /**
     * Like every product lookup except the slider, this call sends UserCity as a fixed annotation
     * value rather than a parameter; unlike getCategoryItemsByCity, it also sends the
     * Authorization token.
     */
    @GET("Product/GetAlsoPeopleAddedItems")
    @Headers({ "UserDevicePlatform: 2", "UserCity: 1", "NewMobileVersion: 11" })
    Call<ProductsItems> getAlsoPeopleAddedItems(@Query("brandId") String id,
                                                @Query("pageNumber") int pageNumber,
                                                @Header("Authorization") String sessionToken,
                                                @Header("UserLanguage") int lang);

    /**
     * Has the same request shape as getAlsoPeopleAddedItems (String brandId, pageNumber, token and
     * language) against the GetMostPopularItems path, and returns the same ProductsItems model.
     */
    @GET("Product/GetMostPopularItems")
    @Headers({ "UserDevicePlatform: 2", "UserCity: 1", "NewMobileVersion: 11" })
    Call<ProductsItems> getGetMostPopularItems(@Query("brandId") String id,
                                               @Query("pageNumber") int pageNumber,
                                               @Header("Authorization") String sessionToken,
                                               @Header("UserLanguage") int lang);

    /**
     * Loads a single product by the int productId query into AddToBasketNetworkItems, with no
     * session token.
     */
    @GET("Product/GetProductFullDetails")
    @Headers({ "UserDevicePlatform: 2", "UserCity: 1", "NewMobileVersion: 11" })
    Call<AddToBasketNetworkItems> getProductFullDetails( @Query("productId") int productId,
                                                         @Header("UserLanguage") int lang);



    //===========================================================================================================================
    // Order
    //===========================================================================================================================

    @GET("Order/GetOrderSetupData")
    @Headers({ "UserDevicePlatform: 2", "NewMobileVersion: 11" })
    Call<OrderSetupItems> getOrderSetupData(@Header("Authorization") String sessionToken,
                                            @Header("UserLanguage") int language);

    /**
     * Takes no pageNumber, unlike the order history and notification lists, so the addresses
     * arrive in one AddressItems.
     */
    @GET("Order/GetUserAddresses")
    @Headers({ "UserDevicePlatform: 2", "NewMobileVersion: 11" })
    Call<AddressItems> getUserAddresses( @Header("Authorization") String sessionToken,
                                         @Header("UserLanguage") int lang);

    /**
     * The code and the order amount both go as String query values, so the caller formats the
     * amount as text before the call; the reply is a PromoCodeModel.
     */
    @GET("Order/CheckPromotionCode")
    @Headers({ "UserDevicePlatform: 2", "NewMobileVersion: 11" })
    Call<PromoCodeModel> getPromoValidity(@Query("promotionCode") String promotionCode,
                                          @Query("orderAmount") String orderAmount,
                                          @Header("Authorization") String sessionToken,
                                          @Header("UserLanguage") int lang);

    /**
     * This is a GET that returns a ReorderModel and creates nothing on its own; the only call to
     * the Order/AddOrder path in this interface is addOrder.
     */
    @GET("Order/GetReorderDetails")
    @Headers({ "UserDevicePlatform: 2", "NewMobileVersion: 11" })
    Call<ReorderModel> reOrder(@Query("id") String id,
                               @Header("Authorization") String sessionToken,
                               @Header("UserLanguage") int lang);

    /**
     * Returns one page of the token user's orders per call, selected by pageNumber.
     */
    @GET("Order/GetUserOrders")
    @Headers({ "UserDevicePlatform: 2", "NewMobileVersion: 11" })
    Call<OrderHistoryItems> getOrderHistory( @Query("pageNumber") int pageNumber,
                                             @Header("Authorization") String sessionToken,
                                             @Header("UserLanguage") int lang);

    /**
     * Sends the order id under the query name id, and receives the order with its item options in
     * OrderDetailItems.
     */
    @GET("Order/GetOrderWithItemOptionsDetails")
    @Headers({ "UserDevicePlatform: 2", "NewMobileVersion: 11" })
    Call<OrderDetailItems> getOrderDetails(@Query("id") String orderId,
                                           @Header("Authorization") String sessionToken,
                                           @Header("UserLanguage") int lang);

    /**
     * Returns a DataResponse rather than AddressItems; the saved address list is read separately
     * through getUserAddresses.
     */
    @POST("Order/AddNewCustomerAddress")
    @Headers({ "UserDevicePlatform: 2", "NewMobileVersion: 11" })
    Call<DataResponse> addNewAddress(@Body RequestBody body,
                                     @Header("Authorization") String sessionToken,
                                     @Header("UserLanguage") int lang);

    /**
     * Unlike most calls, this one sends NewMobileVersion 17 together with SupportOldPaymentVersion
     * false, the same fixed headers as the Payment calls below; the order itself is the
     * caller-built body, and the reply is an AddOrderPayfortModel.
     */
    @POST("Order/AddOrder")
    @Headers({ "UserDevicePlatform: 2", "NewMobileVersion: 17",
            "SupportOldPaymentVersion: false"})

    Call<AddOrderPayfortModel> addOrder(@Body RequestBody body,
                                        @Header("Authorization") String sessionToken,
                                        @Header("UserLanguage") int lang);

    /**
     * Posts an order rating in a caller-built body with the token, in the same shape as
     * rateBranch.
     */
    @POST("Order/RateOrder")
    @Headers({ "UserDevicePlatform: 2", "NewMobileVersion: 11" })
    Call<DataResponse> rateOrder(@Body RequestBody body,
                                 @Header("Authorization") String sessionToken,
                                 @Header("UserLanguage") int lang);



    //===========================================================================================================================
    // Reward
    //===========================================================================================================================

    @GET("Reward/GetRewards")
    @Headers({ "UserDevicePlatform: 2", "NewMobileVersion: 11" })
    Call<RewardItems> getRewards( @Query("pageNumber") int pageNumber,
                                  @Header("Authorization") String sessionToken,
                                  @Header("UserLanguage") int lang);
    /**
     * The reward id is sent as the id query of a POST with no body, and the outcome comes back as
     * a DefaultResponse.
     */
    @POST("Reward/RedeemReward")
    @Headers({ "UserDevicePlatform: 2", "NewMobileVersion: 11" })
    Call<DefaultResponse> redeemReward( @Query("id") String rewardId,
                                        @Header("Authorization") String sessionToken,
                                        @Header("UserLanguage") int lang);

    /**
     * Has no paging, unlike getRewards, which pages by pageNumber; the reply is a
     * RedemptionRewardsModel.
     */
    @GET("Reward/GetRedemptionRewards")
    @Headers({"UserDevicePlatform: 2", "NewMobileVersion: 11"})
    Call<RedemptionRewardsModel> getRedemptionRewards(@Header("Authorization") String sessionToken,
                                                      @Header("UserLanguage") int lang);

    //===========================================================================================================================
    // Points
    //===========================================================================================================================

    @POST("Profile/TransferCustomerBalance")
    @Headers({ "UserDevicePlatform: 2", "NewMobileVersion: 11" })
    Call<DataResponse> postTransferPoints(@Body RequestBody body,
                                          @Header("Authorization") String sessionToken,
                                          @Header("UserLanguage") int lang);


    //===========================================================================================================================
    // Notification
    //===========================================================================================================================

    @GET("Notification/GetNumberofUnreadNotification")
    @Headers({ "UserDevicePlatform: 2", "NewMobileVersion: 11" })
    Call<UnreadNotificationModel> getUnreadNotificationNumber( @Header("Authorization") String sessionToken,
                                                               @Header("UserLanguage") int lang);

    /**
     * Notifications are paged by pageNumber; the unread count comes from the separate
     * GetNumberofUnreadNotification call, and status changes are sent through
     * updateNotificationStatus.
     */
    @GET("Notification/GetUserNotifications")
    @Headers({ "UserDevicePlatform: 2", "NewMobileVersion: 11" })
    Call<NotificationItems> getUserNotifications( @Query("pageNumber") int pageNumber,
                                                  @Header("Authorization") String sessionToken,
                                                  @Header("UserLanguage") int lang);


    //===========================================================================================================================
    // Common
    //===========================================================================================================================

    @GET("Common/GetContactInfo")
    @Headers({ "UserDevicePlatform: 2", "NewMobileVersion: 11" })
    Call<ContactUsItems> getContactInfo(@Header("Authorization") String sessionToken,
                                        @Header("UserLanguage") int lang);
    /**
     * resourceGroup is the only selector sent, and whatever the server returns for it is parsed
     * into the generic DataResponse.
     */
    @GET("Common/GetSystemResource")
    @Headers({ "UserDevicePlatform: 2", "NewMobileVersion: 11" })
    Call<DataResponse> getSystemResource( @Query("resourceGroup") String resourceGroup,
                                          @Header("Authorization") String sessionToken,
                                          @Header("UserLanguage") int lang);

    /**
     * Sends the application id and the current version number as String queries and needs no
     * session token; the reply is parsed into ApplicationVersion.
     */
    @GET("Common/GetApplicationVersion")
    @Headers({ "UserDevicePlatform: 2", "NewMobileVersion: 11" })
    Call<ApplicationVersion> getApplicationVersion( @Query("applicationId") String applicationId,
                                                    @Query("currentVersionNumber") String currentVersionNumber,
                                                    @Header("UserLanguage") int lang);

    /**
     * Posts an exception report in a caller-built body with only the language header, and no
     * session token.
     */
    @POST("Common/ApplicationLogException")
    @Headers({ "UserDevicePlatform: 2", "NewMobileVersion: 11" })
    Call<DefaultResponse> postException( @Body RequestBody body,
                                         @Header("UserLanguage") int lang);

    /**
     * cityId is sent as a String query together with the token, and the areas come back as
     * AreaItems.
     */
    @GET("Common/GetDeliveryAreas")
    @Headers({ "UserDevicePlatform: 2", "NewMobileVersion: 11" })
    Call<AreaItems> getDeliveryAreasByCityId(@Query("cityId") String cityId,
                                             @Header("Authorization") String sessionToken,
                                             @Header("UserLanguage") int lang);
    /**
     * Posts the contact message in a caller-built body along with the Authorization token.
     */
    @POST("Common/SendContactMessage")
    @Headers({ "UserDevicePlatform: 2", "NewMobileVersion: 11" })
    Call<DataResponse> sendContactMessage( @Body RequestBody body,
                                           @Header("Authorization") String sessionToken,
                                           @Header("UserLanguage") int lang);

    //===========================================================================================================================
    // Payment
    //===========================================================================================================================

    @DELETE("Payment/DeleteCustomerPaymentCard")
    @Headers({ "UserDevicePlatform: 2", "NewMobileVersion: 17", "SupportOldPaymentVersion: false" })
    Call<DataResponse> deleteCardPayment( @Query("cardReferenceId") String cardId,
                                          @Header("Authorization") String sessionToken,
                                          @Header("UserLanguage") int lang);

    /**
     * Posts a caller-built body to Payment/UpdatePaymentInfo and returns a DataResponse, carrying
     * the same version-17 payment headers as addOrder.
     */
    @POST("Payment/UpdatePaymentInfo")
    @Headers({ "UserDevicePlatform: 2", "NewMobileVersion: 17", "SupportOldPaymentVersion: false" })
    Call<DataResponse> getOrderPaymentStatus( @Body RequestBody body,
                                              @Header("Authorization") String sessionToken,
                                              @Header("UserLanguage") int lang);

    /**
     * The payment token goes in the query string of a POST with no body; like the other Payment
     * calls, it sends NewMobileVersion 17 and SupportOldPaymentVersion false.
     */
    @POST("Payment/CancelOrderPayment")
    @Headers({ "UserDevicePlatform: 2", "NewMobileVersion: 17", "SupportOldPaymentVersion: false" })
    Call<DataResponse> cancelOrderPayment( @Query("paymentToken") String paymentToken,
                                           @Header("Authorization") String sessionToken,
                                           @Header("UserLanguage") int lang);

    //===========================================================================================================================
    // Points Schema
    //===========================================================================================================================

    @GET("PointsSchema/GetTierConversionValues")
    @Headers({ "UserDevicePlatform: 2", "NewMobileVersion: 11" })
    Call<PointSchemaItems> getTierConversionValues( @Header("UserLanguage") int lang);

}
