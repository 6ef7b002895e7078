/*
 * Exclude rule from the fetched scheme; either field may be null.
 */
package com.brisatix.pushservice.pushsdk.plugin

data class PushSdkPluginExcludeRule(
    val module: String?,
    val group: String?
)
