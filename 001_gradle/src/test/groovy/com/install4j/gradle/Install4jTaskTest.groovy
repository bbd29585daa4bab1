/*
 * Drives Install4jTask inside a throwaway Gradle project and checks two things: the install4jc
 * command line it builds from task and extension settings, and the messages it fails with. Each
 * test first calls media, which rebuilds the project and points the extension at an install
 * directory resolved against the working directory. It also writes a minimal project file.
 * Extension values are set after the task exists, so they are read only when the command line is
 * created.
 */
package com.install4j.gradle

import org.gradle.api.Project
import org.gradle.testfixtures.ProjectBuilder
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

import static org.junit.jupiter.api.Assertions.assertEquals
import static org.junit.jupiter.api.Assertions.assertThrows

class Install4jTaskTest {
    @TempDir
    File dir

    /**
     * Replaced by each media call; tests read it afterwards for paths and extension settings.
     */
    private Project project = null

    private Install4jTask media(Closure configure) {
        project = ProjectBuilder.builder().withProjectDir(dir).build()
        project.apply(plugin: 'com.install4j.gradle')
        project.install4j.installDir = new File('../stubs/install4j').absoluteFile
        project.file('app.install4j').text = '<install4j/>'
        Install4jTask task = project.task('media', type: Install4jTask) as Install4jTask
        task.projectFile = project.file('app.install4j')
        task.configure(configure)
    }

    private String failure(Install4jTask task) {
        // Fails the test unless createCommandLine throws, then yields the thrown message.
        assertThrows(RuntimeException) { task.createCommandLine() }.message
    }

    @Test
    void compilesTheProjectFileThroughInstall4jc() {
        Install4jTask task = media {
            release = '1.0'
            destination = project.file('media')
            buildIds = [1, 2]
            variables = [a: 1, b: 'x']
            vmParameters = ['-Dx=1']
        }
        project.install4j { verbose = true; vmParameters = ['-Xmx1g'] }
        // Runs the actions directly; the expected line puts extension VM parameters before task
        // ones and joins build ids and variables with commas.
        task.actions.each { it.execute(task) }
        assertEquals("install4jc -v -r 1.0 -d ${project.file('media')} -J-Xmx1g -J-Dx=1 -b 1,2 -D a=1,b=x ${task.projectFile}".toString(),
                project.file('media/media.txt').text.trim())
    }

    @Test
    void taskValuesWinOverTheExtension() {
        Install4jTask task = media { verbose = false; macKeystorePassword = 'task' }
        project.install4j { verbose = true; faster = true; mediaTypes = ['windows', 'mac']; macKeystorePassword = 'global' }
        // The first two elements are skipped. Task verbose false suppresses the extension's true,
        // and the task password replaces the global one, while extension-only faster and
        // mediaTypes still appear.
        assertEquals(['--mac-keystore-password=task', '-n', '-m', 'windows,mac', task.projectFile.path],
                task.createCommandLine().drop(2)*.toString())
    }

    @Test
    void conflictingFlagsFail() {
        Install4jTask task = media { quiet = true }
        project.install4j { verbose = true }
        assertEquals('Cannot set both verbose and quiet', failure(task))
        // Clearing the task value overrides the extension's verbose, so the next check reaches
        // test versus incremental.
        task.verbose = false
        task.incremental = true
        project.install4j { test = true }
        assertEquals('Cannot set both test and incremental', failure(task))
    }

    @Test
    void missingFilesFail() {
        // Each step clears the previous fault, so the messages show the checks run in this order.
        Install4jTask task = media { projectFile = null }
        assertEquals('property "projectFile" must be set', failure(task))
        task.projectFile = project.file('missing.install4j')
        assertEquals("project file \"${task.projectFile}\" does not exist".toString(), failure(task))
        project.install4j { installDir = null }
        assertEquals('property "installDir" must be set', failure(task))
        project.install4j { installDir = project.file('missing') }
        assertEquals("installation directory \"${project.file('missing')}\" does not exist".toString(), failure(task))
        project.install4j { installDir = dir }
        assertEquals("Executable \"${new File(dir, 'bin/install4jc')}\" does not exist".toString(), failure(task))
    }
}
