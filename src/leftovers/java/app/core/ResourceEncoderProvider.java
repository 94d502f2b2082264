/*
 * An Encoder that can also hand out a BidiContext through getEncoder.
 */
package app.core;

public interface ResourceEncoderProvider extends Encoder {
    BidiContext getEncoder();
}
