package app.core;

import android.app.Application;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.internal.client.zzbd;
import com.google.android.gms.ads.internal.client.zzr;
import com.google.android.gms.ads.internal.util.client.zzo;
import com.google.android.gms.ads.mediation.MediationAppOpenAdCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback;
import com.google.android.gms.ads.mediation.MediationNativeAdCallback;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.regex.Matcher;

import org.json.JSONObject;

/**
 * The type field picks the behaviour and target holds the object the chosen methods cast to.
 * Calling a method meant for another type fails with ClassCastException.
 */
public final class AdapterWrapper implements LoaderProvider, Releasable, SignalSource, AssetStreamFactory, ContentQueryClient, StateListener, DataSource, SeekTimeMapper, ApiListener, MediationBannerAdCallback, MediationInterstitialAdCallback, MediationNativeAdCallback, MediationAppOpenAdCallback, ViewCallback, ChangeListener, AdSignalProvider, MenuPresenterCallback, Observer, ServiceCallback {

    public final int type;
    public Object target;

    public AdapterWrapper(int type, Object target) {
        this.type = type;
        this.target = target;
    }
    
    /**
     * acquireUnstableContentProviderClient returns null when no provider matches the URI, and
     * close and queryProvider accept that null target.
     */
    public AdapterWrapper(Context context, Uri uri) {
        this(7, context.getContentResolver().acquireUnstableContentProviderClient(uri));
    }


    public static final AdapterWrapper BRADFORD_ADAPTER = new AdapterWrapper(1, new float[]{0.8951f, -0.7502f, 0.0389f, 0.2664f, 1.7135f, -0.0685f, -0.1614f, 0.0367f, 1.0296f});


    public static AdapterWrapper instance;
    
    /**
     * Lazily builds one shared type-0 instance, whose target is a TimeBuckets. Synchronized so
     * concurrent first calls create only one.
     */
    public static synchronized AdapterWrapper getInstance() {
        if (instance == null) {
            instance = new AdapterWrapper(0);
        }
        return instance;
    }
    

    /**
     * Type 18. Each supplier is memoized, so the config suppliers are built once and shared by the
     * signal builder and the factory. They must exist before either is created.
     */
    public AdapterWrapper(AdRequestContext bj, Context context, String str, zzr adParcel) {
        this(18, null);
        MapSourceHolder l = MapSourceHolder.create(context);
        MapSourceHolder l2 = MapSourceHolder.create(adParcel);
        MapSourceHolder l3 = MapSourceHolder.create(str);
        ObjectSupplier j = bj.adUnitConfig;
        ObjectSupplier config = ObjectSupplier.memoize(new AdConfigProvider(j, 23));
        ObjectSupplier requestInfo = bj.requestInfo;
        ObjectSupplier config2 = ObjectSupplier.memoize(new RequestInfoProvider(requestInfo, 6));
        ObjectSupplier clock = bj.clock;
        MapSourceHolder sourceHolder = bj.sourceHolder;
        ObjectSupplier builder = ObjectSupplier.memoize(new SignalBuilder(l, clock, sourceHolder, config, config2));
        AutoEventsModel autoEventsModel = bj.autoEventsModel;
        ObjectSupplier policy = bj.policy;
        this.target = ObjectSupplier.memoize(new SignalFactory(l, l2, l3, builder, config, config2, autoEventsModel, policy, j));
    }

    /**
     * A null box fails here rather than at the first setState or zza.
     */
    public AdapterWrapper(CoroutineResultBox box) {
        this(25, null);
        Objects.requireNonNull(box);
        this.target = box;
    }


    /**
     * Returns only once no other thread holds the box, so it orders after an applyState already in
     * progress.
     */
    private void syncTarget() {
        CoroutineResultBox box = (CoroutineResultBox) this.target;
        // Only acquires and releases the box's monitor.
        synchronized (box) {
        }
    }

    private void ignoreFailure(Throwable th) {
    }

    public AdapterWrapper(OfflineSignalHelper helper, AdLoadListener listener) {
        this(23, listener);
    }



    public AdapterWrapper(EditText editText) {
        this(6, new ObjectPool(editText));
    }

    /**
     * Locks this wrapper, not the buckets. Callers that change the buckets still need the buckets'
     * own lock.
     */
    public synchronized TimeBuckets getHolder() {
        return (TimeBuckets) this.target;
    }

