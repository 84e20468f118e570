/*
 * Holds a frequent contact as a plain mutable bean. Each setter stores its argument with no
 * checks, so null and empty values pass through unchanged.
 */
package com.elnenex.ky.lily.entity;

/**
 * 常用联系人
 */
public class SearchKDEntity {
    private String corporateName;
    private String companyAddress;
    private String telephone;
    private String dot;
    /**
     * The id is a String like the other fields, and nothing here checks that it is non-empty or
     * unique.
     */
    private String id;

    public String getCorporateName() {
        return corporateName;
    }

    public void setCorporateName(String corporateName) {
        this.corporateName = corporateName;
    }

    public String getCompanyAddress() {
        return companyAddress;
    }

    public void setCompanyAddress(String companyAddress) {
        this.companyAddress = companyAddress;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getDot() {
        return dot;
    }

    public void setDot(String dot) {
        this.dot = dot;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
