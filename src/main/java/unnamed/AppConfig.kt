/*
 * Holds compile-time constants for the application's display name, version string and website
 * address.
 */
package unnamed

object AppConfig {
    const val APP_NAME: String = "Anden Duplicate File Finder"
    const val APP_VERSION: String = "1.1.6"
    const val WEBSITE_URL: String = "https://vendor-site.example"
}