    public static AdapterWrapper fromBytes(byte[] bArr) {
        return new AdapterWrapper(29, ImmutableBytes.create(bArr));
    }

    @Override
    public JSONObject zza_2() {
        return null;
    }

    /**
     * The target is cast to ContentProviderClient before the instanceof checks, so only a client
     * or null gets past the cast, and null does nothing. Checked exceptions from close() escape
     * unchecked through rethrowUnchecked.
     */
    @Override
    public void close() {
        try {
            Object obj = this.target;
            ContentProviderClient contentProviderClient = (ContentProviderClient) obj;
            if (contentProviderClient != null) {
                // ContentProviderClient implements AutoCloseable from API level 24, so release()
                // is reached only on older platforms.
                if (obj instanceof AutoCloseable) {
                    ((AutoCloseable) obj).close();
                } else if (obj instanceof ExecutorService) {
                    ExecutorHelper.shutdown((ExecutorService) obj);
                } else {
                    contentProviderClient.release();
                }
            }
        } catch (Throwable th) {
            throw rethrowUnchecked(th);
        }
    }

    /**
     * The payload write and apply() share one lock on the box, so a thread syncing on the box
     * never sees one without the other.
     */
    private void applyState(AdState pm) {
        CoroutineResultBox box = (CoroutineResultBox) this.target;
        synchronized (box) {
            box.value = pm.payload;
            pm.apply();
        }
    }

    /**
     * Type 29 with i random bytes. i = 0 gives an empty array, and a negative i throws
     * NegativeArraySizeException.
     */
    public static AdapterWrapper createRandom(int i) {
        byte[] bArr = new byte[i];
        ((SecureRandom) SecureRandomHolder.kind.get()).nextBytes(bArr);
        return new AdapterWrapper(29, ImmutableBytes.create(bArr));
    }

    /**
     * Type 8 gets a SparseArray with initial capacity 10. Type 24 keeps a null target. Every other
     * type gets fresh TimeBuckets.
     */
    public AdapterWrapper(int i) {
        this(i, null);
        switch (i) {
            case 8:
                this.target = new SparseArray(10);
                break;
            case 24:
                break;
            default: {
                // Both indexes start at 0 and the lists are filled under the buckets' own lock, so
                // a thread that later locks the same object sees the finished lists.
                TimeBuckets buckets = new TimeBuckets();
                buckets.slowIndex = 0L;
                buckets.fastIndex = 0L;
                synchronized (buckets) {
                    // One clock reading seeds both start times. For example, 1,234,567 ms gives a
                    // slow start of 1,200,000 and a fast start of 1,234,000. The slow ring spans
                    // 24 hours and the fast one 4 min 48 s.
                    long elapsedRealtime = SystemClock.elapsedRealtime();
                    // 288 buckets of five minutes each, aligned to a five-minute boundary
                    buckets.slowBucketStart = elapsedRealtime / 300000L * 300000L;
                    ArrayList slowBuckets = new ArrayList<>();
                    for (int k = 0; k < 288; k++) {
                        slowBuckets.add(new TimeBucket());
                    }
                    buckets.slowBuckets = slowBuckets;
                    // 288 buckets of one second each, aligned to a full second
                    buckets.fastBucketStart = elapsedRealtime / 1000L * 1000L;
                    ArrayList fastBuckets = new ArrayList<>();
                    for (int k = 0; k < 288; k++) {
                        fastBuckets.add(new TimeBucket());
                    }
                    buckets.fastBuckets = fastBuckets;
                }
                this.target = buckets;
                break;
            }
        }
    }

    /**
     * Each mediation callback must run on the main thread. A RemoteException from the forwarded
     * call is logged and swallowed, so callers never see it.
     */
    @Override
    public void onVideoComplete() {
        MainThreadChecks.checkMainThread("#008 Must be called on the main UI thread.");
        zzo.zze("Adapter called onVideoComplete.");
        try {
            ((AdCallbackHolder) this.target).zzv();
        } catch (RemoteException e) {
            zzo.zzl("#007 Could not call remote method.", e);
        }
    }

    /**
     * Mute and unmute are accepted but not forwarded.
     */
    @Override
    public void onVideoMute() {
    }

