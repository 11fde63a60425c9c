package core2.maz.com.core2.features.onboarding

import core2.maz.com.core2.managers.PersistentManager

/**
 * Onboarding state shared by the screens that end the onboarding flow (login, subscription, skip).
 */
object OnBoardingUtils {

    /**
     * The user went past onboarding: it is not offered again at the next start.
     */
    fun setOnBoardingStateToSeen() {
        // Persisted, so the state outlives restarts; nothing here resets it.
        PersistentManager.SetOnBoardingFlowShown()
    }
}
