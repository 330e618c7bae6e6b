/*
 * Holds an answer that carries only a success flag and errors. A missing IsSucceeded reads null,
 * not false.
 */
package com.torremex.www.maroufcoffee.items;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the generic answer with no data.
 */
public class DefaultResponse {

    @SerializedName("IsSucceeded") @Expose private Boolean isSucceeded;
    @SerializedName("Errors") @Expose private List<Errors> errors = null;

    public Boolean getIsSucceeded() { return isSucceeded; }

    public List<Errors> getErrors() { return errors; }
}
