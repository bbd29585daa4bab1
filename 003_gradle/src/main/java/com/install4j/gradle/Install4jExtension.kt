package com.install4j.gradle

/**
 * The install4j block: the conventions of every task's options.
 */
abstract class Install4jExtension : CommonTaskOptions, CommonCompileOptions
