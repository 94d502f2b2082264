/*
 * Holds one target object and an integer type, so that a single class can serve many interfaces.
 * Each interface method casts target to the class it expects, and where several types share a
 * method it switches on type to choose the behavior. The constructors fix the pairing. For
 * example, type 7 pairs with a content provider client used by queryProvider and close, type 25
 * with a result box used by setState and zza, and the int constructor with time buckets read
 * through getHolder. Calling a method whose cast does not match the stored target throws
 * ClassCastException. The mediation callbacks that have bodies share one path: a main-thread
 * check, a log line, then a call forwarded to the callback holder in target.
 */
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
import java.util.concurrent.ExecutorService;
import java.util.regex.Matcher;

import org.json.JSONObject;

public final class AdapterWrapper implements LoaderProvider, Releasable, SignalSource, AssetStreamFactory, ContentQueryClient, StateListener, DataSource, SeekTimeMapper, ApiListener, MediationBannerAdCallback, MediationInterstitialAdCallback, MediationNativeAdCallback, MediationAppOpenAdCallback, ViewCallback, ChangeListener, AdSignalProvider, MenuPresenterCallback, Observer, ServiceCallback {

    /**
     * Chooses the behavior of every method that switches on it. It is fixed at construction, while
     * target can be replaced later.
     */
    public final int type;
    /**
     * Each method casts this to the class it expects. It can be null, as for type 24, or for types
     * 18 and 25 until their constructors assign it.
     */
    public Object target;

    public AdapterWrapper(int type, Object target) {
        this.type = type;
        this.target = target;
    }
    
    /**
     * Type 7, holding an unstable client for the provider of uri. When no provider matches, the
     * client is null, and queryProvider and close treat that as having nothing to work on.
     */
    public AdapterWrapper(Context context, Uri uri) {
        this(7, context.getContentResolver().acquireUnstableContentProviderClient(uri));
    }


    /**
     * Type 1, holding an array of nine floats. toString reports a name only for this type.
     */
    public static final AdapterWrapper BRADFORD_ADAPTER = new AdapterWrapper(1, new float[]{0.8951f, -0.7502f, 0.0389f, 0.2664f, 1.7135f, -0.0685f, -0.1614f, 0.0367f, 1.0296f});


    public static AdapterWrapper instance;
    
    /**
     * Lazily creates one shared type 0 instance. Because 0 falls to the default branch of the int
     * constructor, its target is a fresh TimeBuckets. Being synchronized keeps two first callers
     * from each creating an instance.
     */
    public static synchronized AdapterWrapper getInstance() {
        if (instance == null) {
            instance = new AdapterWrapper(0);
        }
        return instance;
    }
    

    /**
     * Type 18: wraps each input in a MapSourceHolder and builds a chain of memoized suppliers. The
     * same adConfig and requestConfig suppliers feed both the SignalBuilder and the SignalFactory,
     * and the builder supplier is passed into the factory. Only the final factory supplier is kept
     * as target.
     */
    public AdapterWrapper(AdRequestContext requestContext, Context context, String adUnitId, zzr adParcel) {
        this(18, null);
        MapSourceHolder contextSource = MapSourceHolder.create(context);
        MapSourceHolder adParcelSource = MapSourceHolder.create(adParcel);
        MapSourceHolder adUnitSource = MapSourceHolder.create(adUnitId);
        ObjectSupplier adUnitConfig = requestContext.adUnitConfig;
        ObjectSupplier adConfig = ObjectSupplier.memoize(new AdConfigProvider(adUnitConfig, 23));
        ObjectSupplier requestConfig = ObjectSupplier.memoize(new RequestInfoProvider(requestContext.requestInfo, 6));
        ObjectSupplier builder = ObjectSupplier.memoize(new SignalBuilder(contextSource, requestContext.clock, requestContext.sourceHolder, adConfig, requestConfig));
        this.target = ObjectSupplier.memoize(new SignalFactory(contextSource, adParcelSource, adUnitSource, builder, adConfig, requestConfig, requestContext.autoEventsModel, requestContext.policy, adUnitConfig));
    }

    /**
     * Type 25. A null box throws NullPointerException before target is set.
     */
    public AdapterWrapper(CoroutineResultBox box) {
        this(25, null);
        Objects.requireNonNull(box);
        this.target = box;
    }


    /**
     * zza calls this for type 25. Entering the monitor blocks until any thread inside applyState
     * on the same box has left it.
     */
    private void syncTarget() {
        CoroutineResultBox box = (CoroutineResultBox) this.target;
        // Only acquires and releases the box's monitor.
        synchronized (box) {
        }
    }

