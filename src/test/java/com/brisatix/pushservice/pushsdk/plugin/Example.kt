/*
 * Builds a Gradle test-fixture Android library project with the push SDK plugin applied, then
 * prints what the plugin added. configuredProject gives the project a namespace and compile SDK
 * before it applies the push SDK plugin and sets the url. main takes the url from its first
 * argument. It prints every repository and every dependency in the configuration that
 * PushSdkPlugin picks, then exits with status 0.
 */
package com.brisatix.pushservice.pushsdk.plugin

import com.android.build.gradle.LibraryExtension
import org.gradle.api.Project
import org.gradle.api.artifacts.ExternalModuleDependency
import org.gradle.api.artifacts.repositories.MavenArtifactRepository
import org.gradle.api.internal.project.ProjectInternal
import org.gradle.testfixtures.ProjectBuilder
import kotlin.system.exitProcess

/** Does Gradle's part: applies the plugin to an Android library project whose pushConfig.url is [url], and ends configuration. */
fun configuredProject(url: String): Project = ProjectBuilder.builder().build().also { project ->
    project.pluginManager.apply("com.android.library")
    project.extensions.getByType(LibraryExtension::class.java).apply { namespace = "com.example.push"; compileSdk = 34 }
    project.pluginManager.apply("com.brisatix.pushservice.pushsdk")
    // The url can only be set after the plugin is applied, because getByType throws when no
    // PushSdkConfiguration extension is registered yet.
    project.extensions.getByType(PushSdkConfiguration::class.java).url = url
    (project as ProjectInternal).projectEvaluationBroadcaster.afterEvaluate(project, project.state)
}

fun main(args: Array<String>) {
    val project = configuredProject(args[0])
    // Each repository is cast to MavenArtifactRepository, so the loop only runs through when every
    // registered repository is a Maven one.
    project.repositories.forEach { println("repository ${it.name} ${(it as MavenArtifactRepository).url}") }
    project.configurations.getByName(PushSdkPlugin.getDependencyConfigurationName(project)).dependencies.forEach {
        it as ExternalModuleDependency
        // A dependency built like the one in the tests prints as
        // "com.brisatix.pushservice:pushsdk:2.0.1 [release@aar] transitive=true excludes=[a.b:c,
        // d:null]".
        println("${it.group}:${it.name}:${it.version} ${it.artifacts.map { a -> "${a.classifier}@${a.type}" }} transitive=${it.isTransitive} excludes=${it.excludeRules.map { r -> "${r.group}:${r.module}" }}")
    }
    exitProcess(0)
}
