/*
 * Gradle plugin that adds fixed Maven repositories and a push SDK aar dependency to an Android
 * application or library project. It registers the pushConfig extension when applied. In
 * afterEvaluate it fetches url with a blocking GET and uses Gson to parse the JSON into
 * PushSdkPluginScheme. On success the scheme supplies the version and exclude rules; on failure
 * the plugin falls back to Version.latestSDKVersion with no excludes.
 */
package com.brisatix.pushservice.pushsdk.plugin

import com.android.build.gradle.AppPlugin
import com.android.build.gradle.LibraryPlugin
import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.github.kittinunf.fuel.core.response
import com.github.kittinunf.fuel.httpGet
import com.github.kittinunf.result.Result
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.Reader
import org.gradle.api.GradleException
import org.gradle.api.Plugin
import org.gradle.api.Project
import org.gradle.api.artifacts.ExternalModuleDependency
import org.gradle.api.artifacts.UnknownConfigurationException
import org.gradle.kotlin.dsl.exclude
import org.gradle.kotlin.dsl.maven

open class PushSdkPlugin: Plugin<Project> {
    companion object {
        /**
         * Probes for the api configuration: getByName throws UnknownConfigurationException when
         * api is absent, so the catch returns compile instead.
         */
        fun getDependencyConfigurationName(project: Project): String {
            val newDependencyName = "api"
            val oldDependencyName = "compile"
            try {
                project.configurations.getByName(newDependencyName)
                return newDependencyName
            } catch (e: UnknownConfigurationException) {
                return oldDependencyName
            }
        }
    }

    override fun apply(project: Project) {
        // android application or library projects only.
        val isAndroidApp = project.plugins.withType(AppPlugin::class.java)
        val isAndroidLib = project.plugins.withType(LibraryPlugin::class.java)
        if (isAndroidApp.isEmpty() && isAndroidLib.isEmpty()) {
            throw GradleException("'com.android.application' or 'com.android.library' plugin required.")
        }

        // 根据 api 状态, 使用 api 或者 compile
        val configurationName = PushSdkPlugin.getDependencyConfigurationName(project)

        // create configuration
        val configuration = project.extensions.create("pushConfig", PushSdkConfiguration::class.java, project)

        // add dependency repositories
        project.repositories.add(project.repositories.jcenter())
        project.repositories.add(project.repositories.maven(MavenRepositories.aliyunRepo))
        project.repositories.add(project.repositories.maven(MavenRepositories.huaweiRepo))
        project.repositories.add(project.repositories.maven(MavenRepositories.getuiRepo))
        project.repositories.add(project.repositories.maven(MavenRepositories.brisatixRepo))

        // add dependencies
        project.afterEvaluate {
        // Read inside afterEvaluate because the pushConfig block in the build script runs after
        // apply; response() blocks configuration until the request ends, and third is its Result.
        configuration.url
            .httpGet()
            .response(
                object : ResponseDeserializable<PushSdkPluginScheme> {
                    override fun deserialize(reader: Reader): PushSdkPluginScheme {
                        return Gson().fromJson(reader, object: TypeToken<PushSdkPluginScheme>() {}.type)
                    }
                }
            ).third.also { result ->
            when (result) {
                is Result.Success -> {
                    project.logger.info("[{}] will use sdk version {}", result.get().type.toUpperCase(), result.get().version)
                    project.dependencies.apply {
                        // With version 2.0.1 this yields
                        // com.brisatix.pushservice:pushsdk:2.0.1:release@aar, where release is the
                        // classifier and aar the artifact type.
                        project.dependencies.create("com.brisatix.pushservice:pushsdk:${result.get().version}:release@aar").also {
                            it as ExternalModuleDependency
                            // The @aar artifact notation makes Gradle turn transitivity off by
                            // default, so it is switched back on to pull in the SDK's own
                            // dependencies.
                            it.isTransitive = true
                            // A null excludes list adds no rules; each rule may leave group or
                            // module null to match on the other alone.
                            result.get().excludes?.forEach { excludeRule ->
                                it.exclude(excludeRule.group, excludeRule.module)
                            }
                        }.also {
                            add(configurationName, it)
                        }
                    }
                }
                is Result.Failure -> {
                    // Reached when the request or its parsing fails; logged at info level, so it
                    // only shows with --info.
                    project.logger.info("network unavailable... use sdk version {}", Version.latestSDKVersion)
                    project.dependencies.apply {
                        project.dependencies.create("com.brisatix.pushservice:pushsdk:${Version.latestSDKVersion}:release@aar").also {
                            it as ExternalModuleDependency
                            it.isTransitive = true
                        }.also {
                            add(configurationName, it)
                        }
                    }
                }
            }
        }
        }
    }
}
