/*
 * A single class takes on one of many unrelated roles, chosen by the int kind that each
 * constructor sets. Each constructor fills two untyped slots, primary and secondary, and each
 * method casts them to the types its role needs, so a call made on a holder built for a different
 * role fails with ClassCastException. The roles include forwarding native ad events and mediation
 * load results, showing a consent form, holding gradient colors and positions, padding a card, and
 * tracking items in two pools. Others are evaluating script calls through operator groups keyed by
 * code, running ordered callables against an owner's snapshot, and building a "Name{a=b, ...}"
 * string.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.media.MediaCodec;
import android.os.Handler;
import android.os.RemoteException;
import android.view.View;

import androidx.cardview.widget.CardView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.internal.client.zzbd;
import com.google.android.gms.ads.internal.util.client.zzo;
import com.google.android.gms.ads.internal.zzv;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationAppOpenAd;
import com.google.android.gms.ads.mediation.MediationNativeListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventAdapter;
import com.google.android.gms.ads.mediation.customevent.CustomEventNativeListener;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.common.api.Status;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.UserMessagingPlatform;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.WeakHashMap;

/**
 * Many callback interfaces are implemented here, but each one works only when the constructor
 * stored the matching pair of objects in primary and secondary.
 */
public class MultiTypeHolder implements UnitProvider, AdDispatcher, UserMessagingPlatform.OnConsentFormLoadSuccessListener, MediationAdLoadCallback, CustomEventNativeListener, MenuPresenterCallback, NativeAd.OnNativeAdLoadedListener, OmidErrorListener, ViewForwarder, AdMarker {
    // selects which role this holder plays
    public final int kind;
    /**
     * primary is the only slot that is not final; the CardView constructor never assigns it, so it
     * stays null for kind 2.
     */
    public Object primary;
    public final Object secondary;

    /**
     * The five ad-event callbacks below log, then forward to the MediationNativeListener in
     * secondary and pass the CustomEventAdapter in primary as the source. Only holders built
     * through the three- or four-argument constructor with that pair can serve them.
     */
    @Override
    public void onAdClicked() {
        zzo.zze("Custom event adapter called onAdClicked.");
        ((MediationNativeListener) this.secondary).onAdClicked((CustomEventAdapter) this.primary);
    }

    @Override
    public void onAdClosed() {
        zzo.zze("Custom event adapter called onAdClosed.");
        ((MediationNativeListener) this.secondary).onAdClosed((CustomEventAdapter) this.primary);
    }

    @Override
    public void onAdImpression() {
        zzo.zze("Custom event adapter called onAdImpression.");
        ((MediationNativeListener) this.secondary).onAdImpression((CustomEventAdapter) this.primary);
    }

    @Override
    public void onAdLeftApplication() {
        zzo.zze("Custom event adapter called onAdLeftApplication.");
        ((MediationNativeListener) this.secondary).onAdLeftApplication((CustomEventAdapter) this.primary);
    }

    @Override
    public void onAdOpened() {
        zzo.zze("Custom event adapter called onAdOpened.");
        ((MediationNativeListener) this.secondary).onAdOpened((CustomEventAdapter) this.primary);
    }

    /**
     * Kind 21 keeps the CryptoInfo in primary and a freshly created pattern object in secondary.
     */
    public MultiTypeHolder(MediaCodec.CryptoInfo cryptoInfo) {
        this.kind = 21;
        this.primary = cryptoInfo;
        this.secondary = CryptoPatternFactory.create();
    }

    public MultiTypeHolder(CardView cardView) {
        this.kind = 2;
        this.secondary = cardView;
    }

    /**
     * Kind 5 with a target: setValues fills the TextLayout in primary, and getSource hands back
     * this target.
     */
    public MultiTypeHolder(Target target) {
        this.kind = 5;
        this.primary = new TextLayout();
        this.secondary = target;
    }

    /**
     * Every call overwrites the same TextLayout instance, so values from an earlier call are not
     * kept. The returned object is the target in secondary, not the layout.
     */
    public Object setValues(float start, float end, Object startValue, Object endValue, float linearProgress, float interpolatedProgress, float overallProgress) {
        TextLayout textLayout = (TextLayout) this.primary;
        textLayout.start = start;
        textLayout.end = end;
        textLayout.startValue = startValue;
        textLayout.endValue = endValue;
        textLayout.linearProgress = linearProgress;
        textLayout.interpolatedProgress = interpolatedProgress;
        textLayout.overallProgress = overallProgress;
        return getSource(textLayout);
    }

