/*
 * Holds one row of a dot's account table through getters only. Nothing in the class assigns the
 * fields, so unset values read as null.
 */
package com.elnenex.ky.lily.entity;

/**
 * 网点记账表的一行：某人某天交的账
 */
public class DotTableEntity {
    private String name;
    private String accountTime;
    /**
     * The totals are kept as Strings, so adding or comparing them needs parsing by the caller.
     */
    private String generalLedger;
    private String allCollection;
    private String allFreight;
    private String dot;
    private String telephone;

    public String getName() {
        return name;
    }

    public String getAccountTime() {
        return accountTime;
    }

    public String getGeneralLedger() {
        return generalLedger;
    }

    public String getAllCollection() {
        return allCollection;
    }

    public String getAllFreight() {
        return allFreight;
    }

    public String getDot() {
        return dot;
    }

    public String getTelephone() {
        return telephone;
    }
}
