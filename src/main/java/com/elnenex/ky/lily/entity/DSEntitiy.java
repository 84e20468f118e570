/*
 * Holds one settlement record through getters only. Nothing in the class assigns the fields, so
 * they stay null unless something outside sets them, such as a field-based JSON mapper.
 */
package com.elnenex.ky.lily.entity;

/**
 * 代收结算：提交人、时间、金额与收款银行卡，orderid 为逗号分隔的订单号
 */
public class DSEntitiy {
    private String orderid;
    private String merchandiser;
    private String userData;
    /**
     * The amount is a String as received, so any sum or comparison needs parsing first.
     */
    private String money;
    private String bankName;
    private String bankAccount;

    public String getOrderid() {
        return orderid;
    }

    public String getMerchandiser() {
        return merchandiser;
    }

    public String getUserData() {
        return userData;
    }

    public String getMoney() {
        return money;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBankAccount() {
        return bankAccount;
    }
}