    /**
     * Kinds 3, 5, 8, 9, 10, 11 and 24 get dedicated slot contents; every other kind falls to the
     * default branch with two empty Rects. Kind 5 built here leaves secondary null, so getSource
     * returns null.
     */
    public MultiTypeHolder(int kind) {
        this.kind = kind;
        switch (kind) {
            case 3:
                this.primary = new ObjectPool(12);
                this.secondary = new ObjectPool(12);
                return;
            case 5:
                this.primary = new TextLayout();
                this.secondary = null;
                return;
            case 8:
                this.primary = new KeyedPool(22);
                this.secondary = new PoolIndex();
                return;
            case 9:
                // dispatchStatus locks on these synchronized maps and copies them. The weak keys
                // let entries go once nothing else refers to a key.
                this.primary = Collections.synchronizedMap(new WeakHashMap());
                this.secondary = Collections.synchronizedMap(new WeakHashMap());
                return;
            case 10: {
                // 512 is only the starting capacity and the buffer grows. Everything written
                // through the DataOutputStream in secondary lands in the ByteArrayOutputStream in
                // primary.
                ByteArrayOutputStream stream = new ByteArrayOutputStream(512);
                this.primary = stream;
                this.secondary = new DataOutputStream(stream);
                return;
            }
            case 11: {
                // primary must hold the HashMap before any registerOperators call, because that
                // method puts entries into it.
                this.primary = new HashMap();
                // Group 6 is never registered. evaluate uses it as the fallback for any call name
                // that has no entry in the map.
                this.secondary = new OperatorGroup(6);
                OperatorGroup operatorGroup = new OperatorGroup(0);
                operatorGroup.operators.add(OperatorType.BITWISE_AND);
                operatorGroup.operators.add(OperatorType.BITWISE_LEFT_SHIFT);
                operatorGroup.operators.add(OperatorType.BITWISE_NOT);
                operatorGroup.operators.add(OperatorType.BITWISE_OR);
                operatorGroup.operators.add(OperatorType.BITWISE_RIGHT_SHIFT);
                operatorGroup.operators.add(OperatorType.BITWISE_UNSIGNED_RIGHT_SHIFT);
                operatorGroup.operators.add(OperatorType.BITWISE_XOR);
                // registerOperators keys each group by operator code, so if two operator types
                // share a code, the group registered later replaces the earlier one.
                registerOperators(operatorGroup);
                OperatorGroup operatorGroup2 = new OperatorGroup(1);
                operatorGroup2.operators.add(OperatorType.EQUALS);
                operatorGroup2.operators.add(OperatorType.GREATER_THAN);
                operatorGroup2.operators.add(OperatorType.GREATER_THAN_EQUALS);
                operatorGroup2.operators.add(OperatorType.IDENTITY_EQUALS);
                operatorGroup2.operators.add(OperatorType.IDENTITY_NOT_EQUALS);
                operatorGroup2.operators.add(OperatorType.LESS_THAN);
                operatorGroup2.operators.add(OperatorType.LESS_THAN_EQUALS);
                operatorGroup2.operators.add(OperatorType.NOT_EQUALS);
                registerOperators(operatorGroup2);
                OperatorGroup operatorGroup3 = new OperatorGroup(2);
                operatorGroup3.operators.add(OperatorType.APPLY);
                operatorGroup3.operators.add(OperatorType.BLOCK);
                operatorGroup3.operators.add(OperatorType.BREAK);
                operatorGroup3.operators.add(OperatorType.CASE);
                operatorGroup3.operators.add(OperatorType.DEFAULT);
                operatorGroup3.operators.add(OperatorType.CONTINUE);
                operatorGroup3.operators.add(OperatorType.DEFINE_FUNCTION);
                operatorGroup3.operators.add(OperatorType.FN);
                operatorGroup3.operators.add(OperatorType.IF);
                operatorGroup3.operators.add(OperatorType.QUOTE);
                operatorGroup3.operators.add(OperatorType.RETURN);
                operatorGroup3.operators.add(OperatorType.SWITCH);
                operatorGroup3.operators.add(OperatorType.TERNARY);
                registerOperators(operatorGroup3);
                OperatorGroup operatorGroup4 = new OperatorGroup(3);
                operatorGroup4.operators.add(OperatorType.AND);
                operatorGroup4.operators.add(OperatorType.NOT);
                operatorGroup4.operators.add(OperatorType.OR);
                registerOperators(operatorGroup4);
                OperatorGroup operatorGroup5 = new OperatorGroup(4);
                operatorGroup5.operators.add(OperatorType.FOR_IN);
                operatorGroup5.operators.add(OperatorType.FOR_IN_CONST);
                operatorGroup5.operators.add(OperatorType.FOR_IN_LET);
                operatorGroup5.operators.add(OperatorType.FOR_LET);
                operatorGroup5.operators.add(OperatorType.FOR_OF);
                operatorGroup5.operators.add(OperatorType.FOR_OF_CONST);
                operatorGroup5.operators.add(OperatorType.FOR_OF_LET);
                operatorGroup5.operators.add(OperatorType.WHILE);
                registerOperators(operatorGroup5);
                OperatorGroup operatorGroup6 = new OperatorGroup(5);
                operatorGroup6.operators.add(OperatorType.ADD);
                operatorGroup6.operators.add(OperatorType.DIVIDE);
                operatorGroup6.operators.add(OperatorType.MODULUS);
                operatorGroup6.operators.add(OperatorType.MULTIPLY);
                operatorGroup6.operators.add(OperatorType.NEGATE);
                operatorGroup6.operators.add(OperatorType.POST_DECREMENT);
                operatorGroup6.operators.add(OperatorType.POST_INCREMENT);
                operatorGroup6.operators.add(OperatorType.PRE_DECREMENT);
                operatorGroup6.operators.add(OperatorType.PRE_INCREMENT);
                operatorGroup6.operators.add(OperatorType.SUBTRACT);
                registerOperators(operatorGroup6);
                OperatorGroup operatorGroup7 = new OperatorGroup(7);
                operatorGroup7.operators.add(OperatorType.ASSIGN);
                operatorGroup7.operators.add(OperatorType.CONST);
                operatorGroup7.operators.add(OperatorType.CREATE_ARRAY);
                operatorGroup7.operators.add(OperatorType.CREATE_OBJECT);
                operatorGroup7.operators.add(OperatorType.EXPRESSION_LIST);
                operatorGroup7.operators.add(OperatorType.GET);
                operatorGroup7.operators.add(OperatorType.GET_INDEX);
                operatorGroup7.operators.add(OperatorType.GET_PROPERTY);
                operatorGroup7.operators.add(OperatorType.NULL);
                operatorGroup7.operators.add(OperatorType.SET_PROPERTY);
                operatorGroup7.operators.add(OperatorType.TYPEOF);
                operatorGroup7.operators.add(OperatorType.UNDEFINED);
                operatorGroup7.operators.add(OperatorType.VAR);
                registerOperators(operatorGroup7);
                return;
            }
            // applyToAll runs the callables in these maps in ascending key order.
            case 24:
                this.primary = new TreeMap();
                this.secondary = new TreeMap();
                return;
            default:
                this.primary = new Rect();
                this.secondary = new Rect();
                return;
        }
    }

