/*
 * A spinner selection listener that updates MainActivity's view visibility for the chosen position
 * and logs each call. Each switch has only a default branch, so every kind runs the same code, and
 * target must be a MainActivity. A NullPointerException during the update is caught and logged, so
 * it does not escape the selection callback.
 */
package app.core;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;


import com.evtefen.mlight.pausa.MainActivity;

public final class SpinnerItemSelectedListener implements AdapterView.OnItemSelectedListener {
    public final int kind;
    public final Object target;

    public SpinnerItemSelectedListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    private final void ignoreNothingSelected(AdapterView adapterView) {
    }

    private final void ignoreSelection(AdapterView adapterView) {
    }

    @Override
    public final void onItemSelected(AdapterView adapterView, View view, int position, long id) {
        switch (this.kind) {
            default:
                MainActivity mainActivity = (MainActivity) this.target;
                Log.d("CustomConfig", "=== onItemSelected chamado ===");
                Log.d("CustomConfig", "Posição selecionada: " + position);
                // If applyVisibility throws a NullPointerException, the default visibility is
                // applied instead, leaving the screen in a known state.
                try {
                    MainActivity.applyVisibility(mainActivity, position);
                    return;
                } catch (NullPointerException e) {
                    Log.e("CustomConfig", "NullPointerException no onItemSelected: " + e.getMessage());
                    e.printStackTrace();
                    MainActivity.applyDefaultVisibility(mainActivity);
                    return;
                }
        }
    }

    @Override
    public final void onNothingSelected(AdapterView adapterView) {
        switch (this.kind) {
            default:
                Log.d("CustomConfig", "onNothingSelected chamado");
                try {
                    // With nothing selected, the visibility for position 0 is applied. Unlike
                    // onItemSelected, a NullPointerException here is only logged and no fallback
                    // runs.
                    MainActivity.applyVisibility((MainActivity) this.target, 0);
                    return;
                } catch (NullPointerException e) {
                    Log.e("CustomConfig", "Erro ao atualizar visibilidade padrão: " + e.getMessage());
                    return;
                }
        }
    }
}
