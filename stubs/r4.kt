// Stand-in for the task library the push client runs on (package r4): a task (o_2) completes once, with a result or
// an error, and then runs the listeners queued in b.
package r4

import java.util.concurrent.Executor

fun interface Continuation { fun then(result: Any?): o_2 }
fun interface Listener { fun onComplete(task: o_2) }

class Queue {
    private val waiting = ArrayList<Listener>()
    fun m(listener: Listener) { synchronized(this) { waiting.add(listener) } }
    fun take(): List<Listener> = synchronized(this) { waiting.toList().also { waiting.clear() } }
}

class o_2 {
    val b = Queue()
    var done = false
    var result: Any? = null
    var error: Exception? = null

    fun complete(value: Any?) { result = value; done = true; o() }
    fun fail(e: Exception) { error = e; done = true; o() }
    /** Runs the queued listeners once the task is done. */
    fun o() { if (done) b.take().forEach { it.onComplete(this) } }
    fun g(onSuccess: (Any?) -> Unit): o_2 { b.m { if (it.error == null) onSuccess(it.result) }; o(); return this }
}

/** Runs step on the finished task's result on executor and completes next with the outcome. */
class l_2(private val executor: Executor, private val step: Continuation, private val next: o_2) : Listener {
    override fun onComplete(task: o_2) = executor.execute {
        task.error?.let { next.fail(it); return@execute }
        try {
            val stepTask = step.then(task.result)
            stepTask.b.m { done -> done.error?.let(next::fail) ?: next.complete(done.result) }
            stepTask.o()
        } catch (e: Exception) {
            next.fail(e)
        }
    }
}

object j_2 { val a = Executor { it.run() } }
