/*
 * Holds only the Errors array of an error body. It stays null when absent.
 */
package com.torremex.www.maroufcoffee.items;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of an error body.
 */
public class ErrorModel {

    @SerializedName("Errors") @Expose private List<Errors> errors = null;

    public List<Errors> getErrors() { return errors; }
}