    /**
     * This overload stores first in primary and second in secondary. The three-argument overload
     * takes them in the opposite order. The boolean is not read.
     */
    public MultiTypeHolder(int kind, Object first, Object second, boolean unused) {
        this.kind = kind;
        this.primary = first;
        this.secondary = second;
    }

    @Override
    public void bindCallback(Object registry, Callback3 callback) {
        ((ListenerRegistry) registry).register((ViewRef) this.secondary, new AdapterBridge(callback, ((ContextSource) this.primary).views));
    }

    /**
     * The argument order is reversed relative to the four-argument constructor: first goes to
     * secondary and second to primary.
     */
    public MultiTypeHolder(int kind, Object first, Object second) {
        this.kind = kind;
        this.secondary = first;
        this.primary = second;
    }

    /**
     * Kind 6: secondary supplies the class name that heads toString, and primary collects the
     * "name=value" strings added by addParameter.
     */
    public MultiTypeHolder(Object instance) {
        this.kind = 6;
        this.secondary = instance;
        this.primary = new ArrayList();
    }

    public MultiTypeHolder(FormatSource formatSource, int[] values) {
        this.kind = 20;
        this.primary = FormatReader.read(formatSource);
        this.secondary = values;
    }

    /**
     * Through the three-argument constructor, the key source ends up in secondary and its resolved
     * value in primary, with kind 0.
     */
    public static MultiTypeHolder forSource(KeySource keySource) {
        return new MultiTypeHolder(0, keySource, KeyLookup.resolve(keySource.getKey()));
    }

