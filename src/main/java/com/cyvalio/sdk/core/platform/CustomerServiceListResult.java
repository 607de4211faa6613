/*
 * Parses the customer service reply through ListResult, building one CustomerServiceItem per array
 * entry; getItems returns the list that fromJson filled.
 */
package com.cyvalio.sdk.core.platform;

import java.util.ArrayList;

/**
 * Customer service contacts, from "CustomerServiceResp".
 */
public class CustomerServiceListResult extends ListResult<CustomerServiceItem> {

    public CustomerServiceListResult() {
        super("CustomerServiceResp");
    }

    @Override
    CustomerServiceItem newItem() {
        return new CustomerServiceItem();
    }

    public ArrayList<CustomerServiceItem> getItems() {
        return list;
    }
}
