package com.install4j.gradle

/**
 * Common options for configuring the build and execution of installer projects.
 */
class CommonOptions {

    /**
     * Causes detailed output to be printed for every operation instead of progress indicators.
     */
    Boolean verbose

    /**
     * Suppresses the printing of anything but error and warning messages.
     */
    Boolean quiet

    /**
     * Performs some extended tests of the installer before the build is actually started.
     */
    Boolean test

    /**
     * Changes some internal settings to make the compiler faster.
     */
    Boolean faster

    /**
     * Disables all code signing.
     */
    Boolean disableSigning

    /**
     * Disables bundling of JREs or JDKs with the build result.
     */
    Boolean disableBundling

    /**
     * Restricts the build to the selected build entities.
     */
    Boolean buildSelected

    /**
     * Selects the media types to build.
     */
    Iterable<Object> mediaTypes

    /**
     * Enables extensive debugging output.
     */
    Boolean debug

    /**
     * Causes intermediary media files to be kept so that the projects can be built incrementally.
     */
    Boolean incremental

    /**
     * Causes the entire folder with media files of the last build to be kept untouched.
     */
    Boolean preserve

    /**
     * Sets the password for signing Windows Installers. This will override the password from the project settings.
     */
    String winKeystorePassword

    /**
     * Sets the password for signing macOS DMG files. This will override the password from the project settings.
     */
    String macKeystorePassword

    /**
     * Additional VM parameters to be used when starting the compiler.
     */
    Iterable<Object> vmParameters

}
