/*
 * Builds the fixed list of languages the app offers. Each entry is a Language whose name, code and
 * default name all come from string resources through AppUtils.getString. getLanguages fills a new
 * ArrayList in a set order on every call, so callers may change the result without affecting later
 * calls. Because Language compares by code, lookups such as contains or indexOf on this list match
 * an entry by its code alone.
 */
package jalrevo.statussaver.ivstatussaverforwhatsapp.model;

import java.util.ArrayList;
import java.util.List;

import jalrevo.statussaver.ivstatussaverforwhatsapp.R;
import jalrevo.statussaver.ivstatussaverforwhatsapp.extra.AppUtils;

public class LanguageList {

    /**
     * Resolves three string resources per entry each time it is called, 37 entries and 111 lookups
     * in all. The order of the returned list is the order of the add calls below, not a sort: for
     * example, the iw entry sits between fr and hi, and the in entry between hu and it.
     */
    public static List<Language> getLanguages() {
        // Nothing is cached, so the resource strings are read at each call rather than once for
        // the class.
        List<Language> languages = new ArrayList<>();
        // Each entry passes name, code and default name in that order, matching the Language
        // constructor; swapping two of them would make equals and hashCode key on the wrong
        // string.
        languages.add(new Language(AppUtils.getString(R.string.lang_ar), AppUtils.getString(R.string.lang_ar_code), AppUtils.getString(R.string.lang_ar_default)));
        languages.add(new Language(AppUtils.getString(R.string.lang_bg), AppUtils.getString(R.string.lang_bg_code), AppUtils.getString(R.string.lang_bg_default)));
        languages.add(new Language(AppUtils.getString(R.string.lang_ca), AppUtils.getString(R.string.lang_ca_code), AppUtils.getString(R.string.lang_ca_default)));
        languages.add(new Language(AppUtils.getString(R.string.lang_cs), AppUtils.getString(R.string.lang_cs_code), AppUtils.getString(R.string.lang_cs_default)));
        languages.add(new Language(AppUtils.getString(R.string.lang_da), AppUtils.getString(R.string.lang_da_code), AppUtils.getString(R.string.lang_da_default)));
        languages.add(new Language(AppUtils.getString(R.string.lang_de), AppUtils.getString(R.string.lang_de_code), AppUtils.getString(R.string.lang_de_default)));
        languages.add(new Language(AppUtils.getString(R.string.lang_el), AppUtils.getString(R.string.lang_el_code), AppUtils.getString(R.string.lang_el_default)));
        languages.add(new Language(AppUtils.getString(R.string.lang_en), AppUtils.getString(R.string.lang_en_code), AppUtils.getString(R.string.lang_en_default)));
        languages.add(new Language(AppUtils.getString(R.string.lang_es), AppUtils.getString(R.string.lang_es_code), AppUtils.getString(R.string.lang_es_default)));
        languages.add(new Language(AppUtils.getString(R.string.lang_et), AppUtils.getString(R.string.lang_et_code), AppUtils.getString(R.string.lang_et_default)));
        languages.add(new Language(AppUtils.getString(R.string.lang_fa), AppUtils.getString(R.string.lang_fa_code), AppUtils.getString(R.string.lang_fa_default)));
        languages.add(new Language(AppUtils.getString(R.string.lang_fi), AppUtils.getString(R.string.lang_fi_code), AppUtils.getString(R.string.lang_fi_default)));
        languages.add(new Language(AppUtils.getString(R.string.lang_fr), AppUtils.getString(R.string.lang_fr_code), AppUtils.getString(R.string.lang_fr_default)));
        // Indexes into the returned list follow this insertion order, so moving a line shifts the
        // position of every later entry.
        languages.add(new Language(AppUtils.getString(R.string.lang_iw), AppUtils.getString(R.string.lang_iw_code), AppUtils.getString(R.string.lang_iw_default)));
        languages.add(new Language(AppUtils.getString(R.string.lang_hi), AppUtils.getString(R.string.lang_hi_code), AppUtils.getString(R.string.lang_hi_default)));
        languages.add(new Language(AppUtils.getString(R.string.lang_ht), AppUtils.getString(R.string.lang_ht_code), AppUtils.getString(R.string.lang_ht_default)));
        languages.add(new Language(AppUtils.getString(R.string.lang_hu), AppUtils.getString(R.string.lang_hu_code), AppUtils.getString(R.string.lang_hu_default)));
        // A language added anywhere in this list needs its three string resources defined as well,
        // or its R.string references will not compile.
        languages.add(new Language(AppUtils.getString(R.string.lang_in), AppUtils.getString(R.string.lang_in_code), AppUtils.getString(R.string.lang_in_default)));
        languages.add(new Language(AppUtils.getString(R.string.lang_it), AppUtils.getString(R.string.lang_it_code), AppUtils.getString(R.string.lang_it_default)));
        languages.add(new Language(AppUtils.getString(R.string.lang_ja), AppUtils.getString(R.string.lang_ja_code), AppUtils.getString(R.string.lang_ja_default)));
        languages.add(new Language(AppUtils.getString(R.string.lang_ko), AppUtils.getString(R.string.lang_ko_code), AppUtils.getString(R.string.lang_ko_default)));
        languages.add(new Language(AppUtils.getString(R.string.lang_lt), AppUtils.getString(R.string.lang_lt_code), AppUtils.getString(R.string.lang_lt_default)));
        languages.add(new Language(AppUtils.getString(R.string.lang_lv), AppUtils.getString(R.string.lang_lv_code), AppUtils.getString(R.string.lang_lv_default)));
        languages.add(new Language(AppUtils.getString(R.string.lang_ms), AppUtils.getString(R.string.lang_ms_code), AppUtils.getString(R.string.lang_ms_default)));
        languages.add(new Language(AppUtils.getString(R.string.lang_nl), AppUtils.getString(R.string.lang_nl_code), AppUtils.getString(R.string.lang_nl_default)));
        languages.add(new Language(AppUtils.getString(R.string.lang_no), AppUtils.getString(R.string.lang_no_code), AppUtils.getString(R.string.lang_no_default)));
        languages.add(new Language(AppUtils.getString(R.string.lang_pl), AppUtils.getString(R.string.lang_pl_code), AppUtils.getString(R.string.lang_pl_default)));
        languages.add(new Language(AppUtils.getString(R.string.lang_pt), AppUtils.getString(R.string.lang_pt_code), AppUtils.getString(R.string.lang_pt_default)));
        languages.add(new Language(AppUtils.getString(R.string.lang_ro), AppUtils.getString(R.string.lang_ro_code), AppUtils.getString(R.string.lang_ro_default)));
        languages.add(new Language(AppUtils.getString(R.string.lang_ru), AppUtils.getString(R.string.lang_ru_code), AppUtils.getString(R.string.lang_ru_default)));
        languages.add(new Language(AppUtils.getString(R.string.lang_sk), AppUtils.getString(R.string.lang_sk_code), AppUtils.getString(R.string.lang_sk_default)));
        languages.add(new Language(AppUtils.getString(R.string.lang_sl), AppUtils.getString(R.string.lang_sl_code), AppUtils.getString(R.string.lang_sl_default)));
        languages.add(new Language(AppUtils.getString(R.string.lang_sv), AppUtils.getString(R.string.lang_sv_code), AppUtils.getString(R.string.lang_sv_default)));
        languages.add(new Language(AppUtils.getString(R.string.lang_th), AppUtils.getString(R.string.lang_th_code), AppUtils.getString(R.string.lang_th_default)));
        languages.add(new Language(AppUtils.getString(R.string.lang_tr), AppUtils.getString(R.string.lang_tr_code), AppUtils.getString(R.string.lang_tr_default)));
        languages.add(new Language(AppUtils.getString(R.string.lang_uk), AppUtils.getString(R.string.lang_uk_code), AppUtils.getString(R.string.lang_uk_default)));
        // If two code resources held the same value, those two entries would be equal and share a
        // hash, so a HashSet built from this list would keep only one of them.
        languages.add(new Language(AppUtils.getString(R.string.lang_vi), AppUtils.getString(R.string.lang_vi_code), AppUtils.getString(R.string.lang_vi_default)));
        // The caller owns the returned list.
        return languages;
    }
}
