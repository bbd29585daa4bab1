package com.install4j.gradle

import com.install4j.buildtools.BaseTaskConfig
import com.install4j.buildtools.Provisioner
import java.io.File
import org.gradle.api.Task

/**
 * Supplies the installation when installDir is unset: the one that autoProvisioningCacheDir holds.
 * Nothing is downloaded.
 */
class CommandLineProvisioner(private val taskConfig: BaseTaskConfig, private val task: Task) : Provisioner {
    override fun provision(): File {
        val cacheDir = taskConfig.autoProvisioningCacheDir
        if (cacheDir == null || !taskConfig.getExecutable(cacheDir).exists()) {
            throw RuntimeException("property \"installDir\" is not set and property \"autoProvisioningCacheDir\" holds no installation")
        }
        task.logger.info("using the installation in $cacheDir")
        return cacheDir
    }
}
