package state

/** The state of a view model's request, observed by its screen. */
sealed class UiState {
    /** The request is running. */
    class Loading : UiState()

    /** The request succeeded. */
    class Success : UiState()

    /** The request failed. */
    class Failure : UiState()
}
