/*
 * ProcessingAction is one callable object that picks one of fifteen numbered behaviours by kind,
 * plus a fallback for any other kind, and runs it against the stored payload. Each branch casts
 * payload to the type it expects, so a kind paired with the wrong payload type fails with
 * ClassCastException when invoke runs. The branches flush observed-scope change sets, schedule
 * work after a database transaction, build a SQLite open helper, look up the input-method service,
 * and cancel or reset scheduler runners. Others resume a frame awaiter, group tasks by key, and
 * create input connections or arrays. Only kind and payload are kept between calls.
 */
package app.core

import android.content.Context
import android.database.sqlite.SQLiteOpenHelper
import android.view.View
import android.view.inputmethod.BaseInputConnection
import android.view.inputmethod.InputMethodManager
import androidx.work.impl.WorkDatabase
import java.io.File
import java.util.concurrent.CancellationException

/**
 * kind selects the branch in invoke and stays fixed for the object's life; payload is the single
 * argument every branch reads.
 */
class ProcessingAction(
    val kind: Int, val payload: Any
) : ContinuationBase(0), AppContext {

    /**
     * Passes every element in each observed scope's change set to that scope's onChanged callback,
     * then clears the set, and repeats the whole pass while ChangeNotifier.hasPendingChanges still
     * reports work. The notifying flag is set and checked under the scopes lock, so a pass that
     * finds it already set is skipped.
     */
    private fun notifyChanges(): Any {
        do {
            val notifier = payload as ChangeNotifier
            synchronized(notifier.scopes) {
                if (!notifier.notifying) {
                    notifier.notifying = true
                    try {
                        val scopes: ObjectVector = notifier.scopes
                        val count: Int = scopes.size
                        if (count > 0) {
                            val items = scopes.items
                            var index = 0
                            do {
                                val scope = items[index] as ObservedScope
                                val set: SlotSet = scope.changes
                                val callback: AccessibilityCallback = scope.onChanged
                                val elements = set.elements
                                val metadata: LongArray = set.metadata
                                // The final metadata word is never scanned as a group, so a
                                // metadata array shorter than two words delivers nothing.
                                val lastGroup = metadata.size - 2
                                if (lastGroup >= 0) {
                                    var group = 0
                                    while (true) {
                                        var word = metadata[group]
                                        // Each metadata byte describes one slot; skip groups without any full slot.
                                        if (((word.inv() shl 7) and word and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                                            // For groups before lastGroup, group - lastGroup is
                                            // negative, its inv() is non-negative and ushr 31
                                            // gives 0, so slotCount is 8. At lastGroup the
                                            // difference is 0, inv() is -1, ushr 31 gives 1, so
                                            // only 7 slots are read.
                                            val slotCount = 8 - ((group - lastGroup).inv() ushr 31)
                                            for (slot in 0 until slotCount) {
                                                // A low byte below 128 has its high bit clear, which
                                                // marks a full slot. Its element sits at group * 8 +
                                                // slot, for example group 2, slot 3 gives element
                                                // 19.
                                                if ((word and 0xffL) < 128L) {
                                                    callback.invoke(elements[(group shl 3) + slot])
                                                }
                                                word = word shr 8
                                            }
                                            // Only the last group has fewer than 8 slots, so this
                                            // break ends the scan after it.
                                            if (slotCount != 8) {
                                                break
                                            }
                                        }
                                        if (group == lastGroup) {
                                            break
                                        }
                                        group++
                                    }
                                }
                                // Clearing after delivery keeps the same elements from being
                                // passed to the callback again on the next pass.
                                set.clear()
                                index++
                            } while (index < count)
                        }
                    } finally {
                        // Reset in finally so a throwing callback does not leave the notifier
                        // marked as notifying and block later passes.
                        notifier.notifying = false
                    }
                }
            }
        } while (ChangeNotifier.hasPendingChanges(notifier))
        return Unit
    }

    override operator fun invoke(): Any =
        when (kind) {
            0 -> {
                val node = payload as ComposeNode
                node.javaClass
                Unit
            }

            // schedule is called only after runInTransaction returns, so it runs after the
            // transactional DispatchRunnable has finished.
            1 -> {
                val workManager = payload as WorkManagerHolder
                val workDatabase: WorkDatabase = workManager.workDatabase
                workDatabase.runInTransaction(DispatchRunnable(3, workDatabase, workManager))
                WorkerScheduler.schedule(
                    workManager.configuration,
                    workDatabase,
                    workManager.scheduler
                )
                Unit
            }

            // Builds the open helper from DatabaseConfig. A null name, or useNoBackupDir off,
            // passes config.name unchanged. Otherwise the name is resolved under noBackupFilesDir,
            // so "app.db" becomes the absolute path of noBackupFilesDir/app.db.
            2 -> {
                val config = payload as DatabaseConfig
                val context: Context = config.context
                val s: String? = config.name
                val supportSQLiteOpenHelper: SQLiteOpenHelper =
                    if (s == null || !config.useNoBackupDir) {
                        DatabaseOpenHelper(
                            context,
                            config.name,
                            BlurEffect(7),
                            config.callback,
                            config.flag
                        )
                    } else {
                        DatabaseOpenHelper(
                            context,
                            File(context.noBackupFilesDir, s).absolutePath,
                            BlurEffect(7),
                            config.callback,
                            config.flag
                        )
                    }
                // The WAL setting is applied before the helper is returned, so callers receive it
                // already configured.
                supportSQLiteOpenHelper.setWriteAheadLoggingEnabled(config.writeAheadLogging)
                supportSQLiteOpenHelper
            }

            3 -> {
                val context: Context = (payload as ContextHolder).holder.context
                val systemService = context.getSystemService("input_method")
                // The non-null cast requires getSystemService to return an InputMethodManager and
                // fails if it returns null.
                systemService as InputMethodManager
            }

            // Marks the state's runner cancelled, and also its lastNode when one is present.
            4 -> {
                val item: Item = payload as Item
                val borrowedCallback: SchedulerState = item.state
                borrowedCallback.runner.cancelled = true
                val auxiliary: AuxiliaryRunner? = borrowedCallback.lastNode
                if (auxiliary != null) {
                    auxiliary.cancelled = true
                }
                Unit
            }

            // Makes four passes over the node's children with a relayout between the first two and
            // the last two. The order matters because the priority check compares values that the
            // first pass and the relayout have already updated.
            5 -> {
                val runner: SchedulerRunner = payload as SchedulerRunner
                val callback: SchedulerState = runner.state
                val node: Item = callback.node
                callback.tick = 0
                val runnerChildren: ObjectVector = callback.node.children()
                val size: Int = runnerChildren.size
                if (size > 0) {
                    val items = runnerChildren.items
                    var i = 0
                    do {
                        val childRunner: SchedulerRunner = (items[i] as Item).state.runner
                        // nextRun moves into previousRun and is reset to Int.MAX_VALUE, so the
                        // later check compares against the last scheduled run.
                        childRunner.previousRun = childRunner.nextRun
                        childRunner.nextRun = Int.MAX_VALUE
                        childRunner.dirty = false
                        if (childRunner.phase == 2) {
                            childRunner.phase = 3
                        }
                        i += 1
                    } while (i < size)
                }
                val timerChildren: ObjectVector = node.children()
                val size2: Int = timerChildren.size
                if (size2 > 0) {
                    val items2 = timerChildren.items
                    var i2 = 0
                    do {
                        (items2[i2] as Item).state.runner.timer.javaClass
                        i2 += 1
                    } while (i2 < size2)
                }
                // The comparison pass below runs after this relayout, so it reads each child's
                // priority as reported after relayout.
                runner.coordinator().wrapped().relayout()
                val priorityChildren: ObjectVector = node.children()
                val size3: Int = priorityChildren.size
                if (size3 > 0) {
                    val items3 = priorityChildren.items
                    var i3 = 0
                    do {
                        val child = items3[i3] as Item
                        // Any child whose priority moved relinks the node. For example,
                        // previousRun 5 with priority now 7 triggers unlink and link, and a
                        // priority of Int.MAX_VALUE also resets that runner's priority.
                        if (child.state.runner.previousRun != child.priority()) {
                            node.unlink()
                            node.link()
                            if (child.priority() == Int.MAX_VALUE) {
                                child.state.runner.resetPriority()
                            }
                        }
                        i3 += 1
                    } while (i3 < size3)
                }
                val resetChildren: ObjectVector = node.children()
                val size4: Int = resetChildren.size
                if (size4 > 0) {
                    val items4 = resetChildren.items
                    var i4 = 0
                    do {
                        val timer: RunnerTimer = (items4[i4] as Item).state.runner.timer
                        timer.javaClass
                        // The last pass clears disposed on every child's timer after relayout and
                        // relinking are done.
                        timer.disposed = false
                        i4 += 1
                    } while (i4 < size4)
                }
                Unit
            }

            6 -> {
                val state: SchedulerState = payload as SchedulerState
                // dispatch receives the object returned by activate, with the state's own
                // timestamp.
                val activated = state.activate()
                activated.dispatch(state.timestamp)
                Unit
            }

            7 -> {
                (payload as AppContext).invoke()
                Unit
            }

            8 -> {
                val clock: FrameClock = payload as FrameClock
                val borrowedCallback3 = clock.continuation
                if (borrowedCallback3 != null) {
                    borrowedCallback3.cancel()
                }
                Unit
            }

            // The callback runs against the shared frame scope before bounds are written. Bounds
            // run from the converted zero offsets to frameWidth and frameHeight of
            // scope.frameTime, each plus the same offset.
            9 -> {
                val callback: AccessibilityCallback = payload as AccessibilityCallback
                val scope: FrameScope = FrameClock.frameContext
                callback.invoke(scope)
                val manager: FrameManager = scope.manager
                val frameTime: Long = scope.frameTime
                manager.javaClass
                val left: Float = FloatUtils.longToFloatX(0)
                val top: Float = FloatUtils.longToFloatY(0)
                val rightOffset: Float = FloatUtils.longToFloatX(0)
                val right: Float = ((frameWidth(frameTime)) + rightOffset)
                val bottomOffset: Float = FloatUtils.longToFloatY(0)
                val bottom: Float = ((frameHeight(frameTime)) + bottomOffset)
                val rect: RectF2 = RectF2(left, top, right, bottom)
                scope.bounds = ResultHolder(rect)
                Unit
            }

            // Groups tasks into a TaskMap keyed by IntKeyPair(first, second) when second is
            // non-null, or by the bare first value otherwise.
            10 -> {
                val list: List<*> = (payload as TaskListHolder).tasks
                val map: TaskMap = TaskMap(list.size)
                val size: Int = list.size
                for (i in 0 until size) {
                    val task: TaskPair = list[i] as TaskPair
                    var value: Any = task
                    val second: Any? = task.second
                    val first: Int = task.first
                    val key: Any = if (second != null) IntKeyPair(first, task.second) else first
                    // A negative index means the key is absent, and its inv() is the insertion
                    // slot, for example -3 gives slot 2.
                    val index = map.indexOf(key)
                    val absent: Boolean = index < 0
                    val existing: Any? = if (absent) null else map.values[index]
                    // A repeated key appends to an existing MutableList; any other existing value
                    // is combined with the new task by ValueMerger.merge. Two tasks (1, null)
                    // therefore end up merged under key 1.
                    if (existing != null) {
                        if (existing is MutableList<*>) {
                            @Suppress("UNCHECKED_CAST")
                            val merged = existing as MutableList<Any?>
                            merged.add(value)
                            value = merged
                        } else {
                            value = ValueMerger.merge(existing, value)
                        }
                    }
                    if (absent) {
                        val insertAt: Int = index.inv()
                        map.keys[insertAt] = key
                        map.values[insertAt] = value
                    } else {
                        map.values[index] = value
                    }
                }
                TaskCollection(map)
            }

            11 -> {
                val dispatcher: FrameDispatcher = payload as FrameDispatcher
                // The continuation is taken under dispatcher.lock. If the recomposer state is
                // ShuttingDown or lower, a CancellationException is thrown with dispatcher.failure
                // as its cause.
                val awaiter: FrameAwaiter? = synchronized(dispatcher.lock) {
                    val takeContinuation: FrameAwaiter? = dispatcher.takeContinuation()
                    if (dispatcher.stateHolder.value <= RecomposerState.ShuttingDown) {
                        val cause: Throwable? = dispatcher.failure
                        val cancellationException: CancellationException =
                            CancellationException("Recomposer shutdown; frame clock awaiter will never resume")
                        cancellationException.initCause(cause)
                        throw cancellationException
                    }
                    takeContinuation
                }
                // Resumption happens after the lock is released, so the awaiter's code does not
                // run while holding dispatcher.lock.
                if (awaiter != null) {
                    @Suppress("UNCHECKED_CAST")
                    (awaiter as ResumableAwaiter<Unit>).resumeWith(Result.success(Unit))
                }
                Unit
            }

            12 -> {
                (payload as SelectorHolder).select()
            }

            13 -> {
                notifyChanges()
            }

            14 -> {
                val view: View = (payload as AdapterBridge).view as View
                // The view cast must succeed. false requests a connection that is not a full
                // editor.
                BaseInputConnection(view, false)
            }

            else -> arrayOfNulls<TargetEntry>((payload as Array<SourceEntry>).size)

        }

    /**
     * Wraps an AppContext as kind 7. The argument must also be a ContinuationBase or the cast
     * throws.
     */
    constructor(cc: AppContext) : this(7, cc as ContinuationBase)

    /**
     * Builds kind 0 with the node as payload.
     */
    constructor(mm: ComposeNode, owner: AccessibilityOwner) : this(0, mm)
}
