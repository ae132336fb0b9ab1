package unnamed

import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.nio.file.Files
import java.nio.file.Path

import org.slf4j.Logger
import org.slf4j.LoggerFactory

object FileTypeDetector {
    val logger: Logger = LoggerFactory.getLogger("FileTypeDetector")

    private const val MAX_HEADER_SIZE = 16

    private val signatures = listOf(
        // PNG
        Signature(
            byteArrayOf(0x89.toByte(), 0x50.toByte(), 0x4E.toByte(), 0x47.toByte(), 0x0D, 0x0A, 0x1A, 0x0A),
            type = FileType.PNG
        ),
        // JPEG
        Signature(
            bytes = byteArrayOf(-1, -40, -1),
            type = FileType.JPEG
        ),
        // GIF
        Signature("GIF87a".toByteArray(), type = FileType.GIF),
        Signature("GIF89a".toByteArray(), type = FileType.GIF)
    )

    /**
     * Opening errors propagate to the caller; only errors while reading become UNKNOWN.
     */
    fun detect(file: File): FileType {
        return FileInputStream(file).use { detect(it) }
    }

    fun detect(path: Path): FileType {
        return Files.newInputStream(path).use { detect(it) }
    }

    // Поток не закрывается: этим занимается вызывающий код
    fun detect(input: InputStream): FileType = run {
        return try {
            val header = ByteArray(MAX_HEADER_SIZE)
            // Reads until the buffer is full or the input ends, so a stream that hands its bytes
            // over in pieces is read like a file; bytes past bytesRead are never compared.
            val bytesRead = input.readNBytes(header, 0, MAX_HEADER_SIZE)
            // Empty input reads 0 bytes, giving UNKNOWN.
            if (bytesRead <= 0) return FileType.UNKNOWN

            // The first match in list order wins, so an earlier, shorter signature would shadow
            // longer ones.
            signatures.find { signature ->
                matches(header, bytesRead, signature)
            }?.let { sig ->
                postProcess(sig.type, header)
            } ?: FileType.UNKNOWN
        } catch (e: Exception) {
            logger.error("file Processing error", e)
            FileType.UNKNOWN
        }
    }

    private fun matches(header: ByteArray, bytesRead: Int, signature: Signature): Boolean {
        // Проверка сигнатуры
        if (signature.offset + signature.bytes.size > bytesRead) return false

        // Offset 2 with 3 bytes compares header[2..4].
        for (i in signature.bytes.indices) {
            if (header[signature.offset + i] != signature.bytes[i]) {
                return false
            }
        }

        return true
    }

    private fun postProcess(type: FileType, header: ByteArray): FileType {
        return type
    }
}