    /**
     * Returns true if either pool's item set is non-empty; secondary is checked first.
     */
    public boolean hasPendingItems() {
        return !((ItemSet) ((ObjectPool) this.secondary).items).isEmpty() || !((ItemSet) ((ObjectPool) this.primary).items).isEmpty();
    }

    /**
     * Each side passed on is the requested padding plus the matching side of the card's stored
     * Rect. For example, left = 8 with rect.left = 4 gives 12.
     */
    public void setCardPadding(int left, int top, int right, int bottom) {
        CardView cardView = (CardView) this.secondary;
        // The requested values are stored unchanged in one of the card's Rects before the summed
        // values are applied.
        cardView.ﾢﾀￃﾚﾄﾰﾢﾗﾈ.set(left, top, right, bottom);
        Rect rect = cardView.ﾢﾀￂￂﾢﾚﾷﾶﾬﾄ;
        CardView.ﾰﾀﾥﾬﾜﾀﾗￏﾢ(cardView, left + rect.left, top + rect.top, right + rect.right, bottom + rect.bottom);
    }

    @Override
    public void onConsentFormLoadSuccess(ConsentForm consentForm) {
        // primary must be the Activity that shows the form, and secondary the dismissal listener.
        consentForm.show((Activity) this.primary, (ConsentForm.OnConsentFormDismissedListener) this.secondary);
    }

    /**
     * sessionOwner is not stored. getUnit returns adUnit, and initialize uses the session inside
     * sessionHolder.
     */
    public MultiTypeHolder(SessionOwner sessionOwner, SessionHolder sessionHolder, AdUnit adUnit) {
        this.kind = 18;
        this.secondary = adUnit;
        this.primary = sessionHolder;
    }

    @Override
    public Object onSuccess(Object ad) {
        AdCallbackHolder adCallbackHolder = (AdCallbackHolder) this.primary;
        // The ad is stored on the wrapper before notifyLoaded runs. A RemoteException is only
        // logged, and the method still returns a kind-17 wrapper around the same callback holder.
        try {
            ((AdWrapper) this.secondary).appOpenAd = (MediationAppOpenAd) ad;
            adCallbackHolder.notifyLoaded();
        } catch (RemoteException e) {
            zzo.zzh("", e);
        }
        return new AdapterWrapper(17, adCallbackHolder);
    }

    @Override
    public void onFailure(AdError adError) {
        // The callback holder receives the error, then the status, then the code. If one call
        // throws RemoteException, the rest are skipped and the exception is only logged. The class
        // name is joined to "failed" with no space.
        try {
            zzo.zze(((AdWrapper) this.secondary).kind.getClass().getCanonicalName() + "failed to load mediation ad: ErrorCode = " + adError.getCode() + ". ErrorMessage = " + adError.getMessage() + ". ErrorDomain = " + adError.getDomain());
            AdCallbackHolder adCallbackHolder = (AdCallbackHolder) this.primary;
            adCallbackHolder.setError(adError.zza());
            adCallbackHolder.setStatus(adError.getCode(), adError.getMessage());
            adCallbackHolder.setErrorCode(adError.getCode());
        } catch (RemoteException e) {
            zzo.zzh("", e);
        }
    }

    @Override
    public void onFailure(String message) {
        // Unlike the AdError variant, this sets no error object and uses 0 as both the status code
        // and the error code.
        try {
            zzo.zze(((AdWrapper) this.secondary).kind.getClass().getCanonicalName() + "failed to loaded mediation ad: " + message);
            AdCallbackHolder adCallbackHolder = (AdCallbackHolder) this.primary;
            adCallbackHolder.setStatus(0, message);
            adCallbackHolder.setErrorCode(0);
        } catch (RemoteException e) {
            zzo.zzh("", e);
        }
    }

    @Override
    public void onNativeAdLoaded(NativeAd nativeAd) {
        ((AdCallback) this.primary).onAdLoaded(nativeAd, (String) this.secondary);
    }

    /**
     * The array sizes come from colors, so positions needs at least that many entries or get
     * throws IndexOutOfBoundsException, and any extra positions are ignored. For example, colors
     * [c1, c2] with positions [0.0, 1.0, 0.5] give arrays of length 2.
     */
    public MultiTypeHolder(ArrayList<Integer> colors, ArrayList<Float> positions) {
        this.kind = 4;
        int size = colors.size();
        this.primary = new int[size];
        this.secondary = new float[size];
        for (int i = 0; i < size; i++) {
            ((int[]) this.primary)[i] = colors.get(i).intValue();
            ((float[]) this.secondary)[i] = positions.get(i).floatValue();
        }
    }

