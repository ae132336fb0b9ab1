package com.galbenex.duplicatefinder.ui.screens.scanresult

import com.galbenex.duplicatefinder.model.FileInfo
import kotlinx.serialization.Serializable
import unnamed.DuplicateInfo

@Serializable
data class Node(
    val value: FileInfo,
    var parent: Node? = null,
    var data: DuplicateInfo? = null,
    var children: Set<Node> = setOf()
) {
    /**
     * Hashes only the file. This stays consistent with equals, because nodes that are equal always
     * share a file, and it never walks the parent or children links.
     */
    override fun hashCode(): Int {
        return value.hashCode()
    }

    /**
     * Prints only the parent's file. Printing the whole parent would recurse back into this node
     * through the parent's children.
     */
    override fun toString(): String {
        return "value=$value, parent=${parent?.value}, children = [${children}]"
    }

    // Only the node's own file and its parent's file are compared, so the parent/children links are never walked.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Node

        if (value != other.value) return false
        if (parent?.value != other.parent?.value) return false

        return true
    }
}
