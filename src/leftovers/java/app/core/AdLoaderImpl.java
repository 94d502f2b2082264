/*
 * Starts an ad load. loadAd writes the session, the extras and a callback adapter into the single
 * requestState object this loader holds. When a flag is on, it also writes the timeout provider.
 * It then builds a request component from the parent context, that state and the target, and
 * starts the task it yields. Each call overwrites the state fields left by the previous call.
 */
package app.core;

import android.os.Bundle;

import com.google.android.gms.ads.internal.client.zzbd;

public final class AdLoaderImpl extends AdLoaderBase {
    public final AdRequestContext requestContext;
    public final AdRequestState requestState;
    public final AdRequestTarget requestTarget;
    public final AdRequestFactory2 requestFactory;
    public final AdTimeoutProvider timeoutProvider;

    public AdLoaderImpl(AdRequestContext adRequestContext, AdRequestState adRequestState, AdRequestTarget adRequestTarget, AdRequestFactory2 adRequestFactory2, AdTimeoutProvider adTimeoutProvider) {
        this.requestContext = adRequestContext;
        this.requestState = adRequestState;
        this.requestTarget = adRequestTarget;
        this.requestFactory = adRequestFactory2;
        this.timeoutProvider = adTimeoutProvider;
    }

    @Override
    public final AdEventHolder loadAd(AdSession adSession, Bundle bundle, AdEventListener adEventListener, LoadResultCallback loadResultCallback) {
        AdRequestTask adTask;
        AdRequestState adRequestState = this.requestState;
        adRequestState.session = adSession;
        adRequestState.extras = bundle;
        // The adapter wraps both the result callback and the event listener, so both are reached
        // through one callback on the state.
        adRequestState.callback = new AdCallbackAdapter(loadResultCallback, adEventListener, this.requestFactory, 2);
        FlagKey flagKey = AdFlags.V1;
        // The flag value read through zzbd.zzc() is cast to Boolean. When it is false, this call
        // does not assign the state's timeout provider.
        if (((Boolean) zzbd.zzc().get(flagKey)).booleanValue()) {
            adRequestState.timeoutProvider = this.timeoutProvider;
        }
        AdRequestContext parentContext = this.requestContext.parentContext;
        AdRequestWrapper requestWrapper = new AdRequestWrapper(adRequestState);
        AdRequestTarget adRequestTarget = this.requestTarget;
        // The target must pass this check before it is handed to the component.
        RequirementChecks.checkSet(adRequestTarget, AdRequestTarget.class);
        adTask = new AdRequestComponent(parentContext, new AdModule(21), adRequestTarget, requestWrapper, new ProviderModule(24), null, null).zzb();
        // The holder is created by the task first and then passed to start; the caller gets
        // whatever start returns.
        return adTask.start(adTask.createHolder());
    }
}
