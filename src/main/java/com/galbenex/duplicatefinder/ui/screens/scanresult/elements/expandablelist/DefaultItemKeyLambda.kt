/*
 * Key function that returns null for every item, whatever it is.
 */
package com.galbenex.duplicatefinder.ui.screens.scanresult.elements.expandablelist

internal object DefaultItemKeyLambda : (Any?) -> Nothing?
{
    override fun invoke(item: Any?): Nothing?
    {
        return null
    }
}
