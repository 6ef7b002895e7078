package com.brisatix.pushservice.pushsdk.plugin

import org.gradle.api.Project
import org.gradle.kotlin.dsl.getValue
import org.gradle.kotlin.dsl.property

open class PushSdkConfiguration(project: Project) {
    val url: String by project.objects.property<String>()
}
