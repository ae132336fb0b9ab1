/*
 * Builds a greeting string naming the platform, which is resolved once per instance.
 */
package com.galbenex.duplicatefinder

class Greeting {
	private val platform = getPlatform()

	fun greet(): String {
		return "Hello, ${platform.name}!"
	}
}
