/*
 * Single-method interface that builds a Content for a layer.
 */
package app.core;

public interface ContentFactory {
    Content createContent(LottieHost lottieHost, Composition composition, BaseLayer baseLayer);
}
