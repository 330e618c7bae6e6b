/*
 * Adds an item to the basket that is stored as JSON text under the key "Basket", in the form
 * {"BasketItems": [...]}. addToBasket asks GlobalConstants.db for the stored value and does all of
 * its work in the GetApp_db callback. There it looks for a stored line with the same item id,
 * price id, weight and instructions, and, when that stored line has options, the same option id
 * sequence. Each match found adds its quantity and total price into the new item and drops out of
 * the array. The item is then appended and the whole basket is written back with SetApp.
 */
package com.torremex.www.maroufcoffee.utils;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torremex.www.maroufcoffee.database.ApiHelper;
import com.torremex.www.maroufcoffee.database.DataBaseAble;
import com.torremex.www.maroufcoffee.items.ItemOption;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BasketHelper {

    /**
     * item must carry ItemId, ItemPriceId, ItemWeight and ItemInstructions, plus ItemQuantity and
     * ItemTotalPrice for a merge, and itemOptions when a matching stored line has HasOptions. If a
     * key is missing, a JSONException is thrown; it is logged and nothing is written. When merged,
     * item itself is changed in place, so the caller's object ends up with the combined totals.
     */
    public static void addToBasket(final JSONObject item, final DataBaseAble callback, Context context,final int position) {

        final JSONObject jsonToAdd = new JSONObject();
        final ApiHelper apiHelper = new ApiHelper(context);


        GlobalConstants.db.GetApp("Basket", 0, new DataBaseAble() {


            @Override
            public void GetApp_db(String KeyName, String value, int position) {
                // A null value means no basket has been stored yet, so the else branch saves a new
                // basket holding only this item.
                if (value != null) {

                    try {
                        JSONObject jsonObject = new JSONObject(value);
                        JSONArray jsonArray = jsonObject.getJSONArray("BasketItems");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject itemJsonObj = jsonArray.getJSONObject(i);
                            //check if same item with different number of quantity
                            if (itemJsonObj.getInt("ItemId") == item.getInt("ItemId") && itemJsonObj.getInt("ItemPriceId") == item.getInt("ItemPriceId") && itemJsonObj.getInt("ItemWeight") == item.getInt("ItemWeight") && itemJsonObj.getString("ItemInstructions").equals(item.getString("ItemInstructions"))) {


                                // HasOptions is read from the stored line. Two lines with options
                                // merge only if their option id lists match; without options, the
                                // four field checks above are enough.
                                if(itemJsonObj.getBoolean("HasOptions")){
                                    Type type = new TypeToken<List<ItemOption>>() {
                                    }.getType();
                                    // Adding "" turns the JSONArray into its JSON text for Gson to
                                    // parse. The TypeToken supplies the List<ItemOption> element
                                    // type, which a plain class literal cannot express.
                                    List<ItemOption> list = new Gson().fromJson(itemJsonObj.getJSONArray("itemOptions") + "", type);
                                    List<ItemOption> listNewItem = new Gson().fromJson(item.getJSONArray("itemOptions") + "", type);
                                    if (isOptionsListsEquals(list, listNewItem)) {
                                        //increase number of quantity & remove JSONArray
                                        EditQuantityAndPrice(item, itemJsonObj);
                                        jsonArray = RemoveJSONArray(jsonArray, i);
                                    }


                                }else{
                                    //increase number of quantity & remove JSONArray
                                    EditQuantityAndPrice(item, itemJsonObj);
                                    jsonArray = RemoveJSONArray(jsonArray, i);
                                }

                            }
                        }
                        //add item to basket
                        jsonArray.put(item);

                        // The whole basket object is rebuilt and stored as one string, replacing
                        // the previous value under "Basket".
                        jsonToAdd.put("BasketItems", jsonArray);
                        // The callback given to addToBasket is handed on to SetApp rather than
                        // used here; the anonymous listener only handles the read.
                        GlobalConstants.db.SetApp("Basket", jsonToAdd.toString(), position, callback, apiHelper.App, apiHelper.Cache);

                    } catch (JSONException e) {
                        Log.e("JSONException", e.getMessage());
                    }

                } else {
                    try {
                        JSONArray jsonArray = new JSONArray();
                        jsonArray.put(item);

                        jsonToAdd.put("BasketItems", jsonArray);
                        GlobalConstants.db.SetApp("Basket", jsonToAdd.toString(), position, callback, apiHelper.App, apiHelper.Cache);

                    } catch (JSONException e) {
                        Log.e("JSONException", e.getMessage());
                    }
                }
            }

            @Override
            public void GetCache_db(String KeyName, String value, int position) {
            }

            @Override
            public void SetApp_db(String KeyName, int position) {
            }

            @Override
            public void SetCache_db(String KeyName, int position) {
            }

        }, apiHelper.App, apiHelper.Cache);

    }



    /**
     * Sums the stored line's quantity and price into item, not into itemJsonObj. Example: item
     * with quantity 2 and total 10.0 plus a stored line with 3 and 15.0 leaves item at 5 and 25.0.
     * The quantity is written last, so if ItemTotalPrice is missing neither field changes.
     */
    private static JSONObject EditQuantityAndPrice(JSONObject item, JSONObject itemJsonObj) {
        try {
            int quantity = item.getInt("ItemQuantity") + itemJsonObj.getInt("ItemQuantity");
            item.put("ItemTotalPrice", item.getDouble("ItemTotalPrice") + itemJsonObj.getDouble("ItemTotalPrice"));

            item.put("ItemQuantity", quantity);

        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }

        return item;
    }


    /**
     * Lists match only when both are non-null, have equal size and share option ids in the same
     * order.
     */
    private static boolean isOptionsListsEquals(List<ItemOption> list, List<ItemOption> listNewItem) {

        if(list==null || listNewItem == null){
            return false;
        }
        if (list.size() == listNewItem.size()) {
            boolean ok = true;
            for (int i = 0; i < listNewItem.size(); i++) {
                if (list.get(i).getOptionId() == listNewItem.get(i).getOptionId()) {
                    ok = true;
                } else {
                    return false;
                }
            }
            return ok;
        } else {
            return false;
        }


    }
    /**
     * Returns a new array holding every element except the one at pos; jsonArr itself is not
     * modified. Example: [a, b, c] with pos 1 gives [a, c]. A pos outside the range gives a full
     * copy.
     */
    public static JSONArray RemoveJSONArray(JSONArray jsonArr, int pos){

        JSONArray result = new JSONArray();
        try {
            for (int i = 0; i < jsonArr.length(); i++){
                if (i!=pos){
                    result.put(jsonArr.get(i));
                }
            }
        }catch (Exception ex){
            Log.e("Exception",ex.getMessage());
        }

        return result;
    }

}
