/*
 * Combines every inherited common build and execution option with an installation directory
 * setting.
 */
package com.install4j.gradle

class Install4jExtension extends CommonOptions {

    /**
     * The installation directory for formats that support it.
     */
    File installDir

}
