/*
 * Lists the config's servers and the user's saved ones in a RecyclerView, filters them by a search
 * query and, on a tap, hands the row to LoadConfig, which answers through onSaved or onError.
 * showServers fills items and sets mainCount, and loadServerData uses mainCount to turn a row
 * position back into a config or custom index. onAdded appends a server from AgregarDialog, and
 * the menu offers search, add and a confirmed reset that runs on its own thread.
 */
package com.evtefen.mlight.servers;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtefen.mlight.R;
import com.evtefen.mlight.activities.Base;
import com.evtefen.mlight.config.Settings;
import com.evtefen.mlight.pausa.MainActivity;
import com.evtefen.mlight.util.AESCrypt;
import com.evtefen.mlight.util.ConfigUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.core.AppDataResetTask;
import app.core.DismissHandler;
import app.core.ServerSearchListener;
import app.core.ServersController;
import app.core.TaskRunnable;

/**
 * The servers of the config (bundled or downloaded) followed by the ones the user added; a tap
 * loads a server into the settings. Custom rows stand after the config's, so a row's position
 * past mainCount is its index among the custom servers.
 */
public class ServersActivity extends Base implements ServersAdapter.onItemClickListener, AgregarDialog.onSeverAdded, LoadConfig.SaveListener {

    public AlertDialog dialog;
    public InputMethodManager imManager;
    public View rootView;
    public String queries = "";
    public SearchView searchView;
    public ServersAdapter adapter;
    public ConfigUtil serverStore;
    public View loadingView;
    /**
     * Config servers come first and custom ones after, so a row's index here is the position
     * LoadConfig receives; showServers and onAdded append to this list and then notify the
     * adapter.
     */
    public final List<ServersModel> items = new ArrayList<>();
    /**
     * Set from the size of the config list in showServers and used as the split point, e.g. with 5
     * config servers position 7 is custom index 2.
     */
    public int mainCount;
    public final ServersController controller = new ServersController(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_servers);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        imManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        rootView = findViewById(R.id.servers_root);
        loadingView = findViewById(R.id.servers_loading);
        serverStore = new ConfigUtil(this);
        adapter = new ServersAdapter(items);
        adapter.setOnItemClick(this);
        RecyclerView list = findViewById(R.id.servers_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        // TaskRunnable runs on a plain background thread; the loading view stays visible until
        // showServers hides it.
        new Thread(new TaskRunnable(22, this)).start();
    }

    @Override
    public void onDestroy() {
        adapter.stopAllPings();
        super.onDestroy();
    }

    /** The config's servers have been read: show them, then the custom ones. */
    public void showServers(List<ServersModel> servers) {
        adapter.limpiarListas();
        // Set before the custom rows are read because their positions are computed from it.
        mainCount = servers.size();
        items.addAll(servers);
        try {
            String customs = new Settings(this).getPrefsPrivate().getString("customs", "");
            // An empty preference skips decryption and yields no custom rows; otherwise the stored
            // text is decrypted with the servers key and its Servers array is read.
            JSONArray array = customs.isEmpty() ? new JSONArray()
                    : new JSONObject(AESCrypt.decrypt(ConfigUtil.serversKey, customs)).getJSONArray("Servers");
            for (int i = 0; i < array.length(); i++) {
                JSONObject entry = array.getJSONObject(i);
                ServersModel model = new ServersModel();
                model.setServerName(entry.optString("Name"));
                model.setServerInfo(entry.optString("MyServer"));
                model.setServerFlag(entry.optString("Flag"));
                model.setServerippinger(entry.optString("ServerIP"));
                // With 4 config servers the first custom server gets position 4 and the second
                // gets 5.
                model.setServerPosicion(mainCount + i);
                model.setIsCustomServer(true);
                items.add(model);
            }
        } catch (Exception e) {
            // A bad cipher text or malformed JSON only shows a toast; config servers and any
            // custom rows added before the failure stay in the list.
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        // Runs after a failure too, so the list always appears and the loading view is hidden.
        adapter.setListaOriginal(items);
        adapter.notifyDataSetChanged();
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(int posicion) {
        loadServerData(posicion);
    }

    public void loadServerData(int position) {
        boolean custom = position >= mainCount;
        // A custom row is passed with its index among custom servers, e.g. mainCount 3 and
        // position 5 give custom index 2, and this activity receives the onSaved or onError
        // result.
        LoadConfig.loadServerData(custom ? position - mainCount : position, this, custom, this);
    }

    @Override
    public void onAdded(ServersModel model) {
        // Adds mainCount to the position the dialog set, matching showServers where custom
        // positions are mainCount plus i, e.g. 3 config servers and position 2 give 5.
        model.setServerPosicion(mainCount + model.getServerPosicion());
        List<ServersModel> added = new ArrayList<>();
        added.add(model);
        adapter.setListaOriginal(added);
        items.add(model);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSaved() {
        Toast.makeText(this, R.string.server_loaded, Toast.LENGTH_SHORT).show();
        // Main views are refreshed before finish so the chosen server shows when the user returns.
        MainActivity.updateMainViews(this);
        finish();
    }

    @Override
    public void onError(String error) {
        Toast.makeText(this, getString(R.string.server_load_failed, error), Toast.LENGTH_LONG).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.servers_menu, menu);
        MenuItem search = menu.findItem(R.id.action_search);
        searchView = (SearchView) search.getActionView();
        search.setOnActionExpandListener(new ServerSearchListener(this));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting behaves like typing: each change stores the text in queries and
                // refilters the adapter.
                return onQueryTextChange(query);
            }

            @Override
            public boolean onQueryTextChange(String text) {
                queries = text;
                adapter.filtrar(text);
                return true;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_add) {
            new AgregarDialog(this, this, this);
            return true;
        }
        if (item.getItemId() == R.id.action_reset) {
            dialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.reset_app_data)
                    .setMessage(R.string.reset_app_data_message)
                    .setPositiveButton(R.string.ok, (DialogInterface d, int which) -> new Thread(new AppDataResetTask(controller, 0)).start())
                    .setNegativeButton(R.string.cancel, null)
                    .setOnDismissListener(new DismissHandler(this, 1))
                    .show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
