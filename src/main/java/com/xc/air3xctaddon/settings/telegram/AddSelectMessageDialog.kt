package com.xc.air3xctaddon.settings.telegram
