/*
 * Read-only holder for one featured employee's photo address and name.
 */
package com.elnenex.ky.lily.add.jsonobject;

/**
 * 优秀员工：照片地址与姓名
 */
public class Show {
    private String img;
    private String name;

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
    }
}
