/*
 * Runs 003's Install4jTask against the installation in ../stubs/install4j; the task's options take
 * the install4j extension as their convention. Each test must call media() first: it builds the
 * project, applies the plugin, points installDir at that installation, writes a minimal project
 * file and registers the task. The tests check the recorded call, which of task and extension
 * values wins, the fallback to autoProvisioningCacheDir and the up-to-date rule.
 */
package com.install4j.gradle

import java.io.File
import org.gradle.api.Project
import org.gradle.api.internal.TaskOutputsInternal
import org.gradle.testfixtures.ProjectBuilder
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.junit.jupiter.api.io.TempDir

class Install4jTaskTest {
    @TempDir
    lateinit var dir: File

    private lateinit var project: Project
    private lateinit var extension: Install4jExtension
    private val installation = File("../stubs/install4j").absoluteFile

    private fun media(): Install4jTask {
        project = ProjectBuilder.builder().withProjectDir(dir).build()
        project.pluginManager.apply("com.install4j.gradle")
        extension = project.extensions.getByType(Install4jExtension::class.java)
        extension.installDir.set(installation)
        project.file("app.install4j").writeText("<install4j/>")
        return project.tasks.register("media", Install4jTask::class.java) {
            it.projectFile.set(project.file("app.install4j"))
        }.get()
    }

    @Test
    fun `compiles the project file with the extension as conventions`() {
        val task = media()
        extension.license.set("KEY")
        extension.verbose.set(true)
        extension.vmParameters.set(listOf("-Xmx1g"))
        project.file("vars.txt").writeText("b=2")
        task.destination.set(project.file("media"))
        task.variableFiles.set(listOf(project.file("vars.txt")))
        // The variables go into a temporary file, passed with a second -f after vars.txt, so
        // call[12] is that file's path.
        task.variables.set(mapOf("a" to 1))
        task.buildIds.set(listOf("1", "2"))
        task.actions.forEach { it.execute(task) }
        // Expected order: -v from the extension, the destination, the VM parameters led by the
        // inhibit flag, the license, the joined build ids, then the variable files.
        val call = project.file("media/media.txt").readText().trim().split(" ")
        assertEquals(
            listOf(
                "install4jc", "-v", "-d", "${project.file("media")}", "-J-Dinstall4j.inhibitPercentageDisplay=true",
                "-J-Xmx1g", "--license=KEY", "-b", "1,2", "-f", "${project.file("vars.txt")}", "-f"
            ),
            call.take(12)
        )
        assertEquals("${task.projectFile.get()}", call.last())
        // cleanup() removed the file that carried the variables
        assertFalse(File(call[12]).exists())
    }

    @Test
    fun `task values win over conventions`() {
        val task = media()
        extension.verbose.set(true)
        extension.license.set("GLOBAL")
        extension.failOnWarning.set(true)
        extension.mediaTypes.set(listOf("windows"))
        // An explicit false overrides the extension's true, so no -v appears; failOnWarning still
        // comes from the extension.
        task.verbose.set(false)
        task.license.set("TASK")
        task.disableNotarization.set(true)
        // Off Windows the call starts with /bin/sh, the executable and the inhibit flag, hence
        // drop(3); dropLast(1) removes the project file.
        assertEquals(
            listOf("--license=TASK", "--fail-on-warning", "--disable-notarization", "-m", "windows"),
            task.createCommandLine().drop(3).dropLast(1)
        )
    }

    @Test
    fun `without installDir the installation in autoProvisioningCacheDir is used`() {
        val task = media()
        extension.installDir.set(null as File?)
        extension.autoProvisioningCacheDir.set(installation)
        // Index 1 is the executable, after /bin/sh; with installDir cleared, the provisioner
        // returns the cache folder.
        assertEquals(File(installation, "bin/install4jc").path, task.createCommandLine()[1])
        // The temporary folder holds no bin/install4jc, so the provisioner throws.
        extension.autoProvisioningCacheDir.set(dir)
        assertEquals(
            "property \"installDir\" is not set and property \"autoProvisioningCacheDir\" holds no installation",
            assertThrows<RuntimeException> { task.createCommandLine() }.message
        )
    }

    @Test
    fun `up to date only with extra inputs or alwaysRun off`() {
        val task = media()
        val upToDate = { (task.outputs as TaskOutputsInternal).upToDateSpec.isSatisfiedBy(task) }
        // Trace: not up to date at first; up to date once the extension sets alwaysRun off; not
        // again once the task sets it on; up to date after an input file is added, even with
        // alwaysRun on.
        assertFalse(upToDate())
        extension.alwaysRun.set(false)
        assertTrue(upToDate())
        task.alwaysRun.set(true)
        assertFalse(upToDate())
        task.inputs.file(project.file("extra.txt"))
        assertTrue(upToDate())
    }
}
