/*
 * Adapts an item-based key function to an index-based one; an out-of-range index makes the list
 * lookup throw.
 */
package com.galbenex.duplicatefinder.ui.screens.scanresult.elements.expandablelist

private class ItemKeyAt(
    private val key: (item: Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any
{
    override fun invoke(index: Int): Any
    {
        return key(items[index])
    }
}
