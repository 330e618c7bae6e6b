package com.torremex.www.maroufcoffee.items;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the generic answer that carries one string in "Data".
 */
public class DataResponse {

    @SerializedName("IsSucceeded") @Expose private Boolean isSucceeded;
    @SerializedName("Errors") @Expose private List<Errors> errors = null;
    @SerializedName("Data") @Expose private String data;

    public Boolean getIsSucceeded() { return isSucceeded; }

    public List<Errors> getErrors() { return errors; }

    public String getData() { return data; }
}
