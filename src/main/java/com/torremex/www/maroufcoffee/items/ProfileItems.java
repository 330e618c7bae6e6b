/*
 * Holds the user's profile as Gson reads it: name, gender code, birth date, mobile number and
 * country.
 */
package com.torremex.www.maroufcoffee.items;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the user's profile. GenderType is 1 for male, 2 for female, 0 when absent.
 */
public class ProfileItems {

    @SerializedName("FirstName") @Expose private String firstName;
    @SerializedName("LastName") @Expose private String lastName;
    /**
     * A primitive int, which is why a missing GenderType can only read 0 and not null.
     */
    @SerializedName("GenderType") @Expose private int genderType;
    /**
     * The birth date is kept as the server's raw text.
     */
    @SerializedName("BirthDate") @Expose private String birthDate;
    @SerializedName("MobileNumber") @Expose private String mobileNumber;
    /**
     * Boxed, so a profile without CountryId gives null.
     */
    @SerializedName("CountryId") @Expose private Integer countryId;
    @SerializedName("CountryName") @Expose private String countryName;

    public String getFirstName() { return firstName; }

    public String getLastName() { return lastName; }

    public int getGenderType() { return genderType; }

    public String getBirthDate() { return birthDate; }

    public String getMobileNumber() { return mobileNumber; }

    public Integer getCountryId() { return countryId; }

    public String getCountryName() { return countryName; }
}
