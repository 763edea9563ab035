package action

/** Hands each animated value on to the action. */
class ActionWrapper(private val action: (Int) -> Unit) : (Int) -> Unit {
    override fun invoke(value: Int) = action(value)
}
