package com.elnenex.ky.lily.add.jsonobject;

/**
 * 驾驶结果(data.ready 用时, data.km 里程)；CarQRActivity 直接读 JSON
 */
public class CarData {
}
