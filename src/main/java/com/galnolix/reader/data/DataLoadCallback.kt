/*
 * Loaders report through onRecordLoaded, which passes data as Any for the receiver to cast, or
 * through onDataNotAvailable.
 */
package com.galnolix.reader.data

/**
 * Answer of a catalog load: the chapter list, or no data.
 */
interface DataLoadCallback {

    fun onRecordLoaded(data: Any)

    fun onDataNotAvailable()
}
