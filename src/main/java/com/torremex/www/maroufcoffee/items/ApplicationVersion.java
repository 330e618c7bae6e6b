/*
 * Gson model of a version-check reply: the JSON keys in each @SerializedName fill the version
 * number, download link, force-update flag, order-acceptance flag with its stop reason, last
 * update date, and a success flag with errors. It only holds values; no comparison, date parsing
 * or update decision happens here, so callers read the fields and decide.
 */
package com.torremex.www.maroufcoffee.items;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ApplicationVersion {

    /**
     * Kept as a String exactly as sent; nothing here compares versions.
     */
    @SerializedName("VersionNumber")
    @Expose
    private String versionNumber;
    @SerializedName("DownLoadUrl")
    @Expose
    private String downLoadUrl;
    /**
     * Boxed Boolean, so it is null when ForceUpdate is missing, and unboxing it directly in a
     * condition would throw NullPointerException.
     */
    @SerializedName("ForceUpdate")
    @Expose
    private Boolean forceUpdate;
    @SerializedName("CanRecieveOrder")
    @Expose
    private Boolean canRecieveOrder;
    @SerializedName("ReasonForStoppingOrder")
    @Expose
    private String reasonForStoppingOrder;
    /**
     * Kept as the raw string from LastDateToUpdate; no date format is assumed or checked here.
     */
    @SerializedName("LastDateToUpdate")
    @Expose
    private String lastDateToUpdate;
    @SerializedName("IsSucceeded")
    @Expose
    private Boolean isSucceeded;
    /**
     * Defaults to null, not an empty list, when Errors is absent.
     */
    @SerializedName("Errors")
    @Expose
    private List<Errors> errors = null;

    public Boolean getCanRecieveOrder() {
        return canRecieveOrder;
    }

    public void setCanRecieveOrder(Boolean canRecieveOrder) {
        this.canRecieveOrder = canRecieveOrder;
    }

    public String getReasonForStoppingOrder() {
        return reasonForStoppingOrder;
    }

    public void setReasonForStoppingOrder(String reasonForStoppingOrder) {
        this.reasonForStoppingOrder = reasonForStoppingOrder;
    }

    public List<Errors> getErrors() {
        return errors;
    }

    public void setErrors(List<Errors> errors) {
        this.errors = errors;
    }

    public String getVersionNumber() {
        return versionNumber;
    }

    public void setVersionNumber(String versionNumber) {
        this.versionNumber = versionNumber;
    }

    public String getDownLoadUrl() {
        return downLoadUrl;
    }

    public void setDownLoadUrl(String downLoadUrl) {
        this.downLoadUrl = downLoadUrl;
    }

    public Boolean getForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(Boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public String getLastDateToUpdate() {
        return lastDateToUpdate;
    }

    public void setLastDateToUpdate(String lastDateToUpdate) {
        this.lastDateToUpdate = lastDateToUpdate;
    }

    public Boolean getIsSucceeded() {
        return isSucceeded;
    }

    public void setIsSucceeded(Boolean isSucceeded) {
        this.isSucceeded = isSucceeded;
    }

}
