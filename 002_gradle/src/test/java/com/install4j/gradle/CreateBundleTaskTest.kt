/*
 * Runs 002's CreateBundleTask against the installation in ../stubs/install4j inside a fresh
 * temporary project. Each test gets its task from bundle(), which applies the plugin, fills the
 * extension and sets the task's own values. The tests then either execute the task's actions and
 * read the call recorded in bundle/bundle.txt, or check createCommandLine() and the up-to-date
 * rule directly.
 */
package com.install4j.gradle

import com.install4j.buildtools.ModuleSet
import java.io.File
import org.gradle.api.Project
import org.gradle.api.internal.TaskOutputsInternal
import org.gradle.testfixtures.ProjectBuilder
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.junit.jupiter.api.io.TempDir

class CreateBundleTaskTest {
    @TempDir
    lateinit var dir: File

    private lateinit var project: Project

    /**
     * Must run before project is read, since it assigns the lateinit field; passing null leaves
     * installDir unset.
     */
    private fun bundle(installDir: File? = File("../stubs/install4j").absoluteFile): CreateBundleTask {
        project = ProjectBuilder.builder().withProjectDir(dir).build()
        project.pluginManager.apply("com.install4j.gradle")
        val extension = project.extensions.getByType(Install4jExtension::class.java)
        extension.installDir = installDir
        // The extension's parameters come before the task's in the call, so -Xmx1g precedes -Dx=1.
        extension.vmParameters = listOf("-Xmx1g")
        return project.tasks.create("bundle", CreateBundleTask::class.java) {
            it.javaHome = File(System.getProperty("java.home"))
            it.vmParameters = listOf("-Dx=1")
        }
    }

    @Test
    fun `builds a bundle through createbundle`() {
        val task = bundle().apply {
            outputDirectory = project.file("bundle")
            version = "17"
            id = "jre"
            addModules = listOf("java.sql", "java.xml")
            addModuleSet = ModuleSet.STANDARD
            jmodFiles = listOf("app.jmod")
        }
        task.actions.forEach { it.execute(task) }
        // Splitting on spaces gives one element per argument: the first nine are fixed, index 9 is
        // the --jmods= list file, and the Java home comes last.
        val call = project.file("bundle/bundle.txt").readText().trim().split(" ")
        assertEquals(
            listOf(
                "createbundle", "-J-Dinstall4j.inhibitPercentageDisplay=true", "-J-Xmx1g", "-J-Dx=1",
                "--output=${project.file("bundle")}", "--version=17", "--id=jre", "--add-modules=java.sql,java.xml",
                "--add-module-set=STANDARD"
            ),
            call.take(9)
        )
        assertEquals(task.javaHome.toString(), call.last())
        // cleanup() removed the jmod list after the run
        assertFalse(File(call[9].removePrefix("--jmods=")).exists())
    }

    @Test
    fun `jmods resolve against the project folder and the task is never up to date`() {
        val task = bundle().apply {
            jmodFiles = listOf("app.jmod")
            jmodDirs = listOf("jmods")
        }
        // Relative names resolve against the project folder, and file lines come before dir lines
        // in the list.
        val jmodList = File(task.createCommandLine().first { it.startsWith("--jmods=") }.removePrefix("--jmods="))
        assertEquals(listOf("file ${project.file("app.jmod")}", "dir ${project.file("jmods")}"), jmodList.readLines())
        assertFalse((task.outputs as TaskOutputsInternal).upToDateSpec.isSatisfiedBy(task))
    }

    @Test
    fun `fails without installDir`() {
        // The expected message is longer than BaseTaskConfig's own and names the install4j block.
        val task = bundle(installDir = null)
        assertEquals(
            "property \"installDir\" must be set in the \"install4j\" block",
            assertThrows<RuntimeException> { task.createCommandLine() }.message
        )
    }
}
