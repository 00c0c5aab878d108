/*
 * Gson type token for decoding JSON objects into string-keyed maps.
 */
package com.xc.air3xctaddon.settings.exporttracklog

class MapTypeToken : com.google.gson.reflect.TypeToken<Map<String, Any>>()
