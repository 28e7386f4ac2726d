/*
 * Lists the languages from LanguageList in a RecyclerView and tracks one selected row. The
 * constructor preselects the row whose code matches the stored language preference. Tapping a row
 * moves the selection and redraws every row, so only that row shows as selected. Callers read the
 * choice back through getSelectedLanguage or getSelectedPosition.
 */
package jalrevo.statussaver.ivstatussaverforwhatsapp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import jalrevo.statussaver.ivstatussaverforwhatsapp.AppMain;
import jalrevo.statussaver.ivstatussaverforwhatsapp.R;
import jalrevo.statussaver.ivstatussaverforwhatsapp.extra.PrefKeys;
import jalrevo.statussaver.ivstatussaverforwhatsapp.model.Language;
import jalrevo.statussaver.ivstatussaverforwhatsapp.model.LanguageList;
import jalrevo.statussaver.ivstatussaverforwhatsapp.view.LanguageView;

public class LanguageAdapter extends RecyclerView.Adapter {

    /**
     * Index into languages of the selected row; stays -1 when no language code equals the stored
     * preference.
     */
    public int selectedPosition = -1;
    public List<Language> languages;

    public LanguageAdapter() {
        this.languages = LanguageList.getLanguages();
        // Linear scan that stops at the first match; the stored code falls back to
        // PrefKeys.defaultLanguageCode when the preference is unset.
        for (int i = 0; i < languages.size(); i++) {
            if (AppMain.getInstance().getPreferences().
                    getString(PrefKeys.selectedLanguageKey, PrefKeys.defaultLanguageCode)
                    .equals(languages.get(i).getCode())) {
                selectedPosition = i;
                break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createLanguageViewHolder(parent, viewType);
    }

    public LanguageViewHolder createLanguageViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_view_language, parent, false);
        LanguageViewHolder mediaViewHolder = new LanguageViewHolder(rootView);
        return mediaViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((LanguageViewHolder) holder, position);
    }

    public void bindViewHolder(LanguageViewHolder holder, int position) {
        Language language = languages.get(position);
        holder.languageView.setLanguageData(language);
        // Set on every bind, in both directions, because a reused holder may still show an earlier
        // selection.
        holder.languageView.setSelected(position == selectedPosition);
    }

    public Language getSelectedLanguage() {
        // Needs a selection: with selectedPosition still at -1, List.get throws
        // IndexOutOfBoundsException.
        return languages.get(selectedPosition);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public int getItemCount() {
        return languages.size();
    }

    class LanguageViewHolder extends RecyclerView.ViewHolder {

        public LanguageView languageView;

        public LanguageViewHolder(View itemView) {
            super(itemView);
            languageView = itemView.findViewById(R.id.languageItem);
            languageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rebinding every row, not only this one, is what clears the selected look
                    // from the previously chosen row.
                    selectedPosition = getAdapterPosition();
                    notifyDataSetChanged();
                }
            });
        }
    }
}
