/*
 * Runs install4j as an external process for a Gradle task and cleans up afterwards. When the task
 * runs, `generate` starts a process through the injected `ExecOperations` and gets its command
 * line from `createCommandLine`. That method asks the subclass for a `BaseTaskConfig`, keeps it in
 * `taskConfig`, and has it build the arguments with a `CommandLineProvisioner`. The `finally`
 * block then cleans up that stored config. Defaults for shared options come from the project's
 * "install4j" extension.
 */
package com.install4j.gradle

import com.install4j.buildtools.BaseTaskConfig
import java.io.File
import javax.inject.Inject
import org.gradle.api.DefaultTask
import org.gradle.api.tasks.Internal
import org.gradle.api.tasks.TaskAction
import org.gradle.process.ExecOperations

abstract class AbstractInstall4jTask : DefaultTask(), CommonTaskOptions {

    @get:Inject
    abstract val execOperations: ExecOperations

    protected val extension: Install4jExtension
        @Internal get() = project.extensions.getByName("install4j") as Install4jExtension

    @TaskAction
    fun generate() {
        try {
            execOperations.exec {
                it.setCommandLine(createCommandLine())
            }
        } finally {
            // Cleanup is skipped when the test property is set, so the config's files are still
            // there afterwards.
            if (!testTask) {
                taskConfig?.cleanup()
            }
        }
    }

    /**
     * This stays null until `createCommandLine` runs, so the safe call in `finally` does nothing
     * if config creation failed.
     */
    private var taskConfig: BaseTaskConfig? = null

    fun createCommandLine(): List<String> {
        taskConfig = createTaskConfig()
        val commandLine = taskConfig!!.createCommandLine(CommandLineProvisioner(taskConfig!!, this))
        taskConfig!!.getExtraLoggingOutput()?.let { s -> logger.info(s) }
        return commandLine
    }

    protected abstract fun createTaskConfig(): BaseTaskConfig

    init {
        installDir.convention(extension.installDir)
        autoProvisioningCacheDir.convention(extension.autoProvisioningCacheDir)
        vmParameters.convention(extension.vmParameters)

    }

    protected val cacheDir: File = project.gradle.gradleUserHomeDir.resolve("install4j/dist")

    @get:Internal
    protected val allVmParameters: List<String>
        get() {
            val result = mutableListOf<String>()
            // This flag always goes first, ahead of any user VM parameters.
            result.add("-Dinstall4j.inhibitPercentageDisplay=true")
            result.addAll(vmParameters.getOrElse(emptyList()))
            return result
        }

    companion object {
        /**
         * This reads the JVM system property once, when the class loads.
         */
        val testTask = java.lang.Boolean.getBoolean("install4j.testBuildToolTask")
    }
}
