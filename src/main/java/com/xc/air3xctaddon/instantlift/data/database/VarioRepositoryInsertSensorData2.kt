/*
 * Declares an internal class whose suspend invoke operator has an empty body.
 */
package com.xc.air3xctaddon.instantlift.data.database

internal class VarioRepositoryInsertSensorData2 {
suspend operator fun invoke(){
        }
        }
