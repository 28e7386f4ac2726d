/*
 * Builds a language row from its layout and shows a Language's two names; the selected state, set
 * through setSelected, drives the check mark.
 */
package jalrevo.statussaver.ivstatussaverforwhatsapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import jalrevo.statussaver.ivstatussaverforwhatsapp.R;
import jalrevo.statussaver.ivstatussaverforwhatsapp.model.Language;

/**
 * One row of the language list: the language's own name over its English name, with a mark while
 * it is selected.
 */
public class LanguageView extends LinearLayout {

    private TextView nameView;
    private TextView defaultNameView;
    private View selectedMark;

    public LanguageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_language, this);
        // 16 dp converted to pixels, so a density of 2.0 pads each side by 32 px.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        nameView = findViewById(R.id.txtLanguageName);
        defaultNameView = findViewById(R.id.txtLanguageDefaultName);
        selectedMark = findViewById(R.id.imgLanguageSelected);
        // Invisible rather than gone, so the mark keeps its space and the row's text does not move
        // when the selection changes.
        selectedMark.setVisibility(INVISIBLE);
    }

    public void setLanguageData(Language language) {
        nameView.setText(language.getName());
        defaultNameView.setText(language.getDefaultName());
    }

    @Override
    public void setSelected(boolean selected) {
        // The super call keeps the framework's selected state, and with it any selected-state
        // drawables, in step with the mark.
        super.setSelected(selected);
        selectedMark.setVisibility(selected ? VISIBLE : INVISIBLE);
    }
}
