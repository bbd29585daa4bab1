package com.install4j.gradle

import org.gradle.api.Plugin
import org.gradle.api.Project

/**
 * Registers the install4j extension that the tasks take their conventions from.
 */
class Install4jPlugin : Plugin<Project> {
    override fun apply(project: Project) {
        project.extensions.create("install4j", Install4jExtension::class.java)
    }
}
