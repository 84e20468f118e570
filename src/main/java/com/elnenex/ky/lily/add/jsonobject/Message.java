/*
 * Maps the whole order reply {code, message, data} for printing a waybill, and exposes only data.
 * Data holds every waybill field as a String behind a getter. Neither class has setters or
 * constructors that assign fields. Values therefore come only from reflection-based JSON mapping
 * such as Gson; otherwise every getter returns null.
 */
package com.elnenex.ky.lily.add.jsonobject;

/**
 * 订单接口的整个返回 {code, message, data}，用于打印托运单
 */
public class Message {
    /**
     * code and message have no getters, so this class offers no way to read the reply status.
     */
    private String code;
    private String message;
    /**
     * Null when the reply has no data object, so getData callers must check it before reading
     * fields.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * Static so a JSON mapper can create it without an enclosing Message instance.
     */
    public static class Data {
        private String orderid;
        private String verificationCode;
        private String orderTime;
        private String consignor;
        private String shipperCall;
        private String shippingAddress;
        private String consignmentPoint;
        private String consignee;
        private String phone;
        private String consigneeAddress;
        private String consigneePoint;
        private String collectionBehalf;
        private String freight;
        private String number;
        private String paymentMethod;
        private String remarks;

        public String getOrderid() {
            return orderid;
        }

        public String getVerificationCode() {
            return verificationCode;
        }

        public String getOrderTime() {
            return orderTime;
        }

        public String getConsignor() {
            return consignor;
        }

        public String getShipperCall() {
            return shipperCall;
        }

        public String getShippingAddress() {
            return shippingAddress;
        }

        public String getConsignmentPoint() {
            return consignmentPoint;
        }

        public String getConsignee() {
            return consignee;
        }

        public String getPhone() {
            return phone;
        }

        public String getConsigneeAddress() {
            return consigneeAddress;
        }

        public String getConsigneePoint() {
            return consigneePoint;
        }

        public String getCollectionBehalf() {
            return collectionBehalf;
        }

        public String getFreight() {
            return freight;
        }

        public String getNumber() {
            return number;
        }

        public String getPaymentMethod() {
            return paymentMethod;
        }

        public String getRemarks() {
            return remarks;
        }
    }
}
