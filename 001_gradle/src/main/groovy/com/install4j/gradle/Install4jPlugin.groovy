/*
 * Registers the install4j extension that Install4jTask and 002's tasks read their defaults from.
 */
package com.install4j.gradle

import org.gradle.api.Plugin
import org.gradle.api.Project

class Install4jPlugin implements Plugin<Project> {

    @Override
    void apply(Project project) {
        project.extensions.create('install4j', Install4jExtension)
    }
}
