/*
 * Holds one record of four String values, accountTime, generalLedger, id and name, each with its
 * own getter and setter. Every field starts null, and each setter stores whatever it receives
 * without checks.
 */
package com.elnenex.ky.lily.entity;

public class JZJLEntity {

    private String accountTime;
    private String generalLedger;
    private String id;
    private String name;

    public String getAccountTime() {
        return accountTime;
    }

    public void setAccountTime(String accountTime) {
        this.accountTime = accountTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGeneralLedger() {
        return generalLedger;
    }

    public void setGeneralLedger(String generalLedger) {
        this.generalLedger = generalLedger;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
