/*
 * Serializable record that pairs a duplicate file with its master file and a similarity score,
 * with equals and hashCode built over the same two files.
 */
package unnamed

import com.galbenex.duplicatefinder.model.FileInfo
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("DuplicateInfo")
data class DuplicateInfo(
    val duplicate: FileInfo,
    var masterFile: FileInfo,
    val similarity: Double
) {
    // Equality ignores similarity: only the file pair identifies an entry.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires the exact same class, so a subclass instance never compares equal.
        if (javaClass != other?.javaClass) return false

        other as DuplicateInfo

        if (duplicate != other.duplicate) return false
        if (masterFile != other.masterFile) return false

        return true
    }

    override fun hashCode(): Int {
        var result = duplicate.hashCode()
        // Mixes both file hashes with 31, the same fields equals compares.
        result = 31 * result + masterFile.hashCode()
        return result
    }
}
