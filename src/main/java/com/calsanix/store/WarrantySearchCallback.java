/*
 * The warranty screen's answer to a search (WarrantyHelper.searchWarranty): hands the found
 * tickets, or the error text, back to MainActivity, which shows them under the search box.
 */
package com.calsanix.store;

import java.util.List;

class WarrantySearchCallback implements WarrantyHelper.WarrantyCallback {
    private final MainActivity activity;
    private final String query;

    WarrantySearchCallback(MainActivity activity, String query) {
        this.activity = activity;
        this.query = query;
    }

    @Override
    public void onSuccess(List<WarrantyItem> items) {
        activity.showWarrantyResults(query, items);
    }

    @Override
    public void onError(String message) {
        activity.showWarrantyError(message);
    }
}
