package de.torrino.util.settings.swing;

import de.torrino.util.debug.Debug;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Properties;

/**
 * Collects three related settings in a single group for a proxy host.
 * These settings are
 *
 * <li>the used status,
 * <li>the host name, and
 * <li>the port number.
 */
public final class ProxySetting extends SettingGroup implements PropertyChangeListener
{
    private final BooleanSetting usedSetting;
    private final StringPreference hostSetting;
    private final IntSetting portSetting;

    //----  C O N S T R U C T O R  --------------------------------------------

    /**
     * Creates a new proxy setting.
     *
     * @param nameKey the internalized name key
     * @param nameKeyKey the prefs name of the setting
     */
    public ProxySetting(final String nameKey, final String nameKeyKey)
    {
        super(nameKeyKey, false);
        this.usedSetting = new BooleanSetting(nameKey + "-USED", nameKeyKey + "-USED", false);
        this.hostSetting = new StringPreference(nameKey + "-HOST", nameKeyKey + "-HOST");
        // The port defaults to 80 and is bounded to 1..65535, the range of TCP ports.
        this.portSetting = new IntSetting(nameKey + "-PORT", nameKeyKey + "-PORT", 80, 1, 65535);

        // get proxy information from current VM properties.
        String proxySet = null;
        String proxyHost = null;
        String proxyPort = null;
        try
        {
            // Read from the JVM system properties, so a proxy given at startup becomes the initial
            // state.
            proxySet = System.getProperty("proxySet");
            proxyHost = System.getProperty("http.proxyHost");
            proxyPort = System.getProperty("http.proxyPort");
        }
        catch (SecurityException e)
        {
            // Without permission to read properties, all three settings keep their defaults.
            de.torrino.util.debug.Debug.warning(e);
            proxySet = null;
        }
        // Boolean.valueOf yields true only for "true" in any case. Anything else counts as not
        // set.
        if (proxySet != null && Boolean.valueOf(proxySet).booleanValue())
        {
            this.usedSetting.setValue(true);
            this.hostSetting.setValue(proxyHost);
            // A missing or non-numeric proxyPort keeps the default port.
            // Out-of-range ports are clamped, e.g. 70000 becomes 65535.
            try
            {
                this.portSetting.applyValue(Integer.parseInt(proxyPort));
            }
            catch (NumberFormatException e)
            {
                // keep the default port
            }
        }

        // A change in any of the three children rewrites the system properties.
        this.usedSetting.addWeakListener(this);
        this.hostSetting.addWeakListener(this);
        this.portSetting.addWeakListener(this);

        this.addChild(usedSetting);
        this.addChild(hostSetting);
        this.addChild(portSetting);
    }

    //----  P R O P E R T Y   L I S T E N E R  --------------------------------

    /**
     * {@inheritDoc}<br>
     * The  property listener stores the proxy configuration in the
     * {@link System} properties when any of the settings change.
     */
    @Override
    public final void propertyChange(PropertyChangeEvent evt)
    {
        if (usedSetting.getValue())
        {
            System.setProperty("proxySet", "true");
            final String host = hostSetting.getValue();
            // A null host is written as an empty string, since System.setProperty rejects null
            // values.
            System.setProperty("http.proxyHost", host != null ? host : "");
            System.setProperty("http.proxyPort", Integer.toString(portSetting.getValue()));
        }
        else
        {
            final Properties p = System.getProperties();
            p.remove("http.proxyHost");
            p.remove("http.proxyPort");
            p.remove("proxySet");
            // The entries are removed from the live properties object, which is then set back.
            System.setProperties(p);
        }
    }

}
