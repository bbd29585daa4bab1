/*
 * Builds an install4j command-line compiler call and runs it as a Gradle task action. generate
 * gets an exec action from Gradle's services, asks createCommandLine for the argument list and
 * executes it. createCommandLine merges task settings with the project's install4j extension, and
 * a task value wins whenever it is non-null. It then appends flags in a fixed order, with the
 * project file path last. The install directory, executable and project file are checked while the
 * list is built, so a bad path fails with a RuntimeException before anything runs.
 */
package com.install4j.gradle

import org.apache.tools.ant.taskdefs.condition.Os
import org.gradle.api.DefaultTask
import org.gradle.api.tasks.TaskAction
import org.gradle.process.internal.ExecAction
import org.gradle.process.internal.ExecActionFactory

class Install4jTask extends DefaultTask {
    File projectFile
    File destination
    String release
    File variableFile
    Iterable<Object> buildIds
    Map<Object, Object> variables
    @Delegate
    private CommonOptions commonOptions = new CommonOptions()

    @TaskAction
    void generate() {
        ExecActionFactory execActionFactory = getServices().get(ExecActionFactory.class)
        ExecAction execAction = execActionFactory.newExecAction()
        def commandLine = createCommandLine()
        execAction.commandLine(commandLine)
        execAction.execute()
    }

    List<String> createCommandLine() {
        Install4jExtension extension = getInstall4jExtension()
        List<String> commandLine = new ArrayList<>()
        // On non-Windows systems the install4jc file is handed to /bin/sh as a script instead of
        // being started directly.
        if (!isWindows()) {
            commandLine.add("/bin/sh")
        }
        commandLine.add(getExecutableFile().getPath())
        if (getOverriddenValue(verbose, extension.verbose)) {
            commandLine.add("-v")
        }
        if (getOverriddenValue(quiet, extension.quiet)) {
            // Verbose and quiet exclude each other; the conflict is only detected once quiet is
            // resolved true.
            if (getOverriddenValue(verbose, extension.verbose)) {
                throw new RuntimeException("Cannot set both verbose and quiet")
            }
            commandLine.add("-q")
        }
        if (getOverriddenValue(test, extension.test)) {
            commandLine.add("-t")
        }
        if (release != null) {
            commandLine.add("-r")
            commandLine.add(release)
        }
        if (destination != null) {
            commandLine.add("-d")
            commandLine.add(destination.getPath())
        }
        // Both lists are added rather than overridden: extension parameters first, then task ones,
        // each prefixed with -J. For example, extension ["-Xmx1g"] and task ["-Dx=1"] give
        // -J-Xmx1g -J-Dx=1.
        addVmParameters(extension.vmParameters, commandLine)
        addVmParameters(vmParameters, commandLine)
        // Each password is passed as one combined --option=value argument.
        String winKeystorePassword = getOverriddenValue(this.winKeystorePassword, extension.winKeystorePassword)
        if (winKeystorePassword != null) {
            commandLine.add("--win-keystore-password=${winKeystorePassword}")
        }
        String macKeystorePassword = getOverriddenValue(this.macKeystorePassword, extension.macKeystorePassword)
        if (macKeystorePassword != null) {
            commandLine.add("--mac-keystore-password=${macKeystorePassword}")
        }
        if (getOverriddenValue(preserve, extension.preserve)) {
            commandLine.add("-p")
        }
        if (getOverriddenValue(faster, extension.faster)) {
            commandLine.add("-n")
        }
        if (getOverriddenValue(disableSigning, extension.disableSigning)) {
            commandLine.add("-u")
        }
        if (getOverriddenValue(disableBundling, extension.disableBundling)) {
            commandLine.add("-j")
        }
        if (getOverriddenValue(debug, extension.debug)) {
            commandLine.add("-g")
        }
        if (getOverriddenValue(incremental, extension.incremental)) {
            // Test is resolved again here, so a test flag set only on the extension also conflicts
            // with incremental.
            if (getOverriddenValue(test, extension.test)) {
                throw new RuntimeException("Cannot set both test and incremental")
            }
            commandLine.add("-i")
        }
        if (getOverriddenValue(buildSelected, extension.buildSelected)) {
            commandLine.add("-s")
        }
        // An empty iterable adds nothing; otherwise ids are comma-joined, so [1, 2] yields "-b"
        // "1,2".
        if (buildIds != null && buildIds.iterator().hasNext()) {
            commandLine.add("-b")
            commandLine.add(buildIds.iterator().join(","))
        }
        // Media types can also come from the extension, whereas buildIds are read from the task
        // only.
        Iterable mediaTypes = getOverriddenValue(this.mediaTypes, extension.mediaTypes)
        if (mediaTypes != null && mediaTypes.iterator().hasNext()) {
            commandLine.add("-m")
            commandLine.add(mediaTypes.iterator().join(","))
        }
        if (variableFile != null) {
            commandLine.add("-f")
            commandLine.add(variableFile.getPath())
        }
        // Groovy truth skips a null or empty map. Entries become key=value pairs joined by commas
        // in map iteration order, so [a:1, b:'x'] gives "a=1,b=x".
        if (variables) {
            commandLine.add("-D")
            StringBuilder buffer = new StringBuilder()
            variables.each { key, value ->
                if (buffer.length() > 0) {
                    buffer << ','
                }
                buffer << key << '=' << value
            }
            commandLine.add(buffer.toString())
        }
        // The project file is checked after all options are assembled, and its path must be the
        // final argument.
        if (!projectFile) {
            throw new RuntimeException("property \"projectFile\" must be set")
        }
        if (!projectFile.exists()) {
            throw new RuntimeException("project file \"${projectFile}\" does not exist")
        }
        commandLine.add(projectFile.getPath())
        return commandLine
    }

    // a value set on the task takes precedence over the one from the extension
    private <T> T getOverriddenValue(T taskValue, T extensionValue) {
        // Only null falls back, so an explicit false on the task overrides true on the extension.
        if (taskValue != null) {
            return taskValue
        }
        return extensionValue
    }

    private void addVmParameters(Iterable<?> vmParameters, List<String> commandLine) {
        // Groovy truth treats null and empty lists alike, so neither adds anything.
        if (vmParameters) {
            vmParameters.each {
                commandLine.add("-J" + it)
            }
        }
    }

    private File getExecutableFile() {
        File installDir = getInstall4jExtension().installDir
        if (!installDir) {
            throw new RuntimeException("property \"installDir\" must be set")
        }
        if (!installDir.exists()) {
            throw new RuntimeException("installation directory \"${installDir}\" does not exist")
        }
        // The compiler is expected at installDir/bin/install4jc, with a .exe suffix on Windows.
        File executableFile = new File(installDir, "bin/install4jc" + (isWindows() ? ".exe" : ""))
        if (!executableFile.exists()) {
            throw new RuntimeException("Executable \"${executableFile}\" does not exist")
        }
        return executableFile
    }

    private Install4jExtension getInstall4jExtension() {
        // Reads the extension registered under the name install4j; the cast fails if it has
        // another type.
        return project.extensions.install4j as Install4jExtension
    }

    private boolean isWindows() {
        return Os.isFamily(Os.FAMILY_WINDOWS)
    }
}
