/*
 * Lets the user pick a language from a list, then records the choice in the shared preferences and
 * moves on. The saved language is applied to this screen's own context before it builds its views.
 * The button leads to the terms screen until the privacy policy has been approved, and to
 * StatusSaverActivity after that. In both cases this screen finishes, so Back does not return to
 * it.
 */
package jalrevo.statussaver.ivstatussaverforwhatsapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import jalrevo.statussaver.ivstatussaverforwhatsapp.adapter.LanguageAdapter;
import jalrevo.statussaver.ivstatussaverforwhatsapp.extra.LanguageHelper;
import jalrevo.statussaver.ivstatussaverforwhatsapp.extra.PrefKeys;

public class SelectLanguageActivity extends AppCompatActivity {
    private static final String TAG = "SelectLanguageActivity";

    private RecyclerView recyclerView;
    private LanguageAdapter languageAdapter;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context here, before onCreate, makes the resources this activity loads
        // follow the saved language.
        super.attachBaseContext(LanguageHelper.applySavedLanguage(newBase));
    }

    /**
     * Always throws; its single View parameter gives it the shape of a click callback.
     */
    public void forceCrash(View view) {
        throw new RuntimeException("This is a crash");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_language);
        getSupportActionBar().hide();

        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView = (RecyclerView) findViewById(R.id.selection_list);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(itemDecoration);
        languageAdapter = new LanguageAdapter();
        recyclerView.setAdapter(languageAdapter);
        // Scrolls so that the adapter's current selection is visible when the screen opens.
        recyclerView.scrollToPosition(languageAdapter.getSelectedPosition());


        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // add that this language was saved
                AppMain.getInstance().getPreferences().edit().putBoolean(PrefKeys.languageSelectedKey, true).apply();
                // Stores the chosen code under selectedLanguageKey; TermsCondisionActivity reads
                // this key back when it logs a link error.
                AppMain.getInstance().getPreferences().edit().putString(PrefKeys.selectedLanguageKey, languageAdapter.getSelectedLanguage().getCode()).apply();


                Intent intent;
                // Defaults to false, so on a fresh install the user is sent to the terms screen
                // first.
                if (!AppMain.getInstance().getPreferences().getBoolean(PrefKeys.privacyPolicyApprovedKey, false)) {
                    Log.d(TAG, "onClick: isApprovePrivacyPolicy is true");
                    intent = new Intent(SelectLanguageActivity.this, TermsCondisionActivity.class);
                } else {
                    intent = new Intent(SelectLanguageActivity.this, StatusSaverActivity.class);
                }
                startActivity(intent);
                finish();
            }
        });

    }
}
