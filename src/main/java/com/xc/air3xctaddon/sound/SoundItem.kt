package com.xc.air3xctaddon.sound

/** Sound menu state showing the chosen sound. */
class SoundItem : SoundState()
