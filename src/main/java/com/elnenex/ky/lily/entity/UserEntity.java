/*
 * Holds one user from the user list through getters only. It is Serializable, so the whole object
 * can travel in an Intent extra and be read back on another screen, as the admin tests do with the
 * "entity" extra.
 */
package com.elnenex.ky.lily.entity;

import java.io.Serializable;

/**
 * 用户(人员列表的一项)
 */
public class UserEntity implements Serializable {
    private String id;
    private String name;
    private String telephone;
    private String corporateName;
    private String companyAddress;
    private String companyTelephone;
    /**
     * privilege and userprivilege are two separate Strings, and this class neither relates them
     * nor interprets them.
     */
    private String privilege;
    private String userprivilege;
    private String dot;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getCorporateName() {
        return corporateName;
    }

    public String getCompanyAddress() {
        return companyAddress;
    }

    public String getCompanyTelephone() {
        return companyTelephone;
    }

    public String getPrivilege() {
        return privilege;
    }

    public String getUserprivilege() {
        return userprivilege;
    }

    public String getDot() {
        return dot;
    }
}
