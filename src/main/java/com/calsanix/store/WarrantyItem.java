/*
 * A plain mutable record for one repair ticket or sale: the customer, device, staff, dates, price
 * and debt, three lists of image URLs, and warranty display fields that WarrantyListAdapter reads
 * to pick badge text and colours. Every string starts empty and every list starts as an empty
 * ArrayList, so the adapter calls isEmpty on many of them without a null check.
 */
package com.calsanix.store;

public class WarrantyItem {
    /**
     * The adapter compares this field with "sales" ignoring case, and renders any other value,
     * including null, as a repair.
     */
    public String type = "repair"; // repair or sales
    public String ticketCode = "";
    public String customerName = "";
    public String customerPhone = "";
    public String deviceModel = "";
    public String imeiSerial = "";
    public String problemDesc = "";
    public String repairAction = "";
    public String technician = "";
    public String receiver = "";
    public String deliverer = "";
    public String createdAt = "";
    public String pickupDate = "";
    public String warrantyPeriod = "";
    public String status = "";
    public String notes = "";
    public String accessories = "";
    public String replacedParts = "";
    public long repairPrice = 0L;
    public long debtAmount = 0L;
    public boolean hasDebt = false;
    public String returnDate = "";
    public boolean isDelivered = false;
    public java.util.List<String> images = new java.util.ArrayList<>();
    public java.util.List<String> repairImages = new java.util.ArrayList<>();
    public java.util.List<String> deliverImages = new java.util.ArrayList<>();

    /**
     * Defaults to true, so an item counts as covered unless this is cleared or its warrantyPeriod
     * is blank or says no warranty.
     */
    public boolean hasWarranty = true;
    public boolean isUnderWarranty = false;
    public int remainingDays = 0;
    public String expireDateStr = "";
    public String warrantyBadge = "";
}
