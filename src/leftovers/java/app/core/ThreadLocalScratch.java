/*
 * Builds the per-thread object for a ThreadLocal, chosen by kind. ThreadLocal calls initialValue
 * the first time a thread calls get, or again after remove. Each thread therefore gets its own
 * Random, Path, buffer, Cipher or frame callback, and none of them is shared across threads. Most
 * kinds build a plain object or fetch a Cipher by transformation name through
 * CipherEngines.CACHE_SMALL.delegate. Kind 11 builds a SecureRandom through a chain of fallbacks.
 */
package app.core;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

import java.lang.reflect.InvocationTargetException;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.util.Random;

import javax.crypto.Cipher;

import org.conscrypt.Conscrypt;

public final class ThreadLocalScratch extends ThreadLocal {
    /**
     * Set once at construction. Values 0 to 14 each pick a case, and any other value falls to the
     * AES/ECB/NoPadding default.
     */
    public final int kind;

    public ThreadLocalScratch(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object initialValue() {
        switch (this.kind) {
            case 0:
                // static read; initializes ChoreographerCallback before use
                Object companion = ChoreographerCallback.Companion;
                Choreographer instance = Choreographer.getInstance();
                Looper myLooper = Looper.myLooper();
                // get on a kind-0 instance must run on a thread with a Looper, such as the main
                // thread; otherwise it throws.
                if (myLooper != null) {
                    Handler create = HandlerFactory.create(myLooper);
                    ChoreographerCallback choreographerCallback = new ChoreographerCallback(instance, create);
                    // The caller receives the wrapped callback, not the ChoreographerCallback
                    // itself.
                    return FrameCallbackFactory.wrap(choreographerCallback, choreographerCallback.callback);
                }
                throw new IllegalStateException("no Looper on this thread".toString());
            case 1:
                return new Random();
            case 2:
                return new PathMeasure();
            // Kinds 3 and 4 both give a fresh Path, so code using the two instances gets two
            // separate Paths on each thread.
            case 3:
                return new Path();
            case 4:
                return new Path();
            case 5:
                return new float[4];
            case 6:
                return ByteBuffer.allocate(32);
            case 7:
                // A boxed zero serves as the starting value; callers replace it with set, since a
                // Long cannot be changed in place.
                return Long.valueOf(0);
            case 8:
                try {
                    // The checked exception is rethrown unchecked, so a failed lookup surfaces
                    // from get.
                    return (Cipher) CipherEngines.CACHE_SMALL.delegate.zza("AES/GCM/NoPadding");
                } catch (GeneralSecurityException e2) {
                    throw new IllegalStateException(e2);
                }
            case 9:
                try {
                    Object newCipher = CipherEngines.CACHE_SMALL.delegate.zza("ChaCha20-Poly1305");
                    // Kind 9 yields null when the cipher fails validation or the lookup throws.
                    // ThreadLocal stores that null, so later get calls on the same thread return
                    // null without retrying.
                    if (!ChaCha20Validator.isValid((Cipher) newCipher)) {
                        newCipher = null;
                    }
                    return (Cipher) newCipher;
                } catch (GeneralSecurityException e3) {
                    return null;
                }
            case 10:
                try {
                    Object newCipher2 = CipherEngines.CACHE_SMALL.delegate.zza("AES/GCM-SIV/NoPadding");
                    // Unlike kind 9, a lookup failure here throws, while a cipher that fails
                    // validation gives null.
                    if (!GcmSivValidator.isValid((Cipher) newCipher2)) {
                        newCipher2 = null;
                    }
                    return (Cipher) newCipher2;
                } catch (GeneralSecurityException e4) {
                    throw new IllegalStateException(e4);
                }
            case 11:
                String[] providerNames = ConfigHolder2.providerNames;
                Provider provider = null;
                // the first three provider names are tried in order
                for (int index = 0; index < 3; index++) {
                    provider = Security.getProvider(providerNames[index]);
                    if (provider != null) {
                        break;
                    }
                }
                Random secureRandom = null;
                // A failed SHA1PRNG lookup leaves secureRandom null, which moves on to the
                // Conscrypt fallback.
                if (provider != null) {
                    try {
                        secureRandom = SecureRandom.getInstance("SHA1PRNG", provider);
                    } catch (GeneralSecurityException e5) {
                    }
                }
                if (secureRandom == null) {
                    Provider conscryptProvider = null;
                    try {
                        // static read of Conscrypt before the reflective lookup; the value is unused
                        int classMarker = Conscrypt.classMarker;
                        // newProvider is invoked reflectively as a static method. Any reflection
                        // failure is swallowed and leaves conscryptProvider null.
                        conscryptProvider = (Provider) Conscrypt.class.getMethod("newProvider").invoke(null);
                    } catch (NoSuchMethodException | IllegalArgumentException | InvocationTargetException | IllegalAccessException e6) {
                    }
                    if (conscryptProvider != null) {
                        try {
                            secureRandom = SecureRandom.getInstance("SHA1PRNG", conscryptProvider);
                        } catch (GeneralSecurityException e7) {
                        }
                    }
                    if (secureRandom == null) {
                        // This last resort means kind 11 never returns null.
                        secureRandom = new SecureRandom();
                    }
                }
                // One value is drawn before the instance is handed out, so any self-seeding
                // happens here rather than on the caller's first use.
                secureRandom.nextLong();
                return secureRandom;
            case 12:
                try {
                    return (Cipher) CipherEngines.CACHE_SMALL.delegate.zza("AES/CTR/NoPadding");
                } catch (GeneralSecurityException e8) {
                    throw new IllegalStateException(e8);
                }
            case 13:
                try {
                    return (Cipher) CipherEngines.CACHE_SMALL.delegate.zza("AES/ECB/NOPADDING");
                } catch (GeneralSecurityException e9) {
                    throw new IllegalStateException(e9);
                }
            case 14:
                try {
                    // Kinds 12 and 14 both request AES/CTR without padding, spelled with different
                    // case, and each kind keeps its own Cipher per thread.
                    return (Cipher) CipherEngines.CACHE_SMALL.delegate.zza("AES/CTR/NOPADDING");
                } catch (GeneralSecurityException e10) {
                    throw new IllegalStateException(e10);
                }
            default:
                try {
                    return (Cipher) CipherEngines.CACHE_SMALL.delegate.zza("AES/ECB/NoPadding");
                } catch (GeneralSecurityException e11) {
                    throw new IllegalStateException(e11);
                }
        }
    }
}
