package com.xc.air3xctaddon.sound

/** Sound menu state listing the sound files [items] to pick from. */
class SoundListState(val items: List<String>) : SoundState()
