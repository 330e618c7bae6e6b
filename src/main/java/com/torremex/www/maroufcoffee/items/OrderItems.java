/*
 * Holds a basket as a list of BasketItem entries, each with a string id, name, price, quantity,
 * URL, price id and price unit. The list starts as an empty ArrayList, and the getter returns that
 * same list, so callers add and remove items on it directly. setBasketItems swaps in the caller's
 * list.
 */
package com.torremex.www.maroufcoffee.items;

import java.util.ArrayList;
import java.util.List;

public class OrderItems {

    private List<BasketItem> BasketItems = new ArrayList<>();

    public List<BasketItem> getBasketItems() {
        return BasketItems;
    }

    public void setBasketItems(List<BasketItem> basketItems) {
        BasketItems = basketItems;
    }

    /**
     * Every value is stored as a string, including price and quantity, so any arithmetic needs
     * parsing by the caller. As a non-static class, an instance needs an enclosing OrderItems, as
     * in order.new BasketItem().
     */
    public class BasketItem {
        private String Id;
        private String Name;

        private String Price;

        private String Quantity;
        private String URL;
        private String PriceId;
        private String PriceUnit;




        public String getPriceUnit() {
            return PriceUnit;
        }

        public void setPriceUnit(String priceUnit) {
            PriceUnit = priceUnit;
        }

        public String getPriceId() {
            return PriceId;
        }

        public void setPriceId(String priceId) {
            PriceId = priceId;
        }

        public String getId() {
            return Id;
        }

        public void setId(String id) {
            Id = id;
        }

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        public String getPrice() {
            return Price;
        }

        public void setPrice(String price) {
            Price = price;
        }

        public String getQuantity() {
            return Quantity;
        }

        public void setQuantity(String quantity) {
            Quantity = quantity;
        }

        public String getURL() {
            return URL;
        }

        public void setURL(String url) {
            URL = url;
        }


    }
}
