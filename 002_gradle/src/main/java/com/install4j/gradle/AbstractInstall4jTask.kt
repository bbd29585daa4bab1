/*
 * Runs an external command as a Gradle task: each subclass builds a BaseTaskConfig, and the task
 * action runs that config's command line through Gradle's ExecActionFactory service. The config
 * created in createCommandLine is stored in a field so that the finally block in generate can call
 * cleanup on it after execution. Helper members read settings from the "install4j" project
 * extension, let values set on the task override extension values, and convert loosely typed DSL
 * values into files and strings.
 */
package com.install4j.gradle

import com.install4j.buildtools.BaseTaskConfig
import java.io.File
import org.gradle.api.DefaultTask
import org.gradle.api.tasks.Internal
import org.gradle.api.tasks.TaskAction
import org.gradle.process.internal.ExecActionFactory

abstract class AbstractInstall4jTask : DefaultTask(), CommonTaskOptions {
    companion object {
        /**
         * Boolean.getBoolean is true only when the system property equals "true", ignoring case;
         * when it is true, generate skips cleanup of the config.
         */
        val testTask: Boolean = java.lang.Boolean.getBoolean("install4j.testBuildToolTask")
    }

    /**
     * createCommandLine sets this field; it stays null if createTaskConfig throws, so cleanup is
     * then skipped.
     */
    private var taskConfig: BaseTaskConfig? = null

    init {
        // the task is never considered up to date
        outputs.upToDateWhen { false }
    }

    @TaskAction
    fun generate() {
        try {
            val execActionFactory = services.get(ExecActionFactory::class.java)
            val execAction = execActionFactory.newExecAction()
            execAction.commandLine(createCommandLine())
            execAction.execute()
        } finally {
            // Because this is in finally, cleanup also runs when building the command line or
            // executing it fails.
            if (!testTask) {
                taskConfig?.cleanup()
            }
        }
    }

    fun createCommandLine(): List<String> {
        val taskConfig = createTaskConfig()
        this.taskConfig = taskConfig

        return taskConfig.createCommandLine().also {
            // The extra output is logged at info level only when it is non-null; also leaves the
            // returned command line unchanged.
            taskConfig.extraLoggingOutput?.let(logger::info)
        }
    }

    protected abstract fun createTaskConfig(): BaseTaskConfig

    @get:Internal
    protected val installDir: File
        get() = extension.installDir ?: throw RuntimeException("property \"installDir\" must be set in the \"install4j\" block")

    @get:Internal
    protected val extension: Install4jExtension
        get() = project.extensions.getByName("install4j") as Install4jExtension

    @Internal
    protected fun getOverriddenValue(taskValue: Boolean?, extensionValue: Boolean?): Boolean =
        taskValue ?: extensionValue ?: false

    @Internal
    protected fun <T> getOverriddenValue(taskValue: T, extensionValue: T): T =
        taskValue ?: extensionValue

    protected fun Any?.toFile() = this?.let { project.file(it) }

    protected fun Iterable<Any>?.toStringList() = this?.map { it.toString() }

    protected fun Iterable<Any>?.toFileList() = this?.map { project.file(it) }

    protected fun Map<Any, Any>?.toStringMap() = this?.mapKeys { it.key.toString() }?.mapValues { it.value.toString() }

    @get:Internal
    protected val allVmParameters: List<String>
        get() {
            val allVmParameters = ArrayList<String>()
            // Order is fixed: the flag comes first, then extension parameters, then task
            // parameters, e.g. extension ["-Xmx1g"] and task ["-Xmx2g"] give [flag, "-Xmx1g",
            // "-Xmx2g"].
            allVmParameters += "-Dinstall4j.inhibitPercentageDisplay=true"
            extension.vmParameters.toStringList()?.let { allVmParameters += it }
            vmParameters.toStringList()?.let { allVmParameters += it }
            return allVmParameters
        }
}
