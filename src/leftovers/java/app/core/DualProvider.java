/*
 * Supplies one of two request wrappers, chosen by which constructor ran. Kind 0 pairs the held
 * request with a clock taken from the provider. Kind 1 pairs a response taken from the provider
 * with that same request. Both paths pass the request through the ad-type check before wrapping
 * it.
 */
package app.core;

public final class DualProvider implements Supplier2 {
    public final int kind;
    public final ObjectSupplier first;
    public final RequestHolder second;

    public DualProvider(RequestHolder requestHolder, ProviderRef providerRef) {
        this.kind = 0;
        this.second = requestHolder;
        this.first = providerRef;
    }

    @Override
    public final Object get() {
        // Kind is fixed at construction, so an instance always builds the same wrapper type.
        switch (this.kind) {
            case 0: {
                Request request = (Request) this.second.source.request;
                AdTypeChecker.validate(request);
                return new TimedRequest(request, (Clock) this.first.get());
            }
            default: {
                Response response = (Response) this.first.get();
                RequestHolder requestHolder = this.second;
                Request request = (Request) requestHolder.source.request;
                AdTypeChecker.validate(request);
                return new ResponseRequest(response, request);
            }
        }
    }

    /**
     * Only the swapped argument order separates this constructor from the kind 0 one, so argument
     * order is what selects the response variant.
     */
    public DualProvider(ProviderRef providerRef, RequestHolder requestHolder) {
        this.kind = 1;
        this.first = providerRef;
        this.second = requestHolder;
    }
}
