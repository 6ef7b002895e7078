/*
 * Checks the push SDK plugin on ProjectBuilder projects. The tests cover the extension and
 * repositories it adds, the pushsdk dependency it declares from a JSON scheme fetched over HTTP,
 * its failure without an Android plugin, and how it picks a configuration. The pushsdk helper
 * serves one fixed status and body from a local HttpServer. It points pushConfig.url at that
 * server through configuredProject and returns the single dependency in "api".
 */
package com.brisatix.pushservice.pushsdk.plugin

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import org.gradle.api.GradleException
import org.gradle.api.artifacts.ExternalModuleDependency
import org.gradle.api.artifacts.repositories.MavenArtifactRepository
import org.gradle.testfixtures.ProjectBuilder
import kotlin.test.*

class PushSdkPluginTest {
    private fun pushsdk(status: Int, body: String): ExternalModuleDependency {
        // Port 0 lets the system pick a free port, which is read back from server.address for the
        // url.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // The Content-Length is the string's character count, so it only matches the written bytes
        // for ASCII bodies such as the ones used here.
        server.createContext("/") { it.sendResponseHeaders(status, body.length.toLong()); it.responseBody.use { o -> o.write(body.toByteArray()) } }
        server.start()
        try {
            val project = configuredProject("http://127.0.0.1:${server.address.port}/scheme.json")
            // The server is stopped once configuredProject has returned, so the scheme must be
            // fetched during configuration; single() fails unless exactly one dependency was
            // added.
            return project.configurations.getByName("api").dependencies.single() as ExternalModuleDependency
        } finally { server.stop(0) }
    }

    @Test fun addsPushConfigAndRepositoriesToAnAndroidApplication() {
        val project = ProjectBuilder.builder().build()
        project.pluginManager.apply("com.android.application")
        project.pluginManager.apply("com.brisatix.pushservice.pushsdk")
        assertIs<PushSdkConfiguration>(project.extensions.getByName("pushConfig"))
        val urls = project.repositories.map { (it as MavenArtifactRepository).url.toString() }
        // The list is compared in order, so the plugin must add the repositories in exactly this
        // order, starting with jcenter.
        assertEquals(listOf("https://jcenter.bintray.com/", MavenRepositories.aliyunRepo, MavenRepositories.huaweiRepo,
            MavenRepositories.getuiRepo, MavenRepositories.brisatixRepo), urls)
    }

    @Test fun addsTheSchemeVersionWithItsExcludes() {
        val dependency = pushsdk(200, """{"type":"android","version":"2.0.1","excludes":[{"group":"a.b","module":"c"},{"group":"d"}]}""")
        assertEquals("com.brisatix.pushservice:pushsdk:2.0.1", "${dependency.group}:${dependency.name}:${dependency.version}")
        assertEquals("release@aar", dependency.artifacts.single().let { "${it.classifier}@${it.type}" })
        assertTrue(dependency.isTransitive)
        // An exclude with only a group has a null module, so {"group":"d"} becomes "d:null".
        assertEquals(setOf("a.b:c", "d:null"), dependency.excludeRules.map { "${it.group}:${it.module}" }.toSet())
    }

    @Test fun fallsBackToTheLatestVersionWhenTheSchemeIsMissing() {
        // A 404 reply with a non-JSON body must leave the version at Version.latestSDKVersion
        // rather than failing configuration.
        assertEquals(Version.latestSDKVersion, pushsdk(404, "not found").version)
    }

    @Test fun refusesAProjectWithoutAndroid() {
        val project = ProjectBuilder.builder().build()
        val e = assertFails { project.pluginManager.apply("com.brisatix.pushservice.pushsdk") }
        // The plugin's GradleException arrives as the cause of the exception thrown by apply.
        assertIs<GradleException>(e.cause)
    }

    @Test fun picksApiWhereTheProjectHasItElseCompile() {
        val project = ProjectBuilder.builder().build()
        // A bare project has no "api" configuration, so "compile" is returned; "api" only exists
        // once the Android library plugin has been applied.
        assertEquals("compile", PushSdkPlugin.getDependencyConfigurationName(project))
        project.pluginManager.apply("com.android.library")
        assertEquals("api", PushSdkPlugin.getDependencyConfigurationName(project))
    }
}
