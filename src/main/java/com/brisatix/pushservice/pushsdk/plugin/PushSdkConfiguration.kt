/*
 * Backs the pushConfig build-script block, whose url is where the plugin fetches the SDK version
 * scheme.
 */
package com.brisatix.pushservice.pushsdk.plugin

import org.gradle.api.Project
import org.gradle.kotlin.dsl.getValue
import org.gradle.kotlin.dsl.property
import org.gradle.kotlin.dsl.setValue

open class PushSdkConfiguration(project: Project) {
    var url: String by project.objects.property<String>()
}
