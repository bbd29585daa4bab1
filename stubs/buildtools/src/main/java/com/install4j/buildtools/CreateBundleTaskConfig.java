/*
 * Stand-in for CreateBundleTaskConfig of the maker's com.install4j.buildtools library (not
 * served), written from its caller, 002's CreateBundleTask: the call of installDir/bin/createbundle
 * with the VM parameters, one option for each set value and the Java home last. The jmod files and
 * folders go into a temporary list file, so that a path may hold any character; cleanup() deletes it.
 */
package com.install4j.buildtools;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CreateBundleTaskConfig extends BaseTaskConfig {
    private final File javaHome;
    private final List<String> jmods = new ArrayList<>();

    public CreateBundleTaskConfig(File installDir, List<String> vmParameters, File javaHome,
                                  File outputDirectory, String version, boolean unpacked, String id,
                                  String jdkRelease, String jdkProviderId, List<String> addModules,
                                  ModuleSet addModuleSet, List<File> jmodFiles, List<File> jmodDirs) {
        super(installDir, null);
        this.javaHome = javaHome;
        addVmParameters(vmParameters);
        addIf(outputDirectory != null, "--output=" + outputDirectory);
        addIf(version != null, "--version=" + version);
        addIf(unpacked, "--unpacked");
        addIf(id != null, "--id=" + id);
        addIf(jdkRelease != null, "--jdk-release=" + jdkRelease);
        addIf(jdkProviderId != null, "--jdk-provider-id=" + jdkProviderId);
        addIf(isSet(addModules), "--add-modules=" + join(addModules));
        addIf(addModuleSet != null, "--add-module-set=" + addModuleSet);
        if (jmodFiles != null) {
            jmodFiles.forEach(jmodFile -> jmods.add("file " + jmodFile));
        }
        if (jmodDirs != null) {
            jmodDirs.forEach(jmodDir -> jmods.add("dir " + jmodDir));
        }
    }

    @Override
    protected String getExecutableName() {
        return "createbundle";
    }

    @Override
    protected void addLastArguments(List<String> commandLine) {
        if (!jmods.isEmpty()) {
            commandLine.add("--jmods=" + writeTemporaryFile("createbundle-jmods", jmods));
        }
        commandLine.add(String.valueOf(javaHome));
    }
}
