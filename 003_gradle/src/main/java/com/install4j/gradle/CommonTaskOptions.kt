package com.install4j.gradle

import java.io.File
import org.gradle.api.provider.ListProperty
import org.gradle.api.provider.Property
import org.gradle.api.tasks.Input
import org.gradle.api.tasks.Internal
import org.gradle.api.tasks.Optional

/**
 * Options of every task, with the install4j extension as their convention.
 */
interface CommonTaskOptions {
    /**
     * The installation directory of install4j; when unset, the installation in
     * autoProvisioningCacheDir is used.
     */
    @get:Internal
    val installDir: Property<File>

    @get:Internal
    val autoProvisioningCacheDir: Property<File>

    /**
     * Additional VM parameters to be used when starting the tool.
     */
    @get:Input
    @get:Optional
    val vmParameters: ListProperty<String>
}
