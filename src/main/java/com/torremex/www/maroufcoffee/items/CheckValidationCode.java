/*
 * Holds the reply to a validation-code check as Gson reads it. Each field maps one JSON key, named
 * in its @SerializedName, onto a Java field, and the getters and setters only read and write those
 * fields. Besides the success flag and error list, a reply carries two token strings, a user code
 * and two Boolean flags.
 */
package com.torremex.www.maroufcoffee.items;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CheckValidationCode {

    /**
     * Stays null when the reply has no Errors key, so callers need a null check before iterating.
     */
    @SerializedName("Errors")
    @Expose
    private List<Errors> errors = null;
    @SerializedName("AccessToken")
    @Expose
    private String accessToken;
    @SerializedName("SessionToken")
    @Expose
    private String sessionToken;
    /**
     * Boxed Boolean fields stay null, not false, when their key is absent, so unboxing them
     * directly throws NullPointerException in that case.
     */
    @SerializedName("IsCompleted")
    @Expose
    private Boolean isCompleted;
    @SerializedName("HasReferral")
    @Expose
    private Boolean hasReferral;
    @SerializedName("UserCode")
    @Expose
    private String userCode;
    @SerializedName("IsSucceeded")
    @Expose
    private Boolean isSucceeded;

    public List<Errors> getErrors() {
        return errors;
    }

    public void setErrors(List<Errors> errors) {
        this.errors = errors;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public Boolean getIsCompleted() {
        return isCompleted;
    }

    public void setIsCompleted(Boolean isCompleted) {
        this.isCompleted = isCompleted;
    }

    public Boolean getHasReferral() {
        return hasReferral;
    }

    public void setHasReferral(Boolean hasReferral) {
        this.hasReferral = hasReferral;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public Boolean getIsSucceeded() {
        return isSucceeded;
    }

    public void setIsSucceeded(Boolean isSucceeded) {
        this.isSucceeded = isSucceeded;
    }

}
