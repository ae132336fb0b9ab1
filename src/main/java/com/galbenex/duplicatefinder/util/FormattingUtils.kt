/*
 * Turns raw numbers into display strings: a millisecond timestamp into a day-first date and time,
 * a byte count into a two-decimal size in a chosen unit, and a fraction into a two-decimal
 * percentage.
 */
package com.galbenex.duplicatefinder.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class FormattingUtils {

    companion object {
        fun formatDate(timestamp: Long) : String {
            // A new formatter is built on each call, so no SimpleDateFormat instance, which is not
            // thread-safe, is shared between callers.
            val formatter = SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.getDefault())
            return formatter.format(Date(timestamp))
        }
        
        fun formatFileSize(sizeInBytes: Long, unit: FileSizeUnits = FileSizeUnits.MB): String {

            val number = when(unit)
            {
                // The divisors are binary powers (1024, 1024², 1024³). For example, 1572864 bytes
                // with MB gives 1.5, printed as "1.50" followed by the unit name.
                FileSizeUnits.KB -> (sizeInBytes.toDouble() / 0x400).toFloat()
                FileSizeUnits.MB -> (sizeInBytes.toDouble() / 0x100000).toFloat()
                FileSizeUnits.GB -> (sizeInBytes.toDouble() / 0x40000000).toFloat()
            }

            return String.format("%.2f %s", number, unit.unitName)
        }

        fun formatPercents(value: Double, multiplicator: Int = 100): String {
            // With the default multiplier, 0.1234 prints as "12.34 %". The decimal separator
            // follows the default locale.
            return String.format("%.2f %s", (value * multiplicator).toFloat(), "%")
        }

    }
}