    @Override
    public void onVideoPause() {
        MainThreadChecks.checkMainThread("#008 Must be called on the main UI thread.");
        zzo.zze("Adapter called onVideoPause.");
        try {
            ((AdCallbackHolder) this.target).zzx();
        } catch (RemoteException e) {
            zzo.zzl("#007 Could not call remote method.", e);
        }
    }

    @Override
    public void onVideoPlay() {
        MainThreadChecks.checkMainThread("#008 Must be called on the main UI thread.");
        zzo.zze("Adapter called onVideoPlay.");
        try {
            ((AdCallbackHolder) this.target).zzy();
        } catch (RemoteException e) {
            zzo.zzl("#007 Could not call remote method.", e);
        }
    }

    @Override
    public void onVideoUnmute() {
    }

    @Override
    public void reportAdClicked() {
        MainThreadChecks.checkMainThread("#008 Must be called on the main UI thread.");
        zzo.zze("Adapter called reportAdClicked.");
        try {
            ((AdCallbackHolder) this.target).zze();
        } catch (RemoteException e) {
            zzo.zzl("#007 Could not call remote method.", e);
        }
    }

    @Override
    public void reportAdImpression() {
        MainThreadChecks.checkMainThread("#008 Must be called on the main UI thread.");
        zzo.zze("Adapter called reportAdImpression.");
        try {
            ((AdCallbackHolder) this.target).zzm();
        } catch (RemoteException e) {
            zzo.zzl("#007 Could not call remote method.", e);
        }
    }

    /**
     * The generic cast lets a checked Throwable be thrown undeclared. The return type only allows
     * "throw rethrowUnchecked(th)" at call sites.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable th) throws T {
        throw (T) th;
    }

    /**
     * Only type 1, the float-array instance, has a name.
     */
    @Override
    public String toString() {
        switch (type) {
            case 1:
                return "Bradford";
            default:
                return super.toString();
        }
    }

    @Override
    public void onAdClosed() {
        MainThreadChecks.checkMainThread("#008 Must be called on the main UI thread.");
        zzo.zze("Adapter called onAdClosed.");
        try {
            ((AdCallbackHolder) this.target).zzf();
        } catch (RemoteException e) {
            zzo.zzl("#007 Could not call remote method.", e);
        }
    }

    @Override
    public void onAdFailedToShow(AdError adError) {
        MainThreadChecks.checkMainThread("#008 Must be called on the main UI thread.");
        zzo.zze("Adapter called onAdFailedToShow.");
        zzo.zzj("Mediation ad failed to show: Error Code = " + adError.getCode() + ". Error Message = " + adError.getMessage() + " Error Domain = " + adError.getDomain());
        try {
            ((AdCallbackHolder) this.target).onAdFailedToShow(adError.zza());
        } catch (RemoteException e) {
            zzo.zzl("#007 Could not call remote method.", e);
        }
    }

    @Override
    public void onAdFailedToShow(String str) {
        MainThreadChecks.checkMainThread("#008 Must be called on the main UI thread.");
        zzo.zze("Adapter called onAdFailedToShow.");
        // String.valueOf keeps a null message from throwing; it logs as "null".
        zzo.zzj("Mediation ad failed to show: ".concat(String.valueOf(str)));
        try {
            ((AdCallbackHolder) this.target).onAdFailedToShowMessage(str);
        } catch (RemoteException e) {
            zzo.zzl("#007 Could not call remote method.", e);
        }
    }

    @Override
    public void onAdLeftApplication() {
        MainThreadChecks.checkMainThread("#008 Must be called on the main UI thread.");
        zzo.zze("Adapter called onAdLeftApplication.");
        try {
            ((AdCallbackHolder) this.target).zzn();
        } catch (RemoteException e) {
            zzo.zzl("#007 Could not call remote method.", e);
        }
    }

    @Override
    public void onAdOpened() {
        MainThreadChecks.checkMainThread("#008 Must be called on the main UI thread.");
        zzo.zze("Adapter called onAdOpened.");
        try {
            ((AdCallbackHolder) this.target).zzp();
        } catch (RemoteException e) {
            zzo.zzl("#007 Could not call remote method.", e);
        }
    }

