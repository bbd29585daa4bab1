/*
 * Holds the per-task VM parameters, null until a task sets them.
 */
package com.install4j.gradle

class CommonTaskOptionsImpl : CommonTaskOptions {
    override var vmParameters: Iterable<Any>? = null
}
