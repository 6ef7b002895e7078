/*
 * SDK version used when fetching the scheme from url fails.
 */
package com.brisatix.pushservice.pushsdk.plugin

/**
 * pushsdk version
 */
object Version {
    val latestSDKVersion    = "1.4.2-SNAPSHOT"
}
