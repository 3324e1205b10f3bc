/*
 * Holds one sale record that SaleNoteDao_Impl writes to and reads from the `sale_notes` table.
 * Private fields are fixed at construction and read through getters. The two currency flags and
 * the specified currency are public fields that can be changed after construction, and the DAO
 * reads them directly.
 */
package com.ValneLia.BusinessDiary.DatabaseOps.Database.Model;

import java.io.Serializable;
import java.util.Date;

public class SaleNote implements Serializable {
    private long id;
    private String customerName;
    private String saleDetails;
    private String billNumber;
    /**
     * Amount is kept as a string and stored as text, so callers must parse it to do arithmetic.
     */
    private String amount;
    private String remark;
    private Date date;
    private String currency;
    /**
     * This flag is public and mutable. The DAO binds it directly as 1 or 0.
     */
    public boolean currencycheckbox;
    public String specifiedcurrency;
    public boolean specifiedcurrency_boolean;

    /**
     * The constructor order puts date seventh, before currency, which differs from the table's
     * column order. The currency_checkbox parameter fills the currencycheckbox field.
     */
    public SaleNote(long id, String customerName, String saleDetails, String billNumber, String amount, String remark, Date date, String currency, boolean currency_checkbox, String specifiedcurrency, boolean specifiedcurrency_boolean) {
        this.id = id;
        this.customerName = customerName;
        this.saleDetails = saleDetails;
        this.billNumber = billNumber;
        this.amount = amount;
        this.remark = remark;
        this.date = date;
        this.currency = currency;
        this.currencycheckbox = currency_checkbox;
        this.specifiedcurrency = specifiedcurrency;
        this.specifiedcurrency_boolean = specifiedcurrency_boolean;
    }

    public long getId() {
        return id;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getSaleDetails() {
        return saleDetails;
    }

    public String getBillNumber() {
        return billNumber;
    }

    public String getAmount() {
        return amount;
    }

    public String getRemark() {
        return remark;
    }

    public String getCurrency() {
        return currency;
    }

    public String getSpecifiedCurrency() {
        return specifiedcurrency;
    }

    public Date getDate() {
        return date;
    }

    /**
     * Returns currencycheckbox, the same value the DAO stores in the currencycheckbox column.
     */
    public boolean isCurrencyon() {
        return currencycheckbox;
    }

    /**
     * Returns specifiedcurrency_boolean, which the DAO stores as 1 or 0 in its own column.
     */
    public boolean isSpecifiedCurrencyon() {
        return specifiedcurrency_boolean;
    }
}
