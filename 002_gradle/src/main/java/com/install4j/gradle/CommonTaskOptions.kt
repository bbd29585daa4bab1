package com.install4j.gradle

import org.gradle.api.tasks.Input
import org.gradle.api.tasks.Optional

/**
 * Options that every task of this generation has beside those of the install4j extension.
 */
interface CommonTaskOptions {
    /**
     * Additional VM parameters to be used when starting the tool, after those of the extension.
     */
    @get:Input
    @get:Optional
    var vmParameters: Iterable<Any>?
}