    private void ignoreFailure(Throwable error) {
    }

    /**
     * Type 23: the listener becomes target, and runOnDatabase passes the offline signal database
     * to it.
     */
    public AdapterWrapper(OfflineSignalHelper helper, AdLoadListener listener) {
        this(23, listener);
    }



    public AdapterWrapper(EditText editText) {
        this(6, new ObjectPool(editText));
    }

    /**
     * Synchronized on this wrapper, not on the buckets. Throws ClassCastException unless target is
     * a TimeBuckets, as it is after the int constructor's default branch.
     */
    public synchronized TimeBuckets getHolder() {
        return (TimeBuckets) this.target;
    }

    public static AdapterWrapper fromBytes(byte[] bytes) {
        return new AdapterWrapper(29, ImmutableBytes.create(bytes));
    }

    @Override
    public JSONObject zza_2() {
        return null;
    }

    @Override
    public void close() {
        // A null client does nothing. Any failure from the cast, close, shutdown or release
        // propagates as thrown, checked exceptions included, through rethrowUnchecked.
        try {
            ContentProviderClient contentProviderClient = (ContentProviderClient) target;
            if (contentProviderClient != null) {
                if (target instanceof AutoCloseable) {
                    ((AutoCloseable) target).close();
                } else if (target instanceof ExecutorService) {
                    ExecutorHelper.shutdown((ExecutorService) target);
                } else {
                    contentProviderClient.release();
                }
            }
        } catch (Throwable error) {
            throw rethrowUnchecked(error);
        }
    }

    /**
     * Stores the payload and applies the state while holding the box's monitor, so syncTarget
     * waits for both steps. The payload is set before apply runs.
     */
    private void applyState(AdState state) {
        CoroutineResultBox box = (CoroutineResultBox) this.target;
        synchronized (box) {
            box.value = state.payload;
            state.apply();
        }
    }

    /**
     * Type 29 with length random bytes. A length of 0 gives an empty array, and a negative length
     * throws NegativeArraySizeException.
     */
    public static AdapterWrapper createRandom(int length) {
        byte[] bytes = new byte[length];
        ((SecureRandom) SecureRandomHolder.kind.get()).nextBytes(bytes);
        return new AdapterWrapper(29, ImmutableBytes.create(bytes));
    }

