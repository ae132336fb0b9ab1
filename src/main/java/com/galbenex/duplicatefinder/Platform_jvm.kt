/*
 * Supplies the platform, creating a new JVMPlatform instance on every call.
 */
package com.galbenex.duplicatefinder

fun getPlatform(): Platform = JVMPlatform()
