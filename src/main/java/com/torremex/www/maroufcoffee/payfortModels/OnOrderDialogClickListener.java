/*
 * Lets the cards dialog hand the order back on continue or cancel, with a chosen card's reference
 * id or null.
 */
package com.torremex.www.maroufcoffee.payfortModels;

public interface OnOrderDialogClickListener {
    void OrderDialogClick(AddOrderPayfortModel addOrderPayfortModel, String cardReferenceId);
    void OrderDialogClickCancel(AddOrderPayfortModel addOrderPayfortModel, String cardReferenceId);
}
