@file:JvmName("AppUpgradeResponseKt")

package com.branelin.idphotos.api.data

//静默更新
const val SILENT_UPDATE = 0;

//可选更新
const val OPTIONAL_UPGRADE = 1;

//强制更新
const val FORCED_UPGRADE = 2;

//无需更新
const val NO_UPGRADE = -1;
