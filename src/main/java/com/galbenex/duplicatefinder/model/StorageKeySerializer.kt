package com.galbenex.duplicatefinder.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object StorageKeySerializer : KSerializer<StorageKey> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("StorageKey", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: StorageKey) {
        // Written as one string "ext:size", for example "jpg:2048".
        encoder.encodeString("${value.fileExt}:${value.fileSize}")
    }

    override fun deserialize(decoder: Decoder): StorageKey {
        val string = decoder.decodeString()
        // The size follows the last colon, so an extension may hold colons; toLong throws when the
        // size part is not a number.
        val (ext, size) = string.substringBeforeLast(":") to string.substringAfterLast(":")
        return StorageKey(ext, size.toLong()) // NOSONAR
    }
}
