/*
 * Holds the Maven repository addresses the plugin adds to a project so the SDK and its
 * dependencies resolve.
 */
package com.brisatix.pushservice.pushsdk.plugin

object MavenRepositories {
    val getuiRepo       = "https://mvn.gt.igexin.com/nexus/content/repositories/releases/"
    val aliyunRepo      = "https://maven.aliyun.com/nexus/content/repositories/releases/"
    val huaweiRepo      = "https://developer.huawei.com/repo/"
    val brisatixRepo       = "https://maven.pushvendor.example/nexus/content/groups/public/"
}
