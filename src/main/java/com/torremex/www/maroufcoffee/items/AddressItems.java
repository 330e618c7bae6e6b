/*
 * Holds the user's saved delivery addresses as Gson reads them, along with the success flag and
 * the error list. Fields missing from the JSON stay null.
 */
package com.torremex.www.maroufcoffee.items;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the user's saved delivery addresses.
 */
public class AddressItems {

    @SerializedName("IsSucceeded") @Expose private Boolean isSucceeded;
    @SerializedName("Errors") @Expose private List<Errors> errors = null;
    /**
     * This stays null, not empty, when the answer has no Addresses array.
     */
    @SerializedName("Addresses") @Expose private List<Addresses> addresses = null;

    public Boolean getIsSucceeded() { return isSucceeded; }

    public List<Errors> getErrors() { return errors; }

    public List<Addresses> getAddresses() { return addresses; }

    /**
     * Each address carries its id, label, city, street text and the delivery fee that applies to
     * it.
     */
    public class Addresses {

        @SerializedName("Id") @Expose private Integer id;
        @SerializedName("Name") @Expose private String name;
        @SerializedName("CityName") @Expose private String cityName;
        @SerializedName("Address") @Expose private String address;
        /**
         * Boxed, so an address without a fee gives null rather than 0.
         */
        @SerializedName("DeliveryFees") @Expose private Double deliveryFees;

        public Integer getId() { return id; }

        public String getName() { return name; }

        public String getCityName() { return cityName; }

        public String getAddress() { return address; }

        public Double getDeliveryFees() { return deliveryFees; }
    }
}
