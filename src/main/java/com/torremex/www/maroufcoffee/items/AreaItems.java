/*
 * Holds the delivery areas as Gson reads them, each with an id and a name. The list stays null
 * when the JSON has no AreasList.
 */
package com.torremex.www.maroufcoffee.items;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the delivery areas of a city.
 */
public class AreaItems {

    @SerializedName("AreasList") @Expose private List<AreasList> areasList = null;

    public List<AreasList> getAreasList() { return areasList; }

    public class AreasList {

        @SerializedName("Id") @Expose private Integer id;
        @SerializedName("Name") @Expose private String name;

        public Integer getId() { return id; }

        public String getName() { return name; }
    }
}
