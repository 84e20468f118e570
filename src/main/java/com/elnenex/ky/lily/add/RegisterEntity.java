/*
 * Holds one user name and one password in static fields, so every caller in the process shares the
 * last values set; both start null.
 */
package com.elnenex.ky.lily.add;

public class RegisterEntity {
    private static String user;
    private static String password;

    public static String getUser() {
        return user;
    }

    public static void setUser(String user) {
        RegisterEntity.user = user;
    }

    public static String getPassword() {
        return password;
    }

    public static void setPassword(String password) {
        RegisterEntity.password = password;
    }
}
