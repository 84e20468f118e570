/*
 * Holds one order's data as a plain bean of thirty private String fields, each with its own getter
 * and setter, plus a toString that prints them as name='value' pairs. No setter touches more than
 * its own field, so fields can be filled in any order and none is derived from another. Nothing is
 * validated or parsed: values such as freight, number and total stay text exactly as given.
 * Because the class implements Serializable and every field is a String, an instance can be
 * written whole through Java serialization.
 */
package com.elnenex.ky.lily.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape; adding or removing a
 * field changes it, and bytes written by the old shape then fail to deserialize into the new one.
 */
public class OrderEntity implements Serializable {
    /**
     * No field has an initializer, so each starts null; a getter called before its setter returns
     * null.
     */
    private String id;
    private String orderid;
    private String consignor;
    private String shipperCall;
    private String consignmentPoint;
    private String shippingAddress;
    private String consignee;
    private String phone;
    private String shipperAccount;

    private String endTime;
    private String consigneePoint;
    private String consigneeAddress;
    private String wxId;
    private String verificationCode;

    private String collectionBehalf;
    /**
     * freight, number and total are Strings, so any arithmetic needs the caller to parse them
     * first; a value such as "12.5" is kept as that exact text, and text that would not parse is
     * not rejected here.
     */
    private String freight;
    private String number;//箱数
    private String orderStatus;
    private String theConsignee;
    private String orderTime;
    /**
     * telephone, phone and shipperCall are three independent fields; setting one leaves the other
     * two unchanged.
     */
    private String telephone;

    /**
     * arrivalTime, accountTime, collectionTime and completionTime, like endTime, orderTime and
     * truckTime, are free text, so their format is whatever the caller supplies and no order
     * between them is checked.
     */
    private String arrivalTime;
    private String accountTime;
    private String collectionTime;
    private String completionTime;
    private String paymentMethod;

    public String getEndTime() {
        return endTime;
    }

    /**
     * Setters store the given reference as is, with no trimming or checks, so null, an empty
     * string or a repeated call simply overwrites the previous value.
     */
    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * id and orderid are separate fields; neither is filled from the other.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getConsignor() {
        return consignor;
    }

    public void setConsignor(String consignor) {
        this.consignor = consignor;
    }

    public String getShipperCall() {
        return shipperCall;
    }

    public void setShipperCall(String shipperCall) {
        this.shipperCall = shipperCall;
    }

    public String getShipperAccount() {
        return shipperAccount;
    }

    public void setShipperAccount(String shipperAccount) {
        this.shipperAccount = shipperAccount;
    }

    public String getConsignmentPoint() {
        return consignmentPoint;
    }

    public void setConsignmentPoint(String consignmentPoint) {
        this.consignmentPoint = consignmentPoint;
    }

    public String getShippingAddress() {
        return shippingAddress;
    }

    public void setShippingAddress(String shippingAddress) {
        this.shippingAddress = shippingAddress;
    }

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getConsigneeAddress() {
        return consigneeAddress;
    }

    public void setConsigneeAddress(String consigneeAddress) {
        this.consigneeAddress = consigneeAddress;
    }

    public String getConsigneePoint() {
        return consigneePoint;
    }

    public void setConsigneePoint(String consigneePoint) {
        this.consigneePoint = consigneePoint;
    }

    public String getCollectionBehalf() {
        return collectionBehalf;
    }

    public void setCollectionBehalf(String collectionBehalf) {
        this.collectionBehalf = collectionBehalf;
    }

    public String getFreight() {
        return freight;
    }

    public void setFreight(String freight) {
        this.freight = freight;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
    /**
     * orderStatus is free text; no set of allowed values is enforced here.
     */
    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getTheConsignee() {
        return theConsignee;
    }

    public void setTheConsignee(String theConsignee) {
        this.theConsignee = theConsignee;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }
    /**
     * These fields are declared after earlier methods; Java allows that, and the getters and
     * setters below use them like any other field.
     */
    private String remarks;
    private String merchandiser;
    private String total;
    private String truckTime;

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getMerchandiser() {
        return merchandiser;
    }

    public void setMerchandiser(String merchandiser) {
        this.merchandiser = merchandiser;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }


    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getTruckTime() {
        return truckTime;
    }

    public void setTruckTime(String truckTime) {
        this.truckTime = truckTime;
    }

    public String getArrivalTime() {
        return arrivalTime;
    }

    public void setArrivalTime(String arrivalTime) {
        this.arrivalTime = arrivalTime;
    }

    public String getCollectionTime() {
        return collectionTime;
    }

    public void setCollectionTime(String collectionTime) {
        this.collectionTime = collectionTime;
    }

    /**
     * JZJLEntity also has an accountTime String, but the two classes are not linked, so a value
     * set on one does not appear on the other.
     */
    public String getAccountTime() {
        return accountTime;
    }

    public void setAccountTime(String accountTime) {
        this.accountTime = accountTime;
    }

    public String getCompletionTime() {
        return completionTime;
    }

    public void setCompletionTime(String completionTime) {
        this.completionTime = completionTime;
    }

    public String getVerificationCode() {
        return verificationCode;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }

    public String getWxId() {
        return wxId;
    }

    public void setWxId(String wxId) {
        this.wxId = wxId;
    }

    /**
     * Builds the text by plain concatenation in its own field order rather than declaration order,
     * so a new field appears here only if added by hand. A null field prints as null inside the
     * quotes, so a null id and an id holding the text "null" both give id='null'.
     */
    @Override
    public String toString() {
        return "OrderEntity{" +
                "id='" + id + '\'' +
                ", telephone='" + telephone + '\'' +
                ", orderid='" + orderid + '\'' +
                ", consignor='" + consignor + '\'' +
                ", shipperCall='" + shipperCall + '\'' +
                ", consignmentPoint='" + consignmentPoint + '\'' +
                ", shippingAddress='" + shippingAddress + '\'' +
                ", consignee='" + consignee + '\'' +
                ", phone='" + phone + '\'' +
                ", consigneeAddress='" + consigneeAddress + '\'' +
                ", consigneePoint='" + consigneePoint + '\'' +
                ", collectionBehalf='" + collectionBehalf + '\'' +
                ", freight='" + freight + '\'' +
                ", number='" + number + '\'' +
                ", orderStatus='" + orderStatus + '\'' +
                ", shipperAccount='" + shipperAccount + '\'' +
                ", theConsignee='" + theConsignee + '\'' +
                ", paymentMethod='" + paymentMethod + '\'' +
                ", remarks='" + remarks + '\'' +
                ", merchandiser='" + merchandiser + '\'' +
                ", total='" + total + '\'' +
                ", orderTime='" + orderTime + '\'' +
                ", truckTime='" + truckTime + '\'' +
                ", arrivalTime='" + arrivalTime + '\'' +
                ", collectionTime='" + collectionTime + '\'' +
                ", accountTime='" + accountTime + '\'' +
                ", completionTime='" + completionTime + '\'' +
                ", verificationCode='" + verificationCode + '\'' +
                ", wxId='" + wxId + '\'' +
                '}';
    }
}
