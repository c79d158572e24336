/*
 * Number subtype that takes its localized name and description from one key plus fixed suffixes;
 * when the description lookup returns null, the name is used instead.
 */
package unnamed;

import java.util.Locale;

abstract class LocalizedNumber extends Number implements Localizable {

    private final String key;

    protected LocalizedNumber(final String key) {
        this.key = key;
    }

    @Override
    public String getName(Locale locale) {
        return de.torrino.i18n.I18n.getString(key + "-NAME[ACTION]", locale);
    }

    @Override
    public String getDescription(Locale locale) {
        String description = de.torrino.dxf.file.b.a(key + "-DESCR[ACTION]", locale);
        return description == null ? getName(locale) : description;
    }

}
// eof
