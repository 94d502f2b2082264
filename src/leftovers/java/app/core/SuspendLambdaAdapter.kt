/*
 * A single one-argument function that switches on caseIndex to run one of many small behaviours,
 * casting the captured value cap and the argument p to whatever that case expects. The cases cover
 * printing helpers that guard against self-reference, propagating alignment lines, copying
 * configurations, shutting down effect jobs, registering listeners, merging semantics labels,
 * counting traversal nodes, a font cache kept under a lock, and extracting substrings. If
 * caseIndex does not match the runtime types of cap or p, the call throws ClassCastException. Any
 * unlisted case treats p as an inclusive IntRange, so 2..4 returns the characters at 2, 3 and 4.
 */
package app.core

import android.content.res.Configuration
import androidx.compose.ui.semantics.AccessibilityAction
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Lambda

// One-argument function whose behaviour is selected by caseIndex; cap holds the captured value.
class SuspendLambdaAdapter(val caseIndex:Int,val cap:Any?):Lambda<Any?>(1),(Any?)->Any?{
/**
 * Selects case 23, which runs the transform and records the id it returns in
 * RecomposerCompanion.openIds.
 */
constructor(transform:Function1<*,*>)
:this(23,transform as Lambda<*>)
/**
 * Keeps only state, which is passed as cap; slot and node are not used.
 */
constructor(slot:SemanticSlot,node:TraversalNode,state:ScopeState)
:this(7,state)
@Suppress("UNCHECKED_CAST")override fun invoke(p:Any?):Any?=when(caseIndex){
// An element that is the collection itself prints as a marker instead of recursing into its own
// toString.
0->if(p===cap as ConvergenceBucket)"(this Collection)"else p.toString()
// A key or value that is the map itself prints "(this Map)", which prevents endless recursion.
1->{val e=p as Map.Entry<*,*>;val m=cap as MapBase;val k=e.key;val v=e.value;("${if(k===m)"(this Map)"else k.toString()}="+if(v===m)"(this Map)"else v.toString())}
2->{val owner=p as LayoutOwner
val tracker=cap as AlignmentTracker
// An unplaced owner contributes nothing, and a dirty line set is laid out first so that the
// positions read are current.
if(owner.isPlaced()){if(owner.lineSet().dirty)owner.layoutChildren()
for((line,position)in owner.lineSet().lineMap)AlignmentTracker.addLine(tracker,line as AlignmentMark,(position as Number).toInt(),owner.innerLayer())
// Climbs from the inner layer's parent up to the tracker owner's inner layer, adding each layer's
// lines at that layer's own position; the !! throws if the parent chain ends first.
var layer=owner.innerLayer().parent!!
while(layer!=(tracker.owner as LayoutOwner).innerLayer()){for(line in tracker.linesOf(layer).keys)AlignmentTracker.addLine(tracker,line as AlignmentMark,tracker.positionOf(layer,line as AlignmentMark),layer)
layer=layer.parent!!}}
Unit}
// Stores a copy, so later changes to p do not reach the stored value.
3->(cap as SettableValue<Configuration>).let{it.value=Configuration(p as Configuration)}
4->{p as SemanticsScope
InvokingRunnable(cap as SemanticsHost)}
// A non-null cause is queued as a FailureWrapper, and the handle is closed only when the state
// holds something other than LazyMarker.EMPTY.
5->{val th=p as Throwable?;val delegate=(cap as EventHub);if(th!=null)delegate.errors.offer(FailureWrapper(th));if(delegate.state.snapshot!==LazyMarker.EMPTY)(delegate.state.getValue()as CloseableHandle).close();Unit}
6->{p as Throwable?;(cap as FrameTickCallback).let{Choreographer2.instance.removeFrameCallback(it)};Unit}
// Each captured function receives p in list order.
9->{val t=cap as List<*>;for(i in 0 until t.size)(t[i] as Function1<Any?,Any?>).invoke(p);Unit}
// The id is taken under the lock, so concurrent calls get distinct ids.
10->(p as EffectScope).let{scope->val id=synchronized(RecomposerCompanion.lock){RecomposerCompanion.nextId++};val root=cap as Function1<*,*>;EffectHandle(id,scope,root)}
11->{val t:Unit=Unit
// Only the first call that flips the shared flag offers Unit; later calls just return it.
if(AtomicFlag.flag.compareAndSet(false,true))(cap as SignalSink).offer(t)
t}
12->(p as ModifierNode).let{mn->val fn=cap as ModifierHolder;val canvas=(mn.holder().secondary as DrawState).state.scope;fn.callback?.invoke(canvas,mn.holder().primary as DrawContent);Unit}
13->{p as Throwable?;(cap as PendingTask).cancel(false);Unit}
// Always returns true once the handler has run.
14->(p as Event).let{(cap as EventHandler).handle(it);true}
15->if(p===cap as StateList)"(this)"else p.toString()
16->onEffectJobCompleted(p)
17->{(cap as Receiver).accept(p);Unit}
18->{val scope=p as CanvasScope;(cap as Function2<Any?,Any?,Any?>).invoke(scope,null);Unit}
19->{p as DispatchHelper;DispatchHelper.register(p,cap as Listener4);Unit}
20->{p as DispatchHelper;val list=cap as ArrayList<*>
for(i in 0 until list.size)DispatchHelper.register(p,list[i] as Listener4);Unit}
21->if(p===cap as StateSet){"(this)"}else{p.toString()
}
22->{val config=p as SemanticsEntity
val text=cap as String
val key=SemanticsKeys.labelKey
val value:Any=listOf(text)
val props=config.props
// An incoming action keeps the previous label/action where its own are missing.
if(value is AccessibilityAction<*>&&props.containsKey(key)){val previous=props[key]as AccessibilityAction<*>
props[key]=AccessibilityAction(value.label?:previous.label,value.action?:previous.action)}else props[key]=value
Unit}
23->invokeAndTrack(p)
24->recordComposition(p)
// An inactive node skips its whole subtree uncounted; each active node adds one to count.
7->(p as TraversalNode).let{node->if(!node.active)TraversalResult.SkipSubtreeAndContinueTraversal else{val state=cap as ScopeState
state.count++
TraversalResult.ContinueTraversal}}
8->(p as CacheKey).let{ck->(cap as FontCache).let{fc->val effectiveKey=CacheKey(ck.descriptor,ck.weight,ck.style,ck.extra)
val holder=fc.holder
val miss=DualCaptureFunction(6,fc,effectiveKey)
val partition=holder.primary as LoaderLock
// Reuse a cacheable hit; a non-cacheable hit is evicted and loaded again.
val cached=synchronized(partition){val found=(holder.secondary as ResultCache).get(effectiveKey)as FontResult?
if(found!=null&&!found.cacheable)(holder.secondary as ResultCache).remove(effectiveKey)
found?.takeIf{it.cacheable}}
// A loader failure becomes IllegalStateException; the result is stored only if it is cacheable and
// no other entry appeared meanwhile.
val result=cached?:run{val loaded=try{miss.invoke(DualCaptureFunction(12,holder,effectiveKey))as FontResult}catch(e:Exception){throw IllegalStateException("Could not load font",e)}
synchronized(holder.primary as LoaderLock){if((holder.secondary as ResultCache).get(effectiveKey)==null&&loaded.cacheable)(holder.secondary as ResultCache).put(effectiveKey,loaded)}
loaded}
result.typeface}}
else->{val range=p as IntRange;(cap as CharSequence).subSequence(range.first,range.last+1).toString()}
}
/**
 * Links the cause to a new CancellationException. If a runner job exists, the host moves to
 * ShuttingDown, the job is cancelled, pending work is cleared and a completion handler is
 * attached; otherwise the host records the close cause and goes straight to ShutDown.
 */
private fun onEffectJobCompleted(p:Any?):Any?{val cause=p as Throwable?
val cancellation=CancellationException("Recomposer effect job completed")
cancellation.initCause(cause)
val host=cap as RecomposerHost
synchronized(host.lock){val job=host.runnerJob
if(job!=null){host.state.update(null,RecomposerPhase.ShuttingDown)
job.cancelWith(cancellation)
host.pendingWork=null
job.onCompletion(DualCaptureFunction(9,host,cause))}else{host.closeCause=cancellation
host.state.update(null,RecomposerPhase.ShutDown)}}
return Unit}
@Suppress("UNCHECKED_CAST")private fun invokeAndTrack(p:Any?):Any?{val scope=p as EffectScope
val tracked=((cap as Lambda<*>)as Function1<Any?,Any?>).invoke(scope)as TrackedScope
synchronized(RecomposerCompanion.lock){RecomposerCompanion.openIds=RecomposerCompanion.openIds.add(tracked.id())}
return tracked}
/**
 * Under the observer lock it creates the tracker's ReadCounts on first use, registers them for the
 * scope, then records the read; current and scope must not be null.
 */
private fun recordComposition(p:Any?):Any?{val observer=cap as StateObserver
synchronized(observer.lock){val tracker=observer.current!!
val scope=tracker.scope!!
val token=tracker.token
var reads=tracker.reads
if(reads==null){reads=ReadCounts()
tracker.reads=reads
tracker.scopeReads.put(scope,reads)}
tracker.recordRead(p,token,scope,reads)}
return Unit}
}
