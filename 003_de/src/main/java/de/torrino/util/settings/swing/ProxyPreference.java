package de.torrino.util.settings.swing;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Properties;

import de.torrino.util.debug.Debug;

/**
 * The HTTP proxy settings: whether a proxy is used, its host and port. Every change is written to
 * the system properties proxySet, http.proxyHost and http.proxyPort.
 */
public final class ProxyPreference extends TabbedSettingsGroup implements PropertyChangeListener
{
  private final BooleanPreference usedSetting;
  private final StringSetting hostSetting;
  private final IntPreference portSetting;

  public ProxyPreference(final String name, final String resourceKey)
  {
    super(resourceKey, false);
    usedSetting = new BooleanPreference(name + "-USED", resourceKey + "-USED", false);
    hostSetting = new StringSetting(name + "-HOST", resourceKey + "-HOST");
    // TCP ports range from 1 to 65535; 80 is the default.
    portSetting = new IntPreference(name + "-PORT", resourceKey + "-PORT", 80, 1, 65535);
    // A proxy given to the virtual machine at startup becomes the initial state.
    String proxySet = null;
    String proxyHost = null;
    String proxyPort = null;
    try
    {
      proxySet = System.getProperty("proxySet");
      proxyHost = System.getProperty("http.proxyHost");
      proxyPort = System.getProperty("http.proxyPort");
    }
    catch(SecurityException e)
    {
      Debug.warning(e);
      proxySet = null;
    }
    if(proxySet != null && Boolean.valueOf(proxySet).booleanValue())
    {
      usedSetting.setBooleanValue(true);
      hostSetting.setValue(proxyHost);
      try
      {
        portSetting.applyValue(Integer.valueOf(Integer.parseInt(proxyPort)));
      }
      catch(NumberFormatException e)
      {
        // a missing or non-numeric port keeps the default port
      }
    }
    usedSetting.addWeakListener(this);
    hostSetting.addWeakListener(this);
    portSetting.addWeakListener(this);
    addChild(usedSetting);
    addChild(hostSetting);
    addChild(portSetting);
  }

  public final void propertyChange(PropertyChangeEvent evt)
  {
    if(usedSetting.getBooleanValue().booleanValue())
    {
      System.setProperty("proxySet", "true");
      final String host = hostSetting.getStringValue();
      // System.setProperty rejects null values.
      System.setProperty("http.proxyHost", host != null ? host : "");
      System.setProperty("http.proxyPort", portSetting.getIntegerValue().toString());
    }
    else
    {
      final Properties p = System.getProperties();
      p.remove("http.proxyHost");
      p.remove("http.proxyPort");
      p.remove("proxySet");
      System.setProperties(p);
    }
  }
}
