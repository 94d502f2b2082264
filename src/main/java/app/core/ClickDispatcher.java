/*
 * Routes clicks by an integer kind to one of three behaviours. Kind 2 opens an email chooser from
 * a LicenseActivity, kind 7 opens the system tethering settings from a ProxySettings screen, and
 * kind 3 does nothing. Each branch casts target only when the view is tapped, so a wrong pairing
 * shows up at the first click. Any other kind falls through the switch and the click is ignored.
 * When no email app or settings screen is found, the same activity shows a short toast instead of
 * crashing.
 */
package app.core;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;


import com.evtefen.mlight.activities.LicenseActivity;


import me.dawson.proxyserver.ui.ProxySettings;

/**
 * Click listener that runs one of several actions, chosen by {@code kind}, on {@code target}.
 */
public final class ClickDispatcher implements View.OnClickListener {
    /**
     * Selects which branch of onClick runs. Each kind expects target to be of the type that branch
     * casts to, otherwise the cast throws ClassCastException.
     */
    public final int kind;
    /**
     * Read only by kinds 2 and 7; with kind 3 it is never touched.
     */
    public final Object target;

    public ClickDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Always uses kind 3. The view holder and string arguments are not stored.
     */
    public ClickDispatcher(LogAdapter logAdapter, LogViewHolder logViewHolder, String text) {
        this.kind = 3;
        this.target = logAdapter;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 2:
                LicenseActivity licenseActivity = (LicenseActivity) target;
                // SENDTO with a mailto URI limits the chooser to apps that handle email.
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                // Recipient, subject and body are fixed; EXTRA_SUBJECT and EXTRA_TEXT prefill the
                // draft in whichever app the user picks.
                intent.setData(Uri.parse("mailto:contato@app.example"));
                intent.putExtra(Intent.EXTRA_SUBJECT, "Contato pelo App Exemplo");
                intent.putExtra(Intent.EXTRA_TEXT, "Olá, gostaria de entrar em contato sobre...");
                try {
                    // The chooser wraps the intent so the user selects the mail app; when no
                    // activity can take it, the toast below replaces a crash.
                    licenseActivity.startActivity(Intent.createChooser(intent, "Enviar email"));
                    return;
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(licenseActivity, "Nenhum app de email encontrado", Toast.LENGTH_SHORT).show();
                    return;
                }
            // Kind 3, which the LogAdapter constructor always uses, ignores the click.
            case 3:
                return;
            case 7:
                ProxySettings proxySettings = (ProxySettings) target;
                Intent tetherIntent = new Intent();
                // Names the Settings app's TetherSettings activity by explicit class. Where that
                // class is missing, startActivity throws ActivityNotFoundException; where it is
                // not exported, it throws SecurityException. Both end in the toast.
                tetherIntent.setClassName("com.android.settings", "com.android.settings.TetherSettings");
                try {
                    proxySettings.startActivity(tetherIntent);
                } catch (ActivityNotFoundException | SecurityException e) {
                    Toast.makeText(proxySettings, "Configurações de hotspot não encontradas", Toast.LENGTH_SHORT).show();
                }
                return;
        }
    }
}