    /**
     * Work happens only when the insets differ from the stored ones. Drawing stays enabled while
     * there is a top inset or a background. The insets are returned unchanged.
     */
    @Override
    public WindowInsetsWrapper onApplyWindowInsets(View view, WindowInsetsWrapper insets) {
        InsetsImpl impl = insets.impl;
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) this.target;
        if (!Objects.equals(coordinatorLayout.ﾣￂﾢﾶﾈﾀﾢﾰﾚￂ, insets)) {
            coordinatorLayout.ﾣￂﾢﾶﾈﾀﾢﾰﾚￂ = insets;
            boolean z = insets.getTopInset() > 0;
            coordinatorLayout.ﾣￏￂﾢﾂﾢﾢￃﾶￏ = z;
            coordinatorLayout.setWillNotDraw(!z && coordinatorLayout.getBackground() == null);
            if (!impl.isConsumed()) {
                int childCount = coordinatorLayout.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View childAt = coordinatorLayout.getChildAt(i);
                    WeakHashMap weakHashMap = ViewRegistry.viewMap;
                    if (childAt.getFitsSystemWindows() && ((BehaviorLayoutParams) childAt.getLayoutParams()).behavior != null && impl.isConsumed()) {
                        break;
                    }
                }
            }
            coordinatorLayout.requestLayout();
        }
        return insets;
    }

    @Override
    public void recordTouch(MotionEvent motionEvent) {
    }

    /**
     * A null view leaves nothing to remove. Removal runs under the view holder's lock.
     */
    @Override
    public void zzc() {
        EditTextHolder et = ((NativeAdViewHolder) this.target).view;
        if (et != null) {
            synchronized (et) {
                et.widget.remove("_videoMediaView");
            }
        }
    }

    /**
     * The child's animation is cleared before removal. removeViewAt runs even when getChildAt
     * returned null.
     */
    public void removeChildAt(int i) {
        RecyclerView rv = (RecyclerView) this.target;
        View childAt = rv.getChildAt(i);
        if (childAt != null) {
            RecyclerView.ﾢￃﾀￃﾀￂﾥﾗﾢﾬ(childAt);
            childAt.clearAnimation();
        }
        rv.removeViewAt(i);
    }

    /**
     * A null client yields null, as does a RemoteException. strArr2 fills the single placeholder
     * in "query = ?".
     */
    @Override
    public Cursor queryProvider(Uri uri, String[] strArr, String[] strArr2) {
        Object obj = this.target;
        if (((ContentProviderClient) obj) == null) {
            return null;
        }
        try {
            return ((ContentProviderClient) obj).query(uri, strArr, "query = ?", strArr2, null, null);
        } catch (RemoteException e) {
            Log.w("FontsProvider", "Unable to query the content provider", e);
            return null;
        }
    }

    /**
     * Type 25 delegates to applyState. Any other type needs a VideoStateHolder target and a
     * VideoAdState argument. With SHOW_VIDEO_FLAG on, the holder's value is copied into the new
     * state's config before apply(), all under the holder's lock.
     */
    @Override
    public void setState(AdState pm) {
        switch (type) {
            case 25:
                applyState(pm);
                return;
            default:
                VideoStateHolder holder = (VideoStateHolder) this.target;
                VideoAdState videoState = (VideoAdState) pm;
                synchronized (holder) {
                    holder.state = videoState;
                    if (((Boolean) zzbd.zzc().matchFlag(AdFlags.SHOW_VIDEO_FLAG)).booleanValue()) {
                        videoState.config.value = holder.value;
                    }
                    holder.state.apply();
                }
        }
    }

    /**
     * A null resource stays null, and theme is not used.
     */
    @Override
    public CachedResource wrapDrawable(CachedResource resource, LoadOptions theme) {
        Resources resources = (Resources) this.target;
        if (resource == null) {
            return null;
        }
        return new DrawableResource(resources, resource);
    }

    /**
     * Type 25 only waits for any applyState holding the box lock to finish. Other types drop the
     * held state under the holder's lock.
     */
    @Override
    public void zza() {
        switch (type) {
            case 25:
                syncTarget();
                return;
            default:
                VideoStateHolder holder = (VideoStateHolder) this.target;
                synchronized (holder) {
                    holder.state = null;
                }
        }
    }

    /**
     * Scales j by lastMinute / 1,000,000 and clamps to [0, count - 1]. For example, j = 2,500,000
     * with lastMinute 30 gives 75, which is cut to 59 when count is 60. With count 0 the result is
     * 0. The product j * lastMinute must fit in a long.
     */
    @Override
    public long clampTime(long j) {
        FrameTiming mi = (FrameTiming) this.target;
        String str = PlatformInfo.DESCRIPTION;
        return Math.max(0L, Math.min((j * mi.lastMinute) / 1000000, mi.count - 1));
    }

    /**
     * Type 22 needs an AdLoadResult, and with SHOW_ERROR_FLAG off nothing is recorded. Type 23
     * logs failures from the listener instead of rethrowing them.
     */
    @Override
    public void runOnDatabase(Object obj) {
        switch (type) {
            case 22:
                AdLoadResult h = (AdLoadResult) obj;
                if (((Boolean) zzbd.zzc().matchFlag(AdFlags.SHOW_ERROR_FLAG)).booleanValue()) {
                    ErrorCodeTracker tracker = (ErrorCodeTracker) this.target;
                    CodeCounter counter = tracker.counter;
                    ResponseDetails details = (ResponseDetails) h.response.info;
                    counter.record(details.code);
                    CodeCounter counter2 = tracker.counter;
                    long l = details.duration;
                    synchronized (counter2.lock) {
                        counter2.value = l;
                    }
                }
                return;
            case 23:
                SQLiteDatabase database = (SQLiteDatabase) obj;
                try {
                    ((AdLoadListener) this.target).zza_2(database);
                } catch (Exception e) {
                    zzo.zzg("Error executing function on offline signal database: ".concat(String.valueOf(e.getMessage())));
                }
                return;
            default:
                ((AdServiceClient) this.target).zzi();
        }
    }

    /**
     * Type 15 wraps an Application. Any other type expects an AndroidCache holding a
     * ContextHolder.
     */
    @Override
    public Object zza_6() {
        switch (type) {
            case 15:
                return new ApplicationService((Application) ((ApplicationHolder) this.target).type);
            default:
                return new ContextService(((ContextHolder) ((AndroidCache) this.target).type).context);
        }
    }

    /**
     * Type 23 only logs. Type 22, with SHOW_ERROR_FLAG on, records a code only when the whole
     * message matches PATTERN, and group 1 is parsed as a decimal int. Other types ignore the
     * error.
     */
    @Override
    public void onError(Throwable th) {
        if (this.type != 22) {
            if (this.type == 23) {
                zzo.zzg("Failed to get offline signal database: ".concat(String.valueOf(th.getMessage())));
            }
        } else if (((Boolean) zzbd.zzc().matchFlag(AdFlags.SHOW_ERROR_FLAG)).booleanValue()) {
            Matcher matcher = ErrorCodeTracker.PATTERN.matcher(th.getMessage());
            if (matcher.matches()) {
                ((ErrorCodeTracker) this.target).counter.record(Integer.parseInt(matcher.group(1)));
            }
        }
    }

    @Override
    public JSONObject zzb_2() {
        return null;
    }

    @Override
    public Iterator matchAll(TextSplitter dd, CharSequence charSequence) {
        CharPredicate predicate = (CharPredicate) this.target;
        return new SplitIterator(charSequence, predicate, 0);
    }

    @Override
    public Fetcher openStream(Uri uri) {
        return new ContentUriFetcher((ContentResolver) this.target, uri, 1);
    }

    @Override
    public Fetcher openAsset(AssetManager assetManager, String str) {
        return new AssetFetcher(assetManager, str, 0);
    }


    /**
     * Type 2 loads from the AssetManager target. Every other type uses a URI loader, and both
     * refer back to this wrapper.
     */
    @Override
    public SourceLoader newLoader(LoaderRegistry ko) {
        switch (type) {
            case 2:
                return new AssetPathLoader(0, (AssetManager) this.target, this);
            default:
                return new UriSourceLoader(this);
        }
    }

    /**
     * Error code 0xc (12). A null message falls back to "Internal show error."
     */
    @Override
    public void zza(Object obj) {
        AdInitException adInitException = (AdInitException) this.target;
        ((ShowCallback) obj).setError(AdErrors.create(0xc, adInitException.getMessage() == null ? "Internal show error." : adInitException.getMessage(), null));
    }
}
