/*
 * Gives Gson the full List<TelegramChat> type, which erasure would otherwise lose.
 */
package com.xc.air3xctaddon.configuration

import com.google.gson.reflect.TypeToken
import com.xc.air3xctaddon.settings.telegram.TelegramChat

internal class TelegramChatListType :
    TypeToken<List<TelegramChat>>()
