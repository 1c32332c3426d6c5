/*
 * Keeps two bitmaps of one fixed size in RGB_565 format, a front one and a back one, and shares a
 * single cache through the companion object. swap exchanges the two references without copying
 * pixels, and copyFrontToBack replaces the back bitmap with a mutable copy of the front. The
 * getters rebuild a bitmap whenever its slot is null or recycled, so they still return a usable
 * bitmap after clear or recycleInstance. Neither clear nor recycleInstance calls recycle; they
 * only drop the references.
 */
package com.galnolix.reader.reading.widget

import android.graphics.Bitmap

public class PageBitmapCache (private val width: Int, private val height: Int) {

    private var frontBitmap:Bitmap? = Bitmap.createBitmap(width,height, Bitmap.Config.RGB_565)

    private var backBitmap:Bitmap? = Bitmap.createBitmap(width,height, Bitmap.Config.RGB_565)

    fun swap(){

        val bitmap = frontBitmap
        frontBitmap = backBitmap
        backBitmap = bitmap
    }

    fun copyFrontToBack(){

        // If frontBitmap is null, backBitmap also becomes null, and getBackBitmap then allocates a
        // blank bitmap in its place.
        backBitmap = frontBitmap?.copy(Bitmap.Config.RGB_565,true)

    }

    fun getFrontBitmap():Bitmap{
        if (frontBitmap == null){
            frontBitmap = Bitmap.createBitmap(width,height, Bitmap.Config.RGB_565)
        }
        // A recycled bitmap can no longer be drawn, so it is replaced with a new blank bitmap of
        // the same size.
        if (frontBitmap!!.isRecycled){
            frontBitmap = Bitmap.createBitmap(width,height, Bitmap.Config.RGB_565)
        }
        return frontBitmap!!
    }

    fun getBackBitmap():Bitmap{
        if (backBitmap == null){
            backBitmap = Bitmap.createBitmap(width,height, Bitmap.Config.RGB_565)
        }
        if (backBitmap!!.isRecycled){
            backBitmap = Bitmap.createBitmap(width,height, Bitmap.Config.RGB_565)
        }
        return backBitmap!!
    }

    fun clear(){
        frontBitmap = null
        backBitmap = null

    }

    companion object {

        private var instance : PageBitmapCache ?= null

        @JvmStatic
        fun obtain(width:Int,height:Int):PageBitmapCache{
            var cache = instance
            // Calling obtain(1080,1920) twice returns the same cache. A later obtain(720,1280)
            // builds a new cache and makes it the shared one.
            if (cache == null || cache.width != width || cache.height != height){
                cache = PageBitmapCache(width, height)
                instance = cache
                return cache
            }
            return cache
        }

        fun recycleInstance(){
            instance?.clear()
        }
    }
}
