/*
 * Builds a short machine identifier and checks for a license file. getHWID hashes the MAC address
 * of each network interface together with the host name taken from COMPUTERNAME or HOSTNAME.
 * mayRun checks that license.key exists in the working directory and has the expected length.
 */
package com.galbenex.duplicatefinder.util

import java.io.File
import java.net.NetworkInterface
import java.nio.file.Paths
import java.security.MessageDigest

class RegistrationUtils {
    companion object {
        fun getHWID(): String {
            val sb = StringBuilder()
            NetworkInterface.getNetworkInterfaces().asSequence().forEach { ni ->
                ni.hardwareAddress?.also { mac ->
                    sb.append(mac.joinToString("-") { byte -> "%02X".format(byte) })
                }
            }
            sb.append(System.getenv("COMPUTERNAME") ?: System.getenv("HOSTNAME"))

            val md = MessageDigest.getInstance("SHA-256")
            val hash = md.digest(sb.toString().toByteArray())
            // Only the first 8 digest bytes are kept, which gives a 16-character uppercase hex
            // string.
            return hash.take(8).joinToString("") { byte -> "%02X".format(byte) }
        }

        fun loadLicenseFromFile():String{
            // The key file is looked up in the process working directory.
            val currentDirectory = File(".").absoluteFile.normalize().absolutePath
            val file = Paths.get(currentDirectory, "license.key").toFile()

            if (!file.exists())
                return ""

            val text = String(file.readBytes());

            // The file must hold exactly 39 characters; the first 7 are skipped.
            if (text.length != 39)
                return ""

            return text.substring(7)
        }

        private fun isRegistered(): Boolean {
            // The file is read again on each call, so adding or removing license.key changes the
            // result without a restart.
            return loadLicenseFromFile() != ""
        }

        fun mayRun(): Boolean = isRegistered();
    }
}
