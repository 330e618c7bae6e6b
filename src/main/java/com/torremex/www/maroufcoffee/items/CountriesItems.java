package com.torremex.www.maroufcoffee.items;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the countries list with their calling codes.
 */
public class CountriesItems {

    @SerializedName("CountriesList") @Expose private List<CountriesList> countriesList = null;

    public List<CountriesList> getCountriesList() { return countriesList; }

    public class CountriesList {

        @SerializedName("Id") @Expose private Integer id;
        @SerializedName("Name") @Expose private String name;
        /**
         * A String, since it goes into an Intent read with getString.
         */
        @SerializedName("CallingCode") @Expose private String callingCode;

        public Integer getId() { return id; }

        public String getName() { return name; }

        public String getCallingCode() { return callingCode; }
    }
}
