/*
 * JSON scheme from the configured url: SDK type, version, optional excludes.
 */
package com.brisatix.pushservice.pushsdk.plugin

data class PushSdkPluginScheme (
    val type: String,
    val version: String,
    val excludes: MutableList<PushSdkPluginExcludeRule>?
)
