/*
 * One error entry with an int code and a message; Gson fills it by matching the JSON keys
 * ErrorCode and ErrorMessage to the field names, since no annotations are present.
 */
package com.torremex.www.maroufcoffee.items;

public class Errors {
    private int ErrorCode;
    private String ErrorMessage;

    public Integer getErrorCode() {
        return ErrorCode;
    }

    public void setErrorCode(Integer errorCode) {
        ErrorCode = errorCode;
    }

    public String getErrorMessage() {
        return ErrorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        ErrorMessage = errorMessage;
    }

}
