/*
 * Returns the service's providedValue on each call, and both variant branches read that same
 * field.
 */
package com.xc.air3xctaddon

class ServiceFieldProvider(private val service: LogMonitorService, private val variant: Int) : Function0<Any?> {

    override fun invoke(): Any? {
        return when (variant) {
            0 -> {
                service.providedValue
            }
            else -> {
                service.providedValue
            }
        }
    }
}