    @Override
    public String toString() {
        // Holders of any kind other than 6 use Object's default form.
        if (kind != 6) {
            return super.toString();
        }
        StringBuilder sb = new StringBuilder(100);
        sb.append(this.secondary.getClass().getSimpleName());
        sb.append('{');
        ArrayList entries = (ArrayList) this.primary;
        int size = entries.size();
        // The separator is skipped after the last entry. For example, class Foo with entries "a=1"
        // and "b=2" gives "Foo{a=1, b=2}", and no entries gives "Foo{}".
        for (int i = 0; i < size; i++) {
            sb.append((String) entries.get(i));
            if (i < size - 1) {
                sb.append(", ");
            }
        }
        sb.append('}');
        return sb.toString();
    }

    /**
     * Two colors are placed at positions 0 and 1.
     */
    public MultiTypeHolder(int startColor, int endColor) {
        this.kind = 4;
        this.primary = new int[]{startColor, endColor};
        this.secondary = new float[]{0.0f, 1.0f};
    }

    /**
     * The center color sits exactly halfway, at 0.5.
     */
    public MultiTypeHolder(int startColor, int centerColor, int endColor) {
        this.kind = 4;
        this.primary = new int[]{startColor, centerColor, endColor};
        this.secondary = new float[]{0.0f, 0.5f, 1.0f};
    }

    @Override
    public AdUnit getUnit() {
        return (AdUnit) this.secondary;
    }

    @Override
    public void dispatchAd(Object sink) {
        // The target and event come from the holder in primary; secondary is passed on as the
        // Throwable.
        AdEventHolder holder = (AdEventHolder) this.primary;
        ((AdEventSink) sink).onEvent((AdTarget) holder.target, holder.event, (Throwable) this.secondary);
    }

    @Override
    public void onOmidError(Throwable error) {
        // The error is logged only when the flag reads true; otherwise it is dropped.
        if (((Boolean) zzbd.zzc().get(AdFlags.omidFlag)).booleanValue()) {
            zzv.zzp().logError("omid native display exp", error);
        }
    }

    public MultiTypeHolder(LinkedHashMap map) {
        this.kind = 7;
        // The map passed in is copied rather than kept. A null map gives an empty LinkedHashMap,
        // and secondary always starts empty.
        this.primary = map != null ? MapCopier.copy(map) : new LinkedHashMap();
        this.secondary = new LinkedHashMap();
    }

    /**
     * Nothing is ever removed here. When state is true the item goes into both pools. When it is
     * false the item goes only into secondary, and only if primary does not already contain it;
     * for example, an item already in primary with state false causes no change.
     */
    public void updateMembership(Item item, boolean state) {
        ObjectPool objectPool = (ObjectPool) this.secondary;
        if (state) {
            ((ObjectPool) this.primary).add(item);
            objectPool.add(item);
        } else if (!((ItemSet) ((ObjectPool) this.primary).items).contains(item)) {
            objectPool.add(item);
        }
    }

    @Override
    public void initialize(boolean enabled, Context context, Config config) throws AdInitException {
        try {
            AdSession2 session = ((SessionHolder) this.primary).session;
            // setEnabled runs before the client is initialized, so it stays applied even if
            // initialization then fails.
            session.setEnabled(enabled);
            try {
                session.client.initialize(new ContextInfo(context));
            } catch (Throwable e) {
                throw new ServiceException(e);
            }
        } catch (ServiceException e2) {
            throw new AdInitException(e2.getCause());
        }
    }

    /**
     * Each map is copied under its own lock, so the callbacks run on copies without holding either
     * lock, and changes to the maps during a callback cannot disturb the loop. Values are Booleans
     * that pick which entries get notified, and passing all = true notifies every entry.
     */
    public void dispatchStatus(boolean all, Status status) {
        HashMap firstCopy;
        HashMap secondCopy;
        synchronized (this.primary) {
            firstCopy = new HashMap((Map) this.primary);
        }
        synchronized (this.secondary) {
            secondCopy = new HashMap((Map) this.secondary);
        }
        for (Map.Entry entry : (Set<Map.Entry>) firstCopy.entrySet()) {
            if (all || ((Boolean) entry.getValue()).booleanValue()) {
                // keys of the first map cannot be handled here
                entry.getKey().getClass();
                throw new ClassCastException();
            }
        }
        for (Map.Entry entry : (Set<Map.Entry>) secondCopy.entrySet()) {
            if (all || ((Boolean) entry.getValue()).booleanValue()) {
                ((Listener3) entry.getKey()).onResult(new StatusResult(status));
            }
        }
    }

