/*
 * Carries a contact-details reply parsed by Gson. The Errors list and IsSucceeded flag sit beside
 * four contact strings, for WhatsApp, call, SMS and email, and each is read from the key named in
 * its @SerializedName. The accessors only pass values through and do not format or check the
 * numbers or the address.
 */
package com.torremex.www.maroufcoffee.items;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ContactUsItems {

    @SerializedName("Errors")
    @Expose
    private List<Errors> errors = null;
    @SerializedName("IsSucceeded")
    @Expose
    private Boolean isSucceeded;
    /**
     * Each of these strings is null when its key is missing, and the text is kept exactly as the
     * server sent it.
     */
    @SerializedName("ContactWhatsAppNumber")
    @Expose
    private String contactWhatsAppNumber;
    @SerializedName("ContactCallNumber")
    @Expose
    private String contactCallNumber;
    @SerializedName("ContactSmsNumber")
    @Expose
    private String contactSmsNumber;
    @SerializedName("ContactEmail")
    @Expose
    private String contactEmail;

    public String getContactWhatsAppNumber() {
        return contactWhatsAppNumber;
    }

    public void setContactWhatsAppNumber(String contactWhatsAppNumber) {
        this.contactWhatsAppNumber = contactWhatsAppNumber;
    }

    public String getContactCallNumber() {
        return contactCallNumber;
    }

    public void setContactCallNumber(String contactCallNumber) {
        this.contactCallNumber = contactCallNumber;
    }

    public String getContactSmsNumber() {
        return contactSmsNumber;
    }

    public void setContactSmsNumber(String contactSmsNumber) {
        this.contactSmsNumber = contactSmsNumber;
    }

    public String getContactEmail() {
        return contactEmail;
    }

    public void setContactEmail(String contactEmail) {
        this.contactEmail = contactEmail;
    }

    public Boolean getIsSucceeded() {
        return isSucceeded;
    }

    public void setIsSucceeded(Boolean isSucceeded) {
        this.isSucceeded = isSucceeded;
    }

    public List<Errors> getErrors() {
        return errors;
    }

    public void setErrors(List<Errors> errors) {
        this.errors = errors;
    }

}
