/*
 * Immutable latitude and longitude pair, range-checked when built and compared by value over both
 * floats; it also acts as a PayloadConsumer.
 */
package app.core;

public final class GeoPoint implements PayloadConsumer {

    public final float latitude;
    public final float longitude;

    public GeoPoint(float latitude, float longitude) {
        // Bounds are inclusive, so (90, -180) passes; a NaN coordinate fails every comparison and
        // so fails the check.
        Preconditions2.checkArgument(
                "Invalid latitude or longitude",
                latitude >= -90 && latitude <= 90 && longitude >= -180 && longitude <= 180);
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Requires the exact class rather than instanceof, so only GeoPoint instances compare
        // equal.
        if (obj == null || GeoPoint.class != obj.getClass()) {
            return false;
        }
        GeoPoint other = (GeoPoint) obj;
        return latitude == other.latitude
                && longitude == other.longitude;
    }

    @Override
    public final int hashCode() {
        int result = 17;
        // Mixes both coordinates' bit patterns using the usual 17/31 multiply-and-add scheme.
        result = 31 * result + Float.floatToIntBits(latitude);
        return 31 * result + Float.floatToIntBits(longitude);
    }

    @Override
    public final String toString() {
        return "xyz: latitude=" + latitude + ", longitude=" + longitude;
    }

    @Override
    public final void consume(PayloadBuffer payload) {
        // do nothing
    }

}
