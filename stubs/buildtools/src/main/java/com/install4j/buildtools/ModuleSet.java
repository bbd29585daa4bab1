/*
 * Stand-in for ModuleSet of the maker's com.install4j.buildtools library (not served): the module
 * sets that a JRE bundle can add.
 */
package com.install4j.buildtools;

public enum ModuleSet {
    MINIMAL, STANDARD, ALL
}
