package de.torrino.util.settings.swing;

import java.io.File;
import java.util.Locale;
import java.util.prefs.Preferences;

import unnamed.FileHolder;

/**
 * File setting.
 */

public final class FileSetting extends BaseSetting implements FileHolder
{
    private File file;

    //-------------------------------------------------------------------------
    //  C O N S T R U C T O R
    //-------------------------------------------------------------------------

    public FileSetting(String nameKey, String nameKeyKey, File initialValue)
    {
        super(nameKey, nameKeyKey);
        this.file = initialValue;
    }

    //-------------------------------------------------------------------------
    //  P E R S I S T E N T   B E A N   I N T E R F A C E
    //-------------------------------------------------------------------------

    /**
     * @param prefs the preferences node to load
     */
    @Override
    public final void load(Preferences prefs)
    {
        String fileStr;
        // A missing key leaves the current file untouched. A stored path goes through setFile, so
        // listeners hear of it.
        if ((fileStr = prefs.get(getName(), null)) != null)
            setFile(new File(fileStr));
    }

    @Override
    public final void save(Preferences prefs)
    {
        // A null file removes the key, so a later load keeps the in-memory value.
        if (file == null)
            prefs.remove(getName());
        else
            prefs.put(getName(), file.getPath());
    }

    //-------------------------------------------------------------------------
    //  I M P L E M E N T   A S P E C T   E D I T O R   I N T E R F A C E
    //-------------------------------------------------------------------------

    /*(-----------------------------------------------------------------------*\
     * createEditor
    \*-----------------------------------------------------------------------*/
    /**
     * Editor factory
     *
     * @param locale the locale to use
     */
    @Override
    public final Editor createEditor(Locale locale)
    {
        return new FileEditor(this, locale);
    }

    //-------------------------------------------------------------------------
    //  O P E R A T I O N S
    //-------------------------------------------------------------------------

    @Override
    public final File getFile()
    {
        return file;
    }

    @Override
    final public void setFile(File file)
    {
        // Null-safe inequality. It fires only when exactly one side is null or File.equals reports
        // different abstract paths. No file-system check is made.
        if (file != null ? !file.equals(this.file) : this.file != null)
        {
            // The old file is kept so it can be passed in the change event.
            final File oldFile = this.file;
            this.file = file;
            fireChange(getName(), oldFile, file);
        }
    }
}
