/*
 * Reports the platform name as "Java" followed by the running JVM's version property.
 */
package com.galbenex.duplicatefinder

class JVMPlatform: Platform {
    override val name: String = "Java ${System.getProperty("java.version")}"
}
