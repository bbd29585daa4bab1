/*
 * Stand-in for BaseTaskConfig of the maker's com.install4j.buildtools library (not served),
 * written from its callers, the AbstractInstall4jTask classes of 002 and 003: it builds the call of
 * an executable under installDir/bin, started by /bin/sh off Windows, and cleanup() deletes the
 * temporary files that building the call wrote.
 */
package com.install4j.buildtools;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BaseTaskConfig {
    private static final boolean WINDOWS = System.getProperty("os.name").startsWith("Windows");

    private final File installDir;
    private final File autoProvisioningCacheDir;
    /** The options that follow the executable; subclasses fill them in their written order. */
    protected final List<String> options = new ArrayList<>();
    private final List<File> temporaryFiles = new ArrayList<>();

    protected BaseTaskConfig(File installDir, File autoProvisioningCacheDir) {
        this.installDir = installDir;
        this.autoProvisioningCacheDir = autoProvisioningCacheDir;
    }

    public File getAutoProvisioningCacheDir() {
        return autoProvisioningCacheDir;
    }

    public File getExecutable(File installDir) {
        return new File(installDir, "bin/" + getExecutableName() + (WINDOWS ? ".exe" : ""));
    }

    public List<String> createCommandLine() {
        return createCommandLine(null);
    }

    public List<String> createCommandLine(Provisioner provisioner) {
        File installDir = this.installDir == null && provisioner != null ? provisioner.provision() : this.installDir;
        if (installDir == null) {
            throw new RuntimeException("property \"installDir\" must be set");
        }
        if (!installDir.exists()) {
            throw new RuntimeException("installation directory \"" + installDir + "\" does not exist");
        }
        File executable = getExecutable(installDir);
        if (!executable.exists()) {
            throw new RuntimeException("Executable \"" + executable + "\" does not exist");
        }
        List<String> commandLine = new ArrayList<>();
        if (!WINDOWS) {
            commandLine.add("/bin/sh");
        }
        commandLine.add(executable.getPath());
        commandLine.addAll(options);
        addLastArguments(commandLine);
        return commandLine;
    }

    /** Tells which temporary files the call reads, or null when it reads none. */
    public String getExtraLoggingOutput() {
        return temporaryFiles.isEmpty() ? null : "temporary files for the call: " + temporaryFiles;
    }

    public void cleanup() {
        temporaryFiles.forEach(File::delete);
        temporaryFiles.clear();
    }

    protected abstract String getExecutableName();

    /** Adds what follows the options: temporary files written now, then the main input. */
    protected abstract void addLastArguments(List<String> commandLine);

    protected void addIf(boolean condition, String... arguments) {
        if (condition) {
            Collections.addAll(options, arguments);
        }
    }

    protected void addVmParameters(List<String> vmParameters) {
        vmParameters.forEach(vmParameter -> options.add("-J" + vmParameter));
    }

    protected File writeTemporaryFile(String prefix, List<String> lines) {
        try {
            File file = Files.write(Files.createTempFile(prefix, ".txt"), lines).toFile();
            temporaryFiles.add(file);
            return file;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    protected static boolean isSet(List<?> list) {
        return list != null && !list.isEmpty();
    }

    protected static String join(List<String> list) {
        return list == null ? null : String.join(",", list);
    }
}
