/*
 * A wallpaper identified only by its id string.
 */
package com.valvobex.wallpaper.data.model

class Wallpaper(val id: String)
