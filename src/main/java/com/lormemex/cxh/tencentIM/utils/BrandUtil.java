/*
 * Identifies the device's vendor by comparing fixed names, ignoring case, with Build.BRAND or
 * Build.MANUFACTURER.
 */
package com.lormemex.cxh.tencentIM.utils;

import android.os.Build;

/**
 * 判断手机厂商，选择对应的离线推送通道
 */
public class BrandUtil {

    public static boolean isBrandXiaoMi() {
        return isBrand("xiaomi");
    }

    public static boolean isBrandHuawei() {
        // Honor devices count as Huawei.
        return isBrand("huawei") || isBrand("honor");
    }

    public static boolean isBrandVivo() {
        return isBrand("vivo");
    }

    private static boolean isBrand(String brand) {
        return brand.equalsIgnoreCase(Build.BRAND) || brand.equalsIgnoreCase(Build.MANUFACTURER);
    }
}
