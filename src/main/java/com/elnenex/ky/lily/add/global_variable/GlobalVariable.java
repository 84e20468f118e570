/*
 * Process-wide holder for the signed-in user's profile data: the head image bitmap and its URL, a
 * friend bitmap, the nickname, the telephone, the privilege values and two further strings. Every
 * field is static with a plain getter and setter, so any screen can write a value and any other
 * can read it later. Nothing is persisted, and each getter returns null until its setter has run.
 */
package com.elnenex.ky.lily.add.global_variable;

import android.graphics.Bitmap;

public class GlobalVariable {
    /**
     * Bitmaps are held by a strong static reference, so an image stays in memory until its setter
     * is called again with another value or null.
     */
    private static Bitmap friendBitmap;
    private  static String headUrl;
    private static Bitmap headBitmap;
    private static String nickName;
    private static String privilege;
    private static String telephone;
    private static String dot;
    /**
     * Kept apart from privilege; the setter takes a String, but the getter hands it back as
     * Object, so callers must cast it or compare it with equals.
     */
    private static String userprivilege;

    public static Object getUserprivilege() {
        return userprivilege;
    }

    public static void setUserprivilege(String userprivilege) {
        GlobalVariable.userprivilege = userprivilege;
    }

    public static String getDot() {

        return dot;
    }

    public static void setDot(String dot) {
        GlobalVariable.dot = dot;
    }


    public static String getTelephone() {
        return telephone;
    }

    public static void setTelephone(String telephone) {
        GlobalVariable.telephone = telephone;
    }

    private static String indentifer;

    public static String getPrivilege() {
        return privilege;
    }

    public static void setPrivilege(String privilege) {
        GlobalVariable.privilege = privilege;
    }

    public static String getNickName() {
        return nickName;
    }

    public static void setNickName(String nickName) {
        GlobalVariable.nickName = nickName;
    }

    public static Bitmap getFriendBitmap() {
        return friendBitmap;
    }

    public static void setFriendBitmap(Bitmap bitmap) {
        GlobalVariable.friendBitmap = bitmap;
    }

    public static String getHeadUrl() {
        return headUrl;
    }

    public static void setHeadUrl(String headUrl) {
        GlobalVariable.headUrl = headUrl;
    }

    public static Bitmap getHeadBitmap() {
        return headBitmap;
    }

    public static void setHeadBitmap(Bitmap bitmap) {
        GlobalVariable.headBitmap = bitmap;
    }

    public static String getIndentifer() {
        return indentifer;
    }

    public static void setIndentifer(String indentifer) {
        GlobalVariable.indentifer = indentifer;
    }

}
