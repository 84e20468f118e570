/*
 * Declares the custom MIPUSH_RECEIVE permission name as a string constant.
 */
package com.elnenex.ky.lily;

public final class Manifest {
    public static final class permission {
        public static final String MIPUSH_RECEIVE = "com.tencent.qcloud.skit.permission.MIPUSH_RECEIVE";
    }
}
