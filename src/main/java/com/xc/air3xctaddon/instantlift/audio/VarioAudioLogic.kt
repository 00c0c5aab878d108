package com.xc.air3xctaddon.instantlift.audio

class VarioAudioLogic {
    /**
     * Private, so only VarioAudioLogic can refer to these sequence types.
     */
    private enum class SequenceType {
        NONE,
        LIFT,
        VARIO,
        WEAKLIFT
    }
}
