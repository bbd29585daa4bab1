package com.install4j.gradle

import org.gradle.api.provider.ListProperty
import org.gradle.api.provider.Property
import org.gradle.api.tasks.Input
import org.gradle.api.tasks.Internal
import org.gradle.api.tasks.Optional

/**
 * Options of compiling a project, with the install4j extension as their convention; their meaning
 * is that of the same options in the first generation.
 */
interface CommonCompileOptions {
    /**
     * Whether the task runs even when its inputs are unchanged; read by the up-to-date check.
     */
    @get:Internal
    val alwaysRun: Property<Boolean>

    @get:Input
    @get:Optional
    val verbose: Property<Boolean>

    @get:Input
    @get:Optional
    val quiet: Property<Boolean>

    @get:Input
    @get:Optional
    val test: Property<Boolean>

    @get:Input
    @get:Optional
    val failOnWarning: Property<Boolean>

    @get:Input
    @get:Optional
    val faster: Property<Boolean>

    @get:Input
    @get:Optional
    val disableSigning: Property<Boolean>

    @get:Input
    @get:Optional
    val disableBundling: Property<Boolean>

    @get:Input
    @get:Optional
    val buildSelected: Property<Boolean>

    @get:Input
    @get:Optional
    val incremental: Property<Boolean>

    @get:Input
    @get:Optional
    val debug: Property<Boolean>

    @get:Input
    @get:Optional
    val preserve: Property<Boolean>

    @get:Input
    @get:Optional
    val disableNotarization: Property<Boolean>

    @get:Input
    @get:Optional
    val license: Property<String>

    @get:Input
    @get:Optional
    val winKeystorePassword: Property<String>

    @get:Input
    @get:Optional
    val macKeystorePassword: Property<String>

    @get:Input
    @get:Optional
    val mediaTypes: ListProperty<String>
}
