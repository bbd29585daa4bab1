/*
 * Sets up the install4j compile task. It declares the project file, variable files, build options
 * and destination as Gradle inputs and outputs, and takes each unset option from the "install4j"
 * extension by convention. It also decides when the task counts as up to date. `createTaskConfig`
 * reads all these properties into an `Install4jTaskConfig`. The base class then turns that config
 * into the install4j command line.
 */
package com.install4j.gradle

import com.install4j.buildtools.Install4jTaskConfig
import java.io.File
import org.gradle.api.provider.ListProperty
import org.gradle.api.provider.MapProperty
import org.gradle.api.provider.Property
import org.gradle.api.tasks.Input
import org.gradle.api.tasks.InputFile
import org.gradle.api.tasks.InputFiles
import org.gradle.api.tasks.Optional
import org.gradle.api.tasks.OutputDirectory
import org.gradle.api.tasks.PathSensitive
import org.gradle.api.tasks.PathSensitivity

abstract class Install4jTask : AbstractInstall4jTask(), CommonCompileOptions {

    init {
        // Up to date if other inputs were added to the task, or if always running is switched off
        outputs.upToDateWhen {
            val variableFiles = variableFiles.get()
            // `projectFile.get()` throws if no project file has been set, so checking whether the
            // task is up to date needs one.
            val taskFiles = setOf(projectFile.get()) + variableFiles

            val inputFiles = inputs.files.files

            // Example: if the inputs are just the project file and one variable file, nothing
            // remains. The task then counts as up to date only when `alwaysRun` is false.
            val remainingFiles = inputFiles - taskFiles

            // If `alwaysRun` has no value, `getOrElse(true)` treats it as true.
            remainingFiles.isNotEmpty() || !alwaysRun.getOrElse(true)
        }

        // A convention only applies when the build script leaves the property unset.
        alwaysRun.convention(extension.alwaysRun)
        license.convention(extension.license)

        verbose.convention(extension.verbose)
        quiet.convention(extension.quiet)
        test.convention(extension.test)
        failOnWarning.convention(extension.failOnWarning)

        faster.convention(extension.faster)

        disableSigning.convention(extension.disableSigning)

        disableBundling.convention(extension.disableBundling)

        buildSelected.convention(extension.buildSelected)
        mediaTypes.convention(extension.mediaTypes)

        incremental.convention(extension.incremental)

        debug.convention(extension.debug)

        preserve.convention(extension.preserve)

        winKeystorePassword.convention(extension.winKeystorePassword)
        macKeystorePassword.convention(extension.macKeystorePassword)

        disableNotarization.convention(extension.disableNotarization)
    }

    @get:InputFile
    @get:PathSensitive(PathSensitivity.RELATIVE)
    abstract val projectFile: Property<File>

    @get:OutputDirectory
    @get:Optional
    abstract val destination: Property<File>

    @get:Input
    @get:Optional
    abstract val release: Property<String>

    @get:InputFiles
    @get:PathSensitive(PathSensitivity.RELATIVE)
    @get:Optional
    abstract val variableFiles: ListProperty<File>

    @get:Input
    @get:Optional
    abstract val buildIds: ListProperty<String>

    /**
     * Values may be of any type, because `createTaskConfig` turns each one into a string.
     */
    @get:Input
    @get:Optional
    abstract val variables: MapProperty<String, Any>


    /**
     * Unset boolean flags become false and unset optional values become null. Each variable value
     * goes through `toString`, so 3 becomes "3". Unset variables become an empty map and unset
     * variable files an empty list.
     */
    override fun createTaskConfig() = Install4jTaskConfig(
        installDir.orNull,
        autoProvisioningCacheDir.orNull,
        allVmParameters,
        projectFile.get(),
        verbose.getOrElse(false),
        quiet.getOrElse(false),
        test.getOrElse(false),
        failOnWarning.getOrElse(false),
        release.orNull,
        destination.orNull,
        license.orNull,
        faster.getOrElse(false),
        disableSigning.getOrElse(false),
        disableBundling.getOrElse(false),
        buildSelected.getOrElse(false),
        buildIds.orNull,
        mediaTypes.orNull,
        incremental.getOrElse(false),
        debug.getOrElse(false),
        preserve.getOrElse(false),
        winKeystorePassword.orNull,
        macKeystorePassword.orNull,
        disableNotarization.getOrElse(false),
        variables.getOrElse(mapOf()).mapValues { entry -> entry.value.toString() },
        variableFiles.getOrElse(listOf())
    )
}
