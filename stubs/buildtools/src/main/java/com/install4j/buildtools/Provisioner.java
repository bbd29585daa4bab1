/*
 * Stand-in for the provisioner of the maker's com.install4j.buildtools library (not served),
 * written from its caller: BaseTaskConfig.createCommandLine asks it for the installation when
 * installDir is unset.
 */
package com.install4j.buildtools;

import java.io.File;

public interface Provisioner {
    File provision();
}