    /**
     * Each operator in the group is keyed by the decimal string of its code; for example, code 12
     * becomes "12".
     */
    public void registerOperators(OperatorGroup operatorGroup) {
        Iterator<OperatorType> it = operatorGroup.operators.iterator();
        while (it.hasNext()) {
            ((HashMap) this.primary).put(Integer.valueOf(it.next().code).toString(), operatorGroup);
        }
    }

    /**
     * Non-call values return unchanged after validation. A call's name matches a group only if it
     * equals the decimal code string it was registered under.
     */
    public ScriptValue evaluate(Environment2 environment, ScriptValue value) {
        Dispatcher.validate(environment);
        if (!(value instanceof FunctionCall)) {
            return value;
        }
        FunctionCall call = (FunctionCall) value;
        String name = call.name;
        HashMap groups = (HashMap) this.primary;
        OperatorGroup operatorGroup = groups.containsKey(name) ? (OperatorGroup) groups.get(name) : (OperatorGroup) this.secondary;
        // The group receives the name too, so a single group can tell its operators apart.
        return operatorGroup.apply(name, environment, call.args);
    }

    /**
     * The value is converted with String.valueOf, so null becomes "null". The entry reads as
     * name=value even though value is the first argument.
     */
    public void addParameter(Object value, String name) {
        ((ArrayList) this.primary).add(ProtoUtil.join(name, "=", String.valueOf(value)));
    }

    /**
     * TreeMap keys iterate in ascending order, so lower integer keys run first. Each primary
     * callable gets a fresh clone of the owner's snapshot taken just before its call. If the
     * result is not a ResultHolder2 (outcome stays -1), or classifies as 2, that clone is put back and
     * the call's changes to the snapshot are undone.
     */
    public void applyToAll(Environment2 environment, AnimatorOwner owner) {
        // The same OwnerContext is passed to every callable in both passes.
        OwnerContext ownerContext = new OwnerContext(owner);
        TreeMap callables = (TreeMap) this.primary;
        Iterator it = callables.keySet().iterator();
        while (it.hasNext()) {
            // The clone is taken before each call, so putting it back discards only that one
            // call's changes.
            Snapshot snapshot = (Snapshot) ((Snapshot) owner.snapshot).clone();
            ScriptValue result = ((Callable2) callables.get((Integer) it.next())).call(environment, Collections.singletonList(ownerContext));
            int outcome = -1;
            if (result instanceof ResultHolder2) {
                outcome = Dispatcher.classify(((ResultHolder2) result).code);
            }
            if (outcome == 2 || outcome == -1) {
                owner.snapshot = snapshot;
            }
        }
        // In this second pass no snapshot is taken or restored, so every change these callables
        // make to the owner stays.
        TreeMap laterCallables = (TreeMap) this.secondary;
        Iterator later = laterCallables.keySet().iterator();
        while (later.hasNext()) {
            ScriptValue result = ((Callable2) laterCallables.get((Integer) later.next())).call(environment, Collections.singletonList(ownerContext));
            if (result instanceof ResultHolder2) {
                Dispatcher.classify(((ResultHolder2) result).code);
            }
        }
    }

    public void postToHandler(Listener2 listener) {
        // only acquires and releases the listener's lock before posting
        synchronized (listener) {
        }
        Handler handler = (Handler) this.primary;
        // With no handler in primary, nothing is posted and the listener is not notified.
        if (handler != null) {
            // The kind-0 task holds this holder and the listener, to run on the handler's thread.
            handler.post(new PostTask(0, this, listener));
        }
    }

    @Override
    public void forwardToView(Object payload) {
        ((ViewBinder) this.secondary).bind((View) this.primary, (Payload) payload);
    }

    /**
     * The TextLayout argument is ignored, and the target in secondary is returned, null for a
     * kind-5 holder built from the int constructor.
     */
    public Object getSource(TextLayout textLayout) {
        return (Target) this.secondary;
    }
}
