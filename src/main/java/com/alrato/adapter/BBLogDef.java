/*
 * Key names for fields in log records, added to those inherited from AcLogDef. AcLogAppender gives
 * values to thirteen of them, and AC_CH doubles as the ShareDataManager key the channel is read
 * from. app_key, app_secret, network, account, role and uuid receive no value from AcLogAppender.
 */
package com.alrato.adapter;

import com.selberix.aclog.AcLogDef;

public class BBLogDef extends AcLogDef {

    // 内部参数定义
    /**
     * 平台
     */
    public static final String  AC_PLATFORM = "platform";
    /**
     * 包名
     */
    public static final String  AC_PACKAGE_NAME = "package";
    /**
     * appkey
     */
    public static final String  AC_APP_KEY = "app_key";
    /**
     * appsecret
     */
    public static final String  AC_APP_SECRET = "app_secret";
    /**
     * 版本号 1.0、1.0.1、1.2.0、0.1.0
     */
    public static final String  AC_VERSION = "version";
    /**
     * 版本code 0、1、2、3、...
     */
    public static final String  AC_VERSION_CODE = "version_code";
    /**
     * 分辨率 1280*720
     */
    public static final String  AC_RESOLUTION = "resolution";
    /**
     * 设备品牌
     */
    public static final String  AC_BRAND = "brand";
    /**
     * 设备型号
     */
    public static final String  AC_MODEL = "model";
    /**
     * api level  22、23、24...
     */
    public static final String  AC_API_LEVEL = "api_level";
    /**
     * rom EMUI4.1.0、HHT-AL009C00B372、JFL24_MT6735_H3507
     */
    public static final String  AC_ROM = "rom";
    /**
     * UTDID 唯一设备id
     */
    public static final String  AC_UTDID = "utdid";
    /**
     * 手机IMEI码
     */
    public static final String  AC_IMEI = "imei";
    /**
     * 网络状态，例如：wifi、2G、3G、4G
     */
    public static final String  AC_NETWORK = "network";
    /**
     * 网卡mac地址
     */
    public static final String  AC_MAC = "mac";
    /**
     * 账户ID
     */
    public static final String AC_ACCOUNT = "account";
    /**
     * 角色信息
     */
    public static final String AC_ROLE = "role";


    /**
     * 公共参数
     */
    public static final String AC_CH = "ch";
    /**
     * Listed with AC_CH under the common parameters, but AcLogAppender neither reports it nor
     * fills it.
     */
    public static final String AC_UUID = "uuid";
}
