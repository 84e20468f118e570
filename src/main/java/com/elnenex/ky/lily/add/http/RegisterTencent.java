package com.elnenex.ky.lily.add.http;

/**
 * 腾讯云通讯账号注册(url.TENCNETREGISTER_URL)；登录界面只保留了它的字段，未再使用
 */
public class RegisterTencent {
}
