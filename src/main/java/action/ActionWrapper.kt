package action

class ActionWrapper(private val action: (Int) -> Unit) : (Int) -> Unit {
    override fun invoke(value: Int) = action(value)
}
