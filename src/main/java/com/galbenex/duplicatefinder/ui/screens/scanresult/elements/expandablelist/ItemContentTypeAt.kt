/*
 * Adapts an item-based content type function to an index-based one by looking the item up in the
 * list.
 */
package com.galbenex.duplicatefinder.ui.screens.scanresult.elements.expandablelist

internal class ItemContentTypeAt(
    private val contentType: (item: Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any?
{
    override fun invoke(index: Int): Any?
    {
        // An index outside the list throws here.
        return contentType(items[index])
    }
}
