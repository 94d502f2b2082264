/*
 * A two-argument composable lambda that passes a host, a state and a content callback to
 * ComposeRunner.run. Kind 0 is built from an AndroidComposeView and may skip recomposition. Kind 1
 * always runs and supplies its own changed flags from ConfigParser2.changedFlags(1).
 */
package app.core;

import androidx.compose.ui.platform.AndroidComposeView;

public final class ComposeContentLambda extends ContinuationBase implements Callback {
    public final int kind;
    public final ComposeHost owner;
    public final ComposeState state;
    public final Callback content;

    /**
     * Always selects kind 1, whose invoke never skips, whatever int is passed.
     */
    public ComposeContentLambda(ComposeHost host, ComposeState state, Callback content, int i) {
        super(2);
        this.kind = 1;
        this.owner = host;
        this.state = state;
        this.content = content;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        switch (this.kind) {
            case 0:
                // Skips only when the low two bits of changed equal 2 and the composer allows
                // skipping. For example, changed 6 gives 6 & 3 = 2, so it skips; changed 5 gives
                // 1, so it runs.
                if ((((Number) changedArg).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                    return Unit.INSTANCE;
                }
                AndroidComposeView androidComposeView = (AndroidComposeView) this.owner;
                Callback callback = this.content;
                ComposeRunner.run(androidComposeView, this.state, callback, composer, 0);
                break;
            default:
                ((Number) changedArg).intValue();
                // The caller's changed value is read but replaced by flags derived from 1.
                int changed = ConfigParser2.changedFlags(1);
                ComposeRunner.run(this.owner, this.state, this.content, composer, changed);
                break;
        }
        return Unit.INSTANCE;
    }

    public ComposeContentLambda(AndroidComposeView androidComposeView, ComposeState state, Callback content) {
        super(2);
        this.kind = 0;
        this.owner = androidComposeView;
        this.state = state;
        this.content = content;
    }
}
