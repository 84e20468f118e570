package com.elnenex.ky.lily.add.loginandregister;

/**
 * 优秀员工展示的请求；首页只保留了它的字段，未再使用
 */
public class HttpToShow {
}
