/*
 * Reads the session held by the wrapped request, passes it through AdTypeChecker.check, and
 * returns it; getResult serves Supplier2 and resolveResult returns the same value typed as
 * AdSession.
 */
package app.core;

public final class ResultProvider implements Supplier2 {

    public final AdRequestWrapper source;

    public ResultProvider(AdRequestWrapper value) {
        this.source = value;
    }

    @Override
    public final Object getResult() {
        AdSession awaitResponse = this.source.session;
        AdTypeChecker.check(awaitResponse);
        return awaitResponse;
    }

    public final AdSession resolveResult() {
        AdSession ad = this.source.session;
        AdTypeChecker.check(ad);
        return ad;
    }
}
