/*
 * Plain string bean for a collection-submission reply; its bank, card holder, money, order and
 * user fields are read when printing a receipt. Every field is a String, money included, so no
 * numeric parsing or formatting happens here. id, state and states can be set but have no getters
 * in this class.
 */
package com.elnenex.ky.lily.add.jsonobject;

/**
 * 代收提交的返回，用于打印代收回单
 */
public class Information {
    private String id;
    private String bankAccount;
    private String bankName;
    private String cardName;
    private String details;
    private String merchandiser;
    /**
     * Kept as the text received; callers must parse it themselves before doing any arithmetic.
     */
    private String money;
    private String orderid;
    private String state;
    private String states;
    private String userData;

    public void setId(String id) {
        this.id = id;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getMerchandiser() {
        return merchandiser;
    }

    public void setMerchandiser(String merchandiser) {
        this.merchandiser = merchandiser;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setStates(String states) {
        this.states = states;
    }

    public String getUserData() {
        return userData;
    }

    public void setUserData(String userData) {
        this.userData = userData;
    }
}
