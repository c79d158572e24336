/*
 * Routes status text, warnings and progress from file processing to the applet's view panel. When
 * that panel is null, text goes to the applet's status line and progress and color updates are
 * dropped. The message and format variants first localize through I18n and then call print or
 * warn, so all text goes through the same null check.
 */
package de.torrino.dxf.applet;

import de.torrino.dxf.file.Reporter;
import de.torrino.i18n.I18n;

import java.awt.Color;

/**
 * This is a callback used for progressive bar and status info.
 */
final class AppletStatusBridge implements Reporter
{
  private DxfApplet applet;
  AppletStatusBridge(DxfApplet applet)
  {
    this.applet = applet;
  }

  public final void setColor(Color color)
  {
    if ( applet.viewPanel != null )
    {
      applet.viewPanel.setProgressColor(color);
    }
  }

  @Override
  public final String print(String text)
  {
    // viewPanel is checked on every call, and the panel's own return value is passed back to the
    // caller.
    if ( applet.viewPanel != null )
      return applet.viewPanel.print(text);
    else
    {
      applet.showStatus(text);
      return text;
    }
  }

  @Override
  public final String printMessage(String s)
  {
    return print(I18n.getString(s));
  }

  @Override
  public final String printFormat(String fmt, Object... arguments)
  {
    return print(I18n.format(fmt, arguments));
  }

  @Override
  public final String warn(String text)
  {
    if ( applet.viewPanel != null )
      return applet.viewPanel.warn(text);
    else
    {
      applet.showStatus(text);
      return text;
    }
  }

  @Override
  public final String warnMessage(String s)
  {
    return warn(I18n.getString(s));
  }

  @Override
  public final String warnFormat(String fmt, Object... arguments)
  {
    return warn(I18n.format(fmt, arguments));
  }

  @Override
  public final void startProgress()
  {
    if ( applet.viewPanel != null )
      applet.viewPanel.startProgress();
  }

  @Override
  public final void setProgress(double progress)
  {
    if ( applet.viewPanel != null )
    {
      applet.viewPanel.setProgress(progress);
    }
  }

  @Override
  public final void setProgressRatio(long value, long total)
  {
    if ( applet.viewPanel != null )
    {
      applet.viewPanel.setProgressRatio(value, total);
    }
  }
}
