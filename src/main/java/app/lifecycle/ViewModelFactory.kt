/*
 * Singleton ViewModel factory that hands every construction to ViewModelInstantiator.
 */
package app.lifecycle

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import instantiation.ViewModelInstantiator
import kotlin.reflect.KClass

object ViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: KClass<T>, extras: CreationExtras): T {
        // Only the Java class is passed on, extras are not read, and the cast to T is unchecked.
        return ViewModelInstantiator.newInstance(modelClass.java) as T
    }
}
