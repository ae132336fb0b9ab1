/*
 * Pairs a byte pattern and its start offset with a FileType.
 */
package unnamed

internal data
class Signature(
    val bytes: ByteArray,
    val offset: Int = 0,
    val type: FileType,
)
