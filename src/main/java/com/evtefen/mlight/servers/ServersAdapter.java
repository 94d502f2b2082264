/*
 * Feeds a RecyclerView with server entries and supports text search over them. It keeps two lists:
 * servidores holds the rows on screen, and original holds the full set used for restoring and
 * filtering. filtrar and verListaCompleta rebuild servidores in place from original. The adapter
 * also remembers the view holders it has bound, so their periodic pings can be stopped together.
 */
package com.evtefen.mlight.servers;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evtefen.mlight.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import androidx.annotation.NonNull;

public class ServersAdapter extends RecyclerView.Adapter<ServersViewHolder> {

    private List<ServersModel> servidores;
    private List<ServersModel> original;

    private onItemClickListener listener;

    private int posicionSeleccionada = -1;

    /**
     * The passed list becomes the displayed list itself, so clearing or refilling it here also
     * changes the caller's list. original stays empty until setListaOriginal is called.
     */
    public ServersAdapter(List<ServersModel> servidores) {
        this.servidores = servidores;
        this.original = new ArrayList<>();
    }

    public interface onItemClickListener {
        void onItemClick(int posicion);
    }

    
    private final Set<ServersViewHolder> boundHolders = new HashSet<>();

    public void stopAllPings() {
        for (ServersViewHolder holder : boundHolders) {
            holder.stopPing();
        }
    }

    @Override
    public int getItemCount() {
        return servidores.size();
    }

    /**
     * Puts the given list object in place as the displayed list. Later calls to filtrar or
     * verListaCompleta clear and refill that same object.
     */
    public void filterList(List<ServersModel> lista) {
        this.servidores = lista;
        notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void verListaCompleta(){

        servidores.clear();
        servidores.addAll(original);
        notifyDataSetChanged();
    }

    /**
     * Appends rather than replaces, so calling it twice without limpiarListas leaves every entry
     * in original twice.
     */
    public void setListaOriginal(List<ServersModel> lista){
        original.addAll(lista);
    }

    public void limpiarListas(){
        servidores.clear();
        original.clear();
        notifyDataSetChanged();
    }

    public void setOnItemClick(onItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Case-insensitive substring match on the name or the info, and an empty string restores the
     * full list. Example: "br" matches a server named "Brasil 1". The stream branch and the loop
     * branch give the same result.
     */
    public void filtrar(String texto) {
        if (texto.isEmpty()) {
            servidores.clear();
            servidores.addAll(original);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            final String filtro = texto.toLowerCase();
            List<ServersModel> filtrado = original.stream()
                    .filter(server -> server.getServerName().toLowerCase().contains(filtro) || server.getServerInfo().toLowerCase().contains(filtro))
                    .collect(Collectors.toList());
            servidores.clear();
            servidores.addAll(filtrado);
        } else {
            servidores.clear();
            for (ServersModel server : original) {
                if (server.getServerName().toLowerCase().contains(texto.toLowerCase()) || server.getServerInfo().toLowerCase().contains(texto.toLowerCase())) {
                    servidores.add(server);
                }
            }
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ServersViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.servers_item, parent, false);
        return new ServersViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull ServersViewHolder holder, int position) {
        holder.bind(servidores.get(position));

        // The set holds each holder once, however many times it is bound, and stopAllPings walks
        // all of them.
        boundHolders.add(holder);
    }

    @Override
    public void onViewRecycled(@NonNull ServersViewHolder holder) {
        super.onViewRecycled(holder);
        // A recycled row stops its timer and pending ping, so a later result does not land on a
        // view that is bound to another server.
        holder.stopPing();
    }


}
