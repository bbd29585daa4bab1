/*
 * Creates a bundle by passing its properties to a CreateBundleTaskConfig, whose command line the
 * base class builds and runs. CommonTaskOptions are delegated to a new CommonTaskOptionsImpl for
 * each task instance.
 */
package com.install4j.gradle

import com.install4j.buildtools.CreateBundleTaskConfig
import com.install4j.buildtools.ModuleSet
import java.io.File
import org.gradle.api.tasks.Input
import org.gradle.api.tasks.InputDirectory
import org.gradle.api.tasks.Optional
import org.gradle.api.tasks.OutputDirectory

open class CreateBundleTask : AbstractInstall4jTask(), CommonTaskOptions by CommonTaskOptionsImpl() {
    @get:InputDirectory
    var javaHome: File? = null

    @get:OutputDirectory
    @get:Optional
    var outputDirectory: File? = null

    @get:Input
    @get:Optional
    var version: String? = null

    @get:Input
    @get:Optional
    var unpacked: Boolean = false

    @get:Input
    @get:Optional
    var id: String? = null

    @get:Input
    @get:Optional
    var jdkRelease: String? = null

    @get:Input
    @get:Optional
    var jdkProviderId: String? = null

    @get:Input
    @get:Optional
    var addModules: List<String>? = null

    @get:Input
    @get:Optional
    var addModuleSet: ModuleSet? = null

    /**
     * Elements may be anything project.file accepts; createTaskConfig resolves them to Files
     * relative to the project directory, and null stays null.
     */
    @get:Input
    @get:Optional
    var jmodFiles: Iterable<Any>? = null

    @get:Input
    @get:Optional
    var jmodDirs: Iterable<Any>? = null

    /**
     * Arguments are positional, so their order must match the constructor of
     * CreateBundleTaskConfig; reading installDir throws if the extension leaves it unset.
     */
    override fun createTaskConfig() =
        CreateBundleTaskConfig(
            installDir,
            allVmParameters,
            javaHome,
            outputDirectory,
            version,
            unpacked,
            id,
            jdkRelease,
            jdkProviderId,
            addModules,
            addModuleSet,
            jmodFiles.toFileList(),
            jmodDirs.toFileList()
        )
}
