/*
 * Counts an integer from start to target in ten 30 ms steps after an initial delay, inside the
 * caller's coroutine scope, so it stops when that scope is cancelled.
 */
package anim

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object AnimatorUtil {
    fun animate(scope: CoroutineScope, start: Int, target: Int, delayMillis: Long, onUpdate: (Int) -> Unit, onEnd: () -> Unit) =
        scope.launch {
            delay(delayMillis)
            for (step in 1..10) {
                delay(30)
                // Integer division: going from 0 to 25, step 1 gives 2, step 5 gives 12, and step
                // 10 lands exactly on 25.
                onUpdate(start + (target - start) * step / 10)
            }
            onEnd()
        }
}
