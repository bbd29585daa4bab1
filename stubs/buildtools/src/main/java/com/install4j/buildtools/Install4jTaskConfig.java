/*
 * Stand-in for Install4jTaskConfig of the maker's com.install4j.buildtools library (not served),
 * written from its caller, 003's Install4jTask: the call of installDir/bin/install4jc with the
 * flags of 001's Install4jTask in the same order, plus license, fail-on-warning and
 * disable-notarization. The variables go into a temporary variable file, read after the given
 * ones, so that a value may hold a comma; cleanup() deletes it.
 */
package com.install4j.buildtools;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class Install4jTaskConfig extends BaseTaskConfig {
    private final File projectFile;
    private final Map<String, String> variables;

    public Install4jTaskConfig(File installDir, File autoProvisioningCacheDir, List<String> vmParameters,
                               File projectFile, boolean verbose, boolean quiet, boolean test,
                               boolean failOnWarning, String release, File destination, String license,
                               boolean faster, boolean disableSigning, boolean disableBundling,
                               boolean buildSelected, List<String> buildIds, List<String> mediaTypes,
                               boolean incremental, boolean debug, boolean preserve,
                               String winKeystorePassword, String macKeystorePassword,
                               boolean disableNotarization, Map<String, String> variables,
                               List<File> variableFiles) {
        super(installDir, autoProvisioningCacheDir);
        this.projectFile = projectFile;
        this.variables = variables;
        if (verbose && quiet) {
            throw new RuntimeException("Cannot set both verbose and quiet");
        }
        if (test && incremental) {
            throw new RuntimeException("Cannot set both test and incremental");
        }
        addIf(verbose, "-v");
        addIf(quiet, "-q");
        addIf(test, "-t");
        addIf(release != null, "-r", release);
        addIf(destination != null, "-d", String.valueOf(destination));
        addVmParameters(vmParameters);
        addIf(winKeystorePassword != null, "--win-keystore-password=" + winKeystorePassword);
        addIf(macKeystorePassword != null, "--mac-keystore-password=" + macKeystorePassword);
        addIf(license != null, "--license=" + license);
        addIf(failOnWarning, "--fail-on-warning");
        addIf(disableNotarization, "--disable-notarization");
        addIf(preserve, "-p");
        addIf(faster, "-n");
        addIf(disableSigning, "-u");
        addIf(disableBundling, "-j");
        addIf(debug, "-g");
        addIf(incremental, "-i");
        addIf(buildSelected, "-s");
        addIf(isSet(buildIds), "-b", join(buildIds));
        addIf(isSet(mediaTypes), "-m", join(mediaTypes));
        for (File variableFile : variableFiles) {
            Collections.addAll(options, "-f", variableFile.getPath());
        }
    }

    @Override
    protected String getExecutableName() {
        return "install4jc";
    }

    @Override
    protected void addLastArguments(List<String> commandLine) {
        if (!variables.isEmpty()) {
            List<String> lines = variables.entrySet().stream()
                    .map(entry -> entry.getKey() + "=" + entry.getValue()).collect(Collectors.toList());
            commandLine.add("-f");
            commandLine.add(writeTemporaryFile("install4j-variables", lines).getPath());
        }
        commandLine.add(projectFile.getPath());
    }
}
