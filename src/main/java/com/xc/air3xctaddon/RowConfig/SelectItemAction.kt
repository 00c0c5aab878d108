/*
 * A no-argument callback that either commits a dropdown choice or tries to add a phone number,
 * selected by the branch its constructor sets. Each constructor stores four values in generic
 * slots, which invoke() casts back before changing the shared Compose states.
 */
package com.xc.air3xctaddon.RowConfig

import android.util.Log
import androidx.compose.runtime.MutableState

class SelectItemAction private constructor(
    val branch: Int,
    val first: Any,
    val second: Any,
    val third:Any,
    val fourth: Any
) : () -> Unit {
    constructor(
        item: Item,
        onItemSelected: (String) -> Unit,
        selected: MutableState<String>,
        expanded: MutableState<Boolean>
    ):this(0,selected,expanded,item,onItemSelected)
    constructor(
        currentPhoneInput:MutableState<String>,
        showPhoneError:MutableState<Boolean>,
        phoneNumbers:MutableState<List<String>>,
        bypassClickCount:MutableState<Int>
    ):this(1,currentPhoneInput,showPhoneError,phoneNumbers,bypassClickCount)
    override fun invoke() {
        when(branch){
            0->{
                val item = third as Item
                val onItemSelected = fourth as (String) -> Unit
                val selected = first as MutableState<String>
                val expanded = second as MutableState<Boolean>

                // The local selection is updated, then the callback is told, then the menu is
                // closed.
                selected.value = item.name
                onItemSelected(item.name)
                expanded.value = false
                Log.d("DropdownMenuSpinner", "Item selected: ${item.name}")
            }
            else->{
                val currentPhoneInput=first as MutableState<String>
                val showPhoneError=second as MutableState<Boolean>
                val phoneNumbers=third as MutableState<List<String>>
                val bypassClickCount=fourth as MutableState<Int>
                // Input shorter than 8 characters, including empty input, only raises the error
                // flag and leaves the list and the input unchanged.
                if (currentPhoneInput.value.isEmpty() || currentPhoneInput.value.length < 8) {
                    showPhoneError.value = true
                } else if (!phoneNumbers.value.contains(currentPhoneInput.value)) {
                    // The new list is sorted as strings, so ["22222222"] plus "11111111" becomes
                    // ["11111111", "22222222"].
                    phoneNumbers.value = (phoneNumbers.value + currentPhoneInput.value).sorted()
                    currentPhoneInput.value = ""
                    showPhoneError.value = false
                    // After a successful add, the input, the error flag and the bypass counter are
                    // all reset.
                    bypassClickCount.value = 0
                }
            }
        }
    }
}
