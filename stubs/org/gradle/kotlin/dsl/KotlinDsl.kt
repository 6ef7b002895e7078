// Stand-in for Gradle's Kotlin DSL extensions, which ship only inside a Gradle distribution.
package org.gradle.kotlin.dsl

import org.gradle.api.artifacts.ModuleDependency
import org.gradle.api.artifacts.dsl.RepositoryHandler
import org.gradle.api.artifacts.repositories.MavenArtifactRepository
import org.gradle.api.model.ObjectFactory
import org.gradle.api.provider.Property
import kotlin.reflect.KProperty

fun <T : ModuleDependency> T.exclude(group: String? = null, module: String? = null): T =
    apply { exclude(listOfNotNull(group?.let { "group" to it }, module?.let { "module" to it }).toMap()) }

fun RepositoryHandler.maven(url: Any): MavenArtifactRepository = maven { it.setUrl(url) }

inline fun <reified T : Any> ObjectFactory.property(): Property<T> = property(T::class.java)

operator fun <T : Any> Property<T>.getValue(thisRef: Any?, property: KProperty<*>): T = get()

operator fun <T : Any> Property<T>.setValue(thisRef: Any?, property: KProperty<*>, value: T) = set(value)
