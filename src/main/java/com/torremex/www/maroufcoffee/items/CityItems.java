/*
 * Holds the cities an address can be in as Gson reads them, each with an id and a name. The list
 * stays null when absent.
 */
package com.torremex.www.maroufcoffee.items;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the cities an address can be in.
 */
public class CityItems {

    @SerializedName("CitiesList") @Expose private List<CitiesList> citiesList = null;

    public List<CitiesList> getCitiesList() { return citiesList; }

    public class CitiesList {

        @SerializedName("Id") @Expose private Integer id;
        @SerializedName("Name") @Expose private String name;

        public Integer getId() { return id; }

        public String getName() { return name; }
    }
}
