/*
 * Lazily computed callback over a SharedStorage. Kind 0 asks its producePath supplier for a path,
 * rejects a relative path with IllegalStateException, and returns the normalized form. Any other
 * kind, while holding the shared lock, removes the holder's path string from activeStorages.
 */
package app.core;

import okio.Path;

public final class StoragePathFunction extends ContinuationBase implements AppContext {
    // 0: produce the normalized absolute path; otherwise: release the path from the active set
    public final int kind;
    public final SharedStorage storage;

    public StoragePathFunction(SharedStorage storage, int kind) {
        super(0);
        this.kind = kind;
        this.storage = storage;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                SharedStorage sharedStorage = this.storage;
                PathSupplier producePath = sharedStorage.producePath;
                Path path = (Path) producePath.invoke();
                // The absoluteness check runs before normalizing, so a relative path fails here
                // instead of being returned.
                if (!path.isAbsolute()) {
                    throw new IllegalStateException(("OkioStorage requires absolute paths, but did not get an absolute path from producePath = " + producePath + ", instead got " + path).toString());
                }
                return path.normalized();
            default:
                Object obj = SharedStorage.lock;
                SharedStorage sharedStorage2 = this.storage;
                // Removal holds SharedStorage.lock, so it cannot interleave with other code
                // synchronized on that same lock.
                synchronized (obj) {
                    String path2 = ((Path) sharedStorage2.pathHolder.getValue()).toString();
                    SharedStorage.activeStorages.remove(path2);
                }
                return Unit.INSTANCE;
        }
    }
}
