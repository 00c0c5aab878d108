package com.xc.air3xctaddon

import kotlinx.coroutines.CoroutineScope

/** Enum of the instant-lift chip state of the main screen. */
enum class ActionChipInstantLiftState { NO_INSTANT_LIFT_ACTIVE }

/** First-run step when the instant lift is accepted: the questions are answered. */
class FirstRunAcceptedStep : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = setFirstRunFlagFirst()
}

/** First-run step when the instant lift is declined: the questions are answered too. */
class FirstRunDeclinedStep : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = setFirstRunFlagSecond()
}

/** Turns the instant lift and vario sound on once the sensor permissions are there. */
class EnableInstantLiftAndVarioSoundStep(private val activity: MainActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = activity.enableInstantLiftAndVarioSound()
}

/** Back from the overlay settings: checks the permission, then goes on. */
class SystemAlertWindowLauncherStep(private val activity: MainActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = checkSystemAlertWindow(activity)
}
