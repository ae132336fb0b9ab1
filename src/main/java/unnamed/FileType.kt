/*
 * Lists twelve file format constants plus UNKNOWN as one closed set.
 */
package unnamed

enum class FileType {
    PNG,
    JPEG,
    GIF,
    PDF,
    ZIP,
    JAR,
    APK,
    GZIP,
    MP3,
    MP4,
    ELF,
    EXE,
    UNKNOWN
}
