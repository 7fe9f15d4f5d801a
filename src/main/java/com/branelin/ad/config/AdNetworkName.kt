/*
 * Maps each ad network to its numeric id and looks networks up by that id.
 */
package com.branelin.ad.config

/**
 * 广告平台名称
 */
enum class AdNetworkName(val id: Int) {
    YLH(8),

    //穿山甲
    CSJ(15),

    //百度
    BAIDU(22),

    //快手
    KUAISHOU(28),

    //admob
    ADMOB(2),

    MINTEGRAL(6),

    TAPJOY(10),

    IRONSOURCE(11),

    UNITY_ADS(12),

    LIFTOFF(13),

    BIGO(59),

    YANDEX(34),

    TAPTAP(69),

    FYBER(37),

    MY_TARGET(32),

    SIGMOB(29),

    PANGLE(50),

    HUAWEI(39),

    NEND(23),

    MAIO(24),

    START_IO(25),

    GOOGLE_AD_MANAGER(33),

    OGURY(36),

    KIDOZ(45),

    A4G(48),

    MI_MENG(49),

    REKLAMUP(57),

    VERVE(58),

    TOPON_ADX(66),

    QUMENG(74),

    VIVO_AD(79),

    OPPO_AD(80);

    companion object {
        fun getById(id: Int): AdNetworkName? {
            // Scans entries in declaration order; an id with no match, such as 1, gives null.
            return entries.find { it.id == id }
        }
    }
}
