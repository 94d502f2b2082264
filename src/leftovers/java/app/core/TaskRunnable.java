/*
 * Bundles many unrelated small jobs into one Runnable, so a single type can be posted to a view,
 * handler or thread. The constructor fixes which job runs and on what object. run() switches on
 * the id and casts the target to what that branch needs. Several branches repost the same instance
 * or remove it from a view's queue, so the object's identity matters as a callback key. The
 * database branch relies on readInvalidatedTableIds for its query, and the queue branch relies on
 * drainQueue. Both helpers read the same target and assume run() chose their branch.
 */
package app.core;

import YoohPH.libv2ray.Libv2ray;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.TrafficStats;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.Toolbar;
import androidx.compose.ui.platform.AndroidComposeView;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;
import com.evtefen.mlight.PausaService;
import com.evtefen.mlight.V2Service;
import com.evtefen.mlight.pausa.NetSpeedNotification;
import com.evtefen.mlight.servers.ServersActivity;
import com.evtefen.mlight.tunnel.vpn.TunnelVpnService;
import com.evtefen.mlight.tunnel.vpn.TunnelVpnSettings;

import java.io.IOException;
import java.lang.ref.ReferenceQueue;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;

import javax.net.ssl.SSLSocket;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs one of several small tasks against {@link #target}, chosen by {@link #taskId}.
 */
public final class TaskRunnable implements Runnable {
    /**
     * Ids without a case, such as 14, 18 or 20 to 22, fall out of the switch, and run() returns
     * without reading target.
     */
    public final int taskId;
    /**
     * Never replaced after construction, so every repost of this instance acts on the same object.
     */
    public final Object target;

    /**
     * Nothing ties taskId to the type of target here. A mismatch surfaces only as a
     * ClassCastException when run() casts.
     */
    public TaskRunnable(int taskId, Object target) {
        this.taskId = taskId;
        this.target = target;
    }

    /**
     * The type of target must match taskId, or the cast throws ClassCastException. Any unlisted id
     * treats target as a Context.
     */
    @Override
    public final void run() {
        switch (taskId) {
            case 0: {
                // Case 0 never returns normally: it keeps its thread and hands every reference the
                // queue yields to cleanUp. An interrupt only restores the thread's flag before the
                // outer loop starts waiting again.
                ReferenceCleaner cleaner = (ReferenceCleaner) this.target;
                while (true) {
                    try {
                        while (true) {
                            // remove() blocks until a reference is enqueued, so the loop waits
                            // while nothing has been collected.
                            cleaner.cleanUp((CleanableReference) ((ReferenceQueue) cleaner.referenceQueue).remove());
                        }
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
            }
            case 1: {
                AndroidComposeView androidComposeView = (AndroidComposeView) this.target;
                // A copy of this task that is already posted is dropped, so the event is replayed
                // only once per run.
                androidComposeView.removeCallbacks(this);
                // A null event means nothing was recorded, so there is nothing to replay.
                MotionEvent motionEvent = androidComposeView.ￃﾩﾓﾀￃﾷﾶￂﾷﾶ;
                if (motionEvent != null) {
                    // For a mouse, ACTION_HOVER_EXIT also ends the sequence.
                    boolean isMouse = motionEvent.getToolType(0) == MotionEvent.TOOL_TYPE_MOUSE;
                    int actionMasked = motionEvent.getActionMasked();
                    // Re-send the last event unless it ended the gesture
                    if (isMouse ? actionMasked != MotionEvent.ACTION_HOVER_EXIT && actionMasked != MotionEvent.ACTION_UP : actionMasked != MotionEvent.ACTION_UP) {
                        // Hover enter and hover move are replayed as ACTION_HOVER_MOVE. Anything
                        // else is replayed as ACTION_MOVE.
                        int action = actionMasked != MotionEvent.ACTION_HOVER_MOVE && actionMasked != MotionEvent.ACTION_HOVER_ENTER ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_HOVER_MOVE;
                        // The event goes back through the view with the substitute action, and the
                        // other two arguments are passed on as the view holds them.
                        androidComposeView.ﾜￂﾮﾮﾢￂￂﾀﾀﾥ(motionEvent, action, androidComposeView.ￃￂﾮￃﾮￂﾰﾢￃﾀ, false);
                    }
                }
                return;
            }
            case 2: {
                // Each run is one frame of edge auto-scroll on the drop-down list, and the task
                // stops reposting once mRunning is false.
                ListAutoScroller autoScroller = (ListAutoScroller) this.target;
                DropDownList listView = autoScroller.listView;
                ScrollRamp ramp = autoScroller.mEdgeGlowBottom;
                if (autoScroller.mRunning) {
                    // A reset restarts the ramp at the current time: startTime and endTime both
                    // become now. A peakTime of -1 keeps the stop check below from firing on time
                    // alone until a peak is set.
                    if (autoScroller.mNeedsReset) {
                        autoScroller.mNeedsReset = false;
                        long now = ramp.startTime = AnimationUtils.currentAnimationTimeMillis();
                        ramp.peakTime = -1L;
                        ramp.endTime = now;
                        ramp.stopValue = 0.5F;
                    }
                    // Scrolling stops once peakTime is set and more than peakDuration has passed
                    // since it, or once the list can no longer scroll. Otherwise this task reposts
                    // itself every animation frame.
                    if (ramp.peakTime > 0L && AnimationUtils.currentAnimationTimeMillis()
                            > ramp.peakTime + ramp.peakDuration
                            || !autoScroller.canScroll()) {
                        // Clearing mRunning without reposting ends the loop, and later runs fall
                        // straight to the return until mRunning is set again.
                        autoScroller.mRunning = false;
                    } else {
                        // An ACTION_CANCEL event is sent once, so the list drops any touch in
                        // progress before it starts scrolling.
                        if (autoScroller.mNeedsCancel) {
                            autoScroller.mNeedsCancel = false;
                            long uptimeMillis = SystemClock.uptimeMillis();
                            MotionEvent cancelEvent = MotionEvent.obtain(uptimeMillis, uptimeMillis, MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0);
                            listView.onTouchEvent(cancelEvent);
                            cancelEvent.recycle();
                        }
                        // An endTime of 0 is read as a ramp that was never started. After a reset
                        // it holds the reset time instead.
                        if (ramp.endTime == 0L) {
                            throw new RuntimeException("Cannot compute scroll delta before calling start()");
                        }
                        long currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis();
                        float alphaAt = ramp.alphaAt(currentAnimationTimeMillis);
                        // endTime doubles as the time of the previous sample, so elapsed is
                        // measured from the last frame, not from the start.
                        long elapsed = currentAnimationTimeMillis - ramp.endTime;
                        ramp.endTime = currentAnimationTimeMillis;
                        // The speed factor is 4a(1 - a): zero at alpha 0 and 1, and 1 at alpha
                        // 0.5. With 16 ms elapsed, alpha 0.5 and endAlpha 2, delta = 16 * 1 * 2 =
                        // 32. The int cast truncates toward zero.
                        int delta = (int) (elapsed * (alphaAt * 4.0F + -4.0F * alphaAt * alphaAt) * ramp.endAlpha);
                        // A delta that truncates to 0 scrolls nothing, yet the task still reposts
                        // itself for the next frame.
                        autoScroller.scrollTarget.scrollListBy(delta);
                        listView.postOnAnimation(this);
                    }
                }
                return;
            }
            case 3: {
                TaskState settleState = (TaskState) this.target;
                // The flag is cleared first, so a new settle task can be posted while this one
                // runs.
                settleState.stopRequested = false;
                BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) settleState.stateHolder;
                // A null drag helper skips straight to the state check.
                DragHelper dragHelper = bottomSheetBehavior.ￂﾓￂￂﾈﾰￃﾮﾚￃ;
                // While the drag helper is still moving the sheet, settling continues toward the
                // same target state.
                if (dragHelper != null && dragHelper.continueSettling()) {
                    settleState.settleTo(settleState.targetState);
                } else if (bottomSheetBehavior.ￂﾄﾥￃﾈﾄﾓﾬﾗ == BottomSheetBehavior.STATE_SETTLING) {
                    bottomSheetBehavior.ﾢￂﾀￃﾄￃￏﾜﾀﾜ(settleState.targetState);
                }
                return;
            }
            case 4: {
                ViewTransitionEnd transitionEnd = (ViewTransitionEnd) this.target;
                // The view's transition is ended on its container before the animation info is
                // marked complete, so anything reacting to completion finds the view no longer in
                // transition.
                transitionEnd.container.endViewTransition(transitionEnd.view);
                transitionEnd.animationInfo.complete();
                return;
            }
            case 5: {
                DialogHost dialogHost = (DialogHost) this.target;
                // The dismissal is reported with the holder's own dialog as the argument. A null
                // listener throws a NullPointerException here.
                dialogHost.onDismissListener.onDismiss(dialogHost.dialog);
                return;
            }
            case 6: {
                StateDrawable drawable = (StateDrawable) this.target;
                // The drawable is marked running before the invalidate, so the redraw sees that
                // state.
                drawable.setRunning(true);
                drawable.invalidateSelf();
                return;
            }
            case 7: {
                DrawerPeekCallback peekCallback = (DrawerPeekCallback) this.target;
                DrawerLayout drawerLayout = peekCallback.drawerLayout;
                // edgeSize comes from the drag helper and sets how many pixels of the drawer stay
                // visible while it peeks.
                int edgeSize = peekCallback.dragHelper.edgeSize;
                int gravity = peekCallback.gravity;
                boolean leftEdge = gravity == Gravity.LEFT;
                View view;
                int peekDistance;
                if (leftEdge) {
                    view = drawerLayout.ﾀﾢﾗￂￂￂﾗￂﾚ(Gravity.LEFT);
                    // The left drawer peeks at -width + edgeSize. A 300 px drawer with a 20 px
                    // edge goes to -280, leaving 20 px visible.
                    peekDistance = (view != null ? -view.getWidth() : 0) + edgeSize;
                } else {
                    view = drawerLayout.ﾀﾢﾗￂￂￂﾗￂﾚ(Gravity.RIGHT);
                    // The right drawer peeks at layout width - edgeSize. A 1080 px layout with a
                    // 20 px edge gives 1060.
                    peekDistance = drawerLayout.getWidth() - edgeSize;
                }
                // The drawer only moves if it sits further out than the peek position. A drawer
                // already showing more than that is left alone.
                if (view != null && (leftEdge && view.getLeft() < peekDistance || !leftEdge && view.getLeft() > peekDistance)
                        && drawerLayout.ﾀﾄￂￂﾀￂￂﾮￃﾢ(view) == 0) {
                    DrawerChildParams layoutParams = (DrawerChildParams) view.getLayoutParams();
                    // Only the horizontal position changes; the drawer keeps its current top.
                    peekCallback.dragHelper.slideViewTo(view, peekDistance, view.getTop());
                    layoutParams.peeking = true;
                    drawerLayout.invalidate();
                    View otherDrawer = drawerLayout.ﾀﾢﾗￂￂￂﾗￂﾚ(gravity == Gravity.LEFT ? Gravity.RIGHT : Gravity.LEFT);
                    if (otherDrawer != null) {
                        drawerLayout.ﾰﾀﾥﾬﾜﾀﾗￏﾢ(otherDrawer, true);
                    }
                    // The cancel event goes to every child only once. The flag stops later peeks
                    // from sending it again.
                    if (!drawerLayout.ﾥￃﾓￂￂﾶﾈￏﾓﾬ) {
                        long uptimeMillis = SystemClock.uptimeMillis();
                        MotionEvent cancelEvent = MotionEvent.obtain(uptimeMillis, uptimeMillis, MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0);
                        int childCount = drawerLayout.getChildCount();
                        for (int child = 0; child < childCount; child++) {
                            drawerLayout.getChildAt(child).dispatchTouchEvent(cancelEvent);
                        }
                        cancelEvent.recycle();
                        drawerLayout.ﾥￃﾓￂￂﾶﾈￏﾓﾬ = true;
                    }
                }
                return;
            }
            case 8: {
                DropDownList dropDownList = (DropDownList) this.target;
                // Clearing the pressed view before refreshing the drawable state removes the
                // pressed highlight.
                dropDownList.pressedView = null;
                dropDownList.drawableStateChanged();
                return;
            }
            case 9: {
                FastScrollerHelper scrollerHelper = (FastScrollerHelper) this.target;
                ValueAnimator valueAnimator = scrollerHelper.animator;
                int state = scrollerHelper.animationState;
                // State 1 cancels the running animator before fading out. State 2 fades out
                // directly. Any other state does nothing.
                if (state != 1) {
                    if (state != 2) {
                        return;
                    }
                } else {
                    valueAnimator.cancel();
                }
                // State 3 is set before the fade starts, so a later run during the fade matches
                // neither branch and returns. For an animated value of 0.6, the new animation runs
                // from 0.6 to 0 in 500 ms.
                scrollerHelper.animationState = 3;
                // The fade starts from the current animated value and goes to 0 over 500 ms. The
                // cast assumes a float animator.
                valueAnimator.setFloatValues(new float[]{((Float) valueAnimator.getAnimatedValue()).floatValue(), 0.0f});
                valueAnimator.setDuration(500);
                valueAnimator.start();
                return;
            }
            case 10:
                ((androidx.fragment.app.uff80uffa5uff93uff9cuffb6uff9cuff97uffb0uff82uffae) this.target).ﾚﾢￂￂﾶￂￂￂﾰￃ(true);
                return;
            case 11: {
                // The read lock is held across the check, the transaction and the query. The outer
                // finally releases it on every path, including the early return.
                Lock lock = ((TableInvalidationTracker) this.target).database.readWriteLock.readLock();
                lock.lock();
                Set readInvalidatedTableIds;
                try {
                    // All three must hold. The atomic compareAndSet lets only one run consume a
                    // refresh request. The refresh is also skipped while the writable database is
                    // already in a transaction.
                    if (!(((TableInvalidationTracker) this.target).ensureInitialized()
                            && ((TableInvalidationTracker) this.target).pendingRefresh.compareAndSet(true, false)
                            && !((TableInvalidationTracker) this.target).database.getOpenHelper().getWritableDatabase().inTransaction())) {
                        return;
                    }
                    SqlDatabase writableDatabase = ((TableInvalidationTracker) this.target).database.getOpenHelper().getWritableDatabase();
                    // The log is read inside its own transaction, which is marked successful only
                    // after readInvalidatedTableIds returns, and endTransaction runs either way.
                    writableDatabase.beginTransaction();
                    try {
                        readInvalidatedTableIds = readInvalidatedTableIds();
                        writableDatabase.setTransactionSuccessful();
                    } finally {
                        writableDatabase.endTransaction();
                    }
                } catch (IllegalStateException e) {
                    // A closed or failing database does not propagate. The error is logged, and
                    // the empty set makes the notify step below do nothing.
                    Log.e("ROOM", "Cannot run invalidation tracker. Is the db closed?", e);
                    readInvalidatedTableIds = EmptySets.INSTANCE;
                } catch (SQLiteException e) {
                    Log.e("ROOM", "Cannot run invalidation tracker. Is the db closed?", e);
                    readInvalidatedTableIds = EmptySets.INSTANCE;
                } finally {
                    lock.unlock();
                }
                // Observers are notified after the read lock is released
                if (!((Collection) readInvalidatedTableIds).isEmpty()) {
                    TableInvalidationTracker tracker = (TableInvalidationTracker) this.target;
                    // Observers are walked while holding observerMap's monitor, so registration
                    // through the same monitor waits until every observer has seen the set. Each
                    // observer receives the same set, and the return ends the walk when the
                    // iterator runs dry.
                    synchronized (tracker.observerMap) {
                        Iterator it = tracker.observerMap.iterator();
                        while (true) {
                            // The iterator is cast to MapIterator to reach its hasNext and next,
                            // and an iterator of another type throws a ClassCastException.
                            MapIterator mapIterator = (MapIterator) it;
                            if (!mapIterator.hasNext()) {
                                return;
                            }
                            ((ObserverWrapper) ((Map.Entry) mapIterator.next()).getValue()).notifyByTableIds(readInvalidatedTableIds);
                        }
                    }
                }
                return;
            }
            case 12:
                // drainQueue treats target as a LiveValue.
                drainQueue();
                return;
            case 13:
                ((MotionLayout) this.target).ﾰￃﾜﾀﾣﾂￂﾚﾥ.ﾂﾷﾀﾶﾚￃￂﾓﾰ();
                return;
            case 15: {
                // The service reached through the holder must be a PausaService, and only its
                // tunnel field is read.
                TunnelHandle tunnel = ((PausaService) ((ServiceConnectionHolder) this.target).service).tunnel;
                // A null tunnel is skipped.
                if (tunnel != null) {
                    tunnel.refresh();
                }
                return;
            }
            case 16: {
                ContainerHost containerHost = (ContainerHost) this.target;
                ViewGroup viewGroup = containerHost.container;
                // The container is passed to its own focusableViewAvailable, offering it to the
                // view hierarchy as a view that can take focus.
                viewGroup.focusableViewAvailable(viewGroup);
                return;
            }
            case 17:
                ((PendingAction) this.target).perform();
                return;
            case 19: {
                QueuedTask queuedTask = (QueuedTask) this.target;
                // The task is handed back to its owner, which receives the same object that was
                // queued.
                queuedTask.owner.complete(queuedTask);
                return;
            }
            case 23:
                ((StateObserver) this.target).onStateChanged(CoreState.instance());
                return;
            case 24:
                ((StaggeredGridLayoutManager) this.target).ￂￂￂﾂﾓﾢￂﾜￃﾀ();
                return;
            case 25: {
                View endIconView = ((TextInputLayout) this.target).ﾢﾀￂￂﾢﾚﾷﾶﾬﾄ.ﾢￂﾢﾗￂﾈﾚￃﾀﾣ;
                // The click is performed and then the drawables jump to their current state, so
                // the icon shows no pressed or ripple animation from the synthetic click.
                endIconView.performClick();
                endIconView.jumpDrawablesToCurrentState();
                return;
            }
            case 26:
                ((Toolbar) this.target).ﾗￂￂￃﾀￃﾰﾗￂ();
                return;
            case 27: {
                ToolbarMenuHost menuHost = (ToolbarMenuHost) this.target;
                // The window callback builds and prepares the menu, and panel id 0 is passed to
                // both calls.
                Window.Callback callback = menuHost.windowCallback;
                Menu menu = menuHost.getMenu();
                DispatchingMenu dispatchingMenu;
                if (menu instanceof DispatchingMenu) {
                    dispatchingMenu = (DispatchingMenu) menu;
                } else {
                    dispatchingMenu = null;
                }
                if (dispatchingMenu != null) {
                    // Item updates are paused while the menu is rebuilt. They resume in the
                    // finally block, so an exception cannot leave them paused.
                    dispatchingMenu.pauseItemUpdates();
                }
                try {
                    // Clearing first drops items from an earlier build. onPreparePanel is reached
                    // only when onCreatePanelMenu returns true, because the condition
                    // short-circuits.
                    menu.clear();
                    // If either callback declines, the menu is left empty.
                    if (!(callback.onCreatePanelMenu(0, menu) && callback.onPreparePanel(0, null, menu))) {
                        menu.clear();
                    }
                } finally {
                    if (dispatchingMenu != null) {
                        dispatchingMenu.resumeItemUpdates();
                    }
                }
                return;
            }
        }
    }

    /**
     * Collects the id in column 0 of every row that the modification log marks invalidated. Its
     * caller in run() invokes it inside the transaction and under the read lock. On a query error
     * the cursor is closed through closeFinally and the error is rethrown. On success the cursor
     * is closed before the set is built.
     */
    public HashSetBuilder readInvalidatedTableIds() {
        TableInvalidationTracker tracker = (TableInvalidationTracker) this.target;
        HashSetBuilder tableIds = new HashSetBuilder();
        // Column 0 is read from SELECT *, so the table id must be the log's first column.
        Cursor cursor = tracker.database.query(new SimpleQuery("SELECT * FROM room_table_modification_log WHERE invalidated = 1;"));
        try {
            while (cursor.moveToNext()) {
                // Column 0 of each invalidated row is taken as the table id.
                tableIds.add(Integer.valueOf(cursor.getInt(0)));
            }
        } catch (Throwable error) {
            try {
                throw error;
            } finally {
                CloseUtils.closeFinally(cursor, error);
            }
        }
        cursor.close();
        // The collected ids go through SetUtils.build, and the result's backing collection decides
        // the branch below.
        HashSetBuilder built = SetUtils.build(tableIds);
        // The auto-closer is released only when at least one table was invalidated. An empty
        // result returns without touching it.
        if (!built.backing.isEmpty()) {
            // Found ids require an autoCloser, and a null one throws instead of returning the set.
            if (((TableInvalidationTracker) this.target).autoCloser == null) {
                throw new IllegalStateException("Required value was null.");
            }
            AutoCloseHandle autoCloser = ((TableInvalidationTracker) this.target).autoCloser;
            if (autoCloser == null) {
                throw new IllegalArgumentException("Required value was null.");
            }
            autoCloser.release();
            return built;
        }
        return built;
    }

    private final void drainQueue() {
        // head holds the pending value, and EMPTY_HEAD marks that none is waiting. dispatch
        // receives whatever head held, including EMPTY_HEAD when nothing was queued, because no
        // check is made here.
        LiveValue liveValue = (LiveValue) this.target;
        Object pending;
        // head is read and reset in the same critical section, so each pending value is dispatched
        // only once. Dispatch then runs outside the lock.
        synchronized (liveValue.queueLock) {
            pending = liveValue.head;
            liveValue.head = LiveValue.EMPTY_HEAD;
        }
        liveValue.dispatch(pending);
    }
}