    /**
     * Type 8 gets a SparseArray with initial capacity 10, type 24 keeps a null target, and every
     * other type gets new TimeBuckets.
     */
    public AdapterWrapper(int type) {
        this(type, null);
        switch (type) {
            case 8:
                this.target = new SparseArray(10);
                break;
            case 24:
                break;
            default: {
                TimeBuckets buckets = new TimeBuckets();
                buckets.slowIndex = 0L;
                buckets.fastIndex = 0L;
                // Both start times come from one elapsedRealtime reading. For example, 1,234,567
                // ms gives a slow start of 1,200,000 and a fast start of 1,234,000.
                synchronized (buckets) {
                    long elapsedRealtime = SystemClock.elapsedRealtime();
                    // 288 buckets of five minutes each, aligned to a five-minute boundary
                    buckets.slowBucketStart = elapsedRealtime / 300000L * 300000L;
                    ArrayList slowBuckets = new ArrayList<>();
                    // 288 buckets of 300,000 ms cover 86,400,000 ms, which is one day.
                    for (int k = 0; k < 288; k++) {
                        slowBuckets.add(new TimeBucket());
                    }
                    buckets.slowBuckets = slowBuckets;
                    // 288 buckets of one second each, aligned to a full second
                    buckets.fastBucketStart = elapsedRealtime / 1000L * 1000L;
                    ArrayList fastBuckets = new ArrayList<>();
                    // 288 buckets of one second cover 288 seconds.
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
     * Like the other callbacks that have bodies, this runs the main-thread check, logs, and
     * forwards to the AdCallbackHolder in target. A RemoteException from that call is logged, not
     * thrown.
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
     * Mute and unmute are accepted without forwarding anything.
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
     * "throw rethrowUnchecked(error)" at call sites.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable error) throws T {
        throw (T) error;
    }

    @Override
    public String toString() {
        // Only type 1 has a name. Every other type falls back to Object's default form.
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
        // Logs the code, message and domain before forwarding adError.zza() to the holder.
        zzo.zzj("Mediation ad failed to show: Error Code = " + adError.getCode() + ". Error Message = " + adError.getMessage() + " Error Domain = " + adError.getDomain());
        try {
            ((AdCallbackHolder) this.target).onAdFailedToShow(adError.zza());
        } catch (RemoteException e) {
            zzo.zzl("#007 Could not call remote method.", e);
        }
    }

    @Override
    public void onAdFailedToShow(String message) {
        MainThreadChecks.checkMainThread("#008 Must be called on the main UI thread.");
        zzo.zze("Adapter called onAdFailedToShow.");
        // String.valueOf turns a null message into "null" for the log, but the raw message, null
        // or not, is what gets forwarded.
        zzo.zzj("Mediation ad failed to show: ".concat(String.valueOf(message)));
        try {
            ((AdCallbackHolder) this.target).onAdFailedToShowMessage(message);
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

    @Override
    public WindowInsetsWrapper onApplyWindowInsets(View view, WindowInsetsWrapper insets) {
        InsetsImpl impl = insets.impl;
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) this.target;
        // When the insets equal the stored ones, every update and the layout request are skipped.
        if (!Objects.equals(coordinatorLayout.ﾣￂﾢﾶﾈﾀﾢﾰﾚￂ, insets)) {
            coordinatorLayout.ﾣￂﾢﾶﾈﾀﾢﾰﾚￂ = insets;
            boolean hasTopInset = insets.getTopInset() > 0;
            coordinatorLayout.ﾣￏￂﾢﾂﾢﾢￃﾶￏ = hasTopInset;
            // The layout skips drawing only when there is no top inset and no background.
            coordinatorLayout.setWillNotDraw(!hasTopInset && coordinatorLayout.getBackground() == null);
            if (!impl.isConsumed()) {
                int childCount = coordinatorLayout.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child = coordinatorLayout.getChildAt(i);
                    if (child.getFitsSystemWindows() && ((BehaviorLayoutParams) child.getLayoutParams()).behavior != null && impl.isConsumed()) {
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

    @Override
    public void zzc() {
        EditTextHolder viewHolder = ((NativeAdViewHolder) this.target).view;
        // A null view does nothing. The removal runs under the view holder's monitor.
        if (viewHolder != null) {
            synchronized (viewHolder) {
                viewHolder.widget.remove("_videoMediaView");
            }
        }
    }

    /**
     * When a child exists at index, its animation is cleared before removal. removeViewAt runs
     * either way.
     */
    public void removeChildAt(int index) {
        RecyclerView recyclerView = (RecyclerView) this.target;
        View child = recyclerView.getChildAt(index);
        if (child != null) {
            RecyclerView.ﾢￃﾀￃﾀￂﾥﾗﾢﾬ(child);
            child.clearAnimation();
        }
        recyclerView.removeViewAt(index);
    }

    /**
     * A null client yields null, as does a RemoteException. selectionArgs fills the single
     * placeholder in "query = ?".
     */
    @Override
    public Cursor queryProvider(Uri uri, String[] projection, String[] selectionArgs) {
        if (target == null) {
            return null;
        }
        try {
            // The last two arguments give no sort order and no cancellation signal.
            return ((ContentProviderClient) target).query(uri, projection, "query = ?", selectionArgs, null, null);
        } catch (RemoteException e) {
            Log.w("FontsProvider", "Unable to query the content provider", e);
            return null;
        }
    }

    @Override
    public void setState(AdState state) {
        switch (type) {
            case 25:
                applyState(state);
                return;
            default:
                // Other types need a VideoStateHolder target and a VideoAdState argument. Under
                // the holder's monitor, the new state replaces the old one. When the video flag is
                // on, the holder's value is copied into the state's config, and then the state is
                // applied.
                VideoStateHolder holder = (VideoStateHolder) this.target;
                VideoAdState videoState = (VideoAdState) state;
                synchronized (holder) {
                    holder.state = videoState;
                    if (((Boolean) zzbd.zzc().matchFlag(AdFlags.SHOW_VIDEO_FLAG)).booleanValue()) {
                        videoState.config.value = holder.value;
                    }
                    holder.state.apply();
                }
        }
    }

    @Override
    public CachedResource wrapDrawable(CachedResource resource, LoadOptions theme) {
        Resources resources = (Resources) this.target;
        // A null resource gives null. Otherwise the Resources held in target are paired with it.
        if (resource == null) {
            return null;
        }
        return new DrawableResource(resources, resource);
    }

    @Override
    public void zza() {
        switch (type) {
            case 25:
                syncTarget();
                return;
            default:
                // Other types clear the holder's state under its monitor, the same lock that
                // setState takes.
                VideoStateHolder holder = (VideoStateHolder) this.target;
                synchronized (holder) {
                    holder.state = null;
                }
        }
    }

    /**
     * Scales time by lastMinute / 1,000,000 and clamps to [0, count - 1]. For example, time =
     * 2,500,000 with lastMinute 30 gives 75, which is cut to 59 when count is 60. With count 0 the
     * result is 0. The product time * lastMinute must fit in a long.
     */
    @Override
    public long clampTime(long time) {
        FrameTiming timing = (FrameTiming) this.target;
        return Math.max(0L, Math.min((time * timing.lastMinute) / 1000000, timing.count - 1));
    }

    @Override
    public void runOnDatabase(Object argument) {
        switch (type) {
            case 22:
                // Type 22 acts only when the error flag is on. It records the response's code,
                // then stores its duration under the counter's lock.
                AdLoadResult result = (AdLoadResult) argument;
                if (((Boolean) zzbd.zzc().matchFlag(AdFlags.SHOW_ERROR_FLAG)).booleanValue()) {
                    CodeCounter counter = ((ErrorCodeTracker) this.target).counter;
                    ResponseDetails details = (ResponseDetails) result.response.info;
                    counter.record(details.code);
                    synchronized (counter.lock) {
                        counter.value = details.duration;
                    }
                }
                return;
            case 23:
                // Any Exception from the listener is logged with its message and is not rethrown.
                try {
                    ((AdLoadListener) this.target).zza_2((SQLiteDatabase) argument);
                } catch (Exception e) {
                    zzo.zzg("Error executing function on offline signal database: ".concat(String.valueOf(e.getMessage())));
                }
                return;
            // Other types ignore the argument and call the service client in target.
            default:
                ((AdServiceClient) this.target).zzi();
        }
    }

    @Override
    public Object zza_6() {
        switch (type) {
            // Type 15 builds an ApplicationService from the holder's type field cast to
            // Application. Other types read the context from the ContextHolder inside the
            // AndroidCache.
            case 15:
                return new ApplicationService((Application) ((ApplicationHolder) this.target).type);
            default:
                return new ContextService(((ContextHolder) ((AndroidCache) this.target).type).context);
        }
    }

    /**
     * Type 23 logs the message. Type 22, with the error flag on, records the number in group 1
     * only when the whole message matches ErrorCodeTracker.PATTERN. Other types ignore the error.
     */
    @Override
    public void onError(Throwable error) {
        if (this.type != 22) {
            if (this.type == 23) {
                zzo.zzg("Failed to get offline signal database: ".concat(String.valueOf(error.getMessage())));
            }
        } else if (((Boolean) zzbd.zzc().matchFlag(AdFlags.SHOW_ERROR_FLAG)).booleanValue()) {
            Matcher matcher = ErrorCodeTracker.PATTERN.matcher(error.getMessage());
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
    public Iterator matchAll(TextSplitter splitter, CharSequence text) {
        // The iterator walks text using the predicate held in target, starting at position 0.
        return new SplitIterator(text, (CharPredicate) this.target, 0);
    }

    /**
     * Uses the ContentResolver in target, whereas openAsset takes its AssetManager from the
     * argument.
     */
    @Override
    public Fetcher openStream(Uri uri) {
        return new ContentUriFetcher((ContentResolver) this.target, uri, 1);
    }

    @Override
    public Fetcher openAsset(AssetManager assetManager, String path) {
        return new AssetFetcher(assetManager, path, 0);
    }


    @Override
    public SourceLoader newLoader(LoaderRegistry registry) {
        // Type 2 passes its AssetManager and this wrapper to an AssetPathLoader. Other types wrap
        // this wrapper in a UriSourceLoader.
        switch (type) {
            case 2:
                return new AssetPathLoader(0, (AssetManager) this.target, this);
            default:
                return new UriSourceLoader(this);
        }
    }

    /**
     * Reports error code 12 (0xc) to the ShowCallback with the stored exception's message, or with
     * "Internal show error." when that message is null.
     */
    @Override
    public void zza(Object callback) {
        AdInitException adInitException = (AdInitException) this.target;
        ((ShowCallback) callback).setError(AdErrors.create(0xc, adInitException.getMessage() == null ? "Internal show error." : adInitException.getMessage(), null));
    }
}
