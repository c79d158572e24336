package de.torrino.dxf.swing.dialogs;

import de.torrino.dxf.view.standard.TemporaryPainter;
import de.torrino.util.measure.LengthUnit;
import de.torrino.util.measure.PhysicalLength;
import unnamed.PaperSize;
import unnamed.PageLayout;
import de.torrino.util.print.PostscriptJobInfo;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;
import java.util.prefs.Preferences;

/**
 * Implements the {@link de.torrino.util.print.PostscriptJobInfo} interface
 * holding the settings for the Postscript output.
 * <h2>Property Change Events</h2>
 * <dl>
 * <dt>{@link #PROPERTY_FILE}</dt>
 * <dt>{@link #PROPERTY_COMMAND}</dt>
 * <dt>{@link #PROPERTY_FILE_COMMAND_SELECT}</dt>
 * <dt>{@link #PROPERTY_PAPER}</dt>
 * <dt>{@link #PROPERTY_VIEWPORT_ASPECT_RATIO}</dt>
 * <dt>{@link #PROPERTY_VIEWPORT_HALIGN}</dt>
 * <dt>{@link #PROPERTY_VIEWPORT_VALIGN}</dt>
 * <dt>{@link #PROPERTY_VIEWPORT_ROTATION}</dt>
 * <dt>{@link #PROPERTY_TEMPORARY_PAINTER}</dt>
 * <dt>{@link #PROPERTY_LENGTH_UNIT}</dt>
 * <dt>{@link #PROPERTY_MONOCHROME}</dt>
 * <dt>{@link #PROPERTY_WRITING_EPS}</dt>
 * </dl>
 */
public class PostscriptOutputInfo implements PostscriptJobInfo, Serializable {
    /**
     * The {@link PropertyChangeListener} may listen to this to get
     * informed about the correct output path.
     */
    public final static String PROPERTY_FILE = "PSOUT.FILE";

    /**
     * The {@link PropertyChangeListener} may listen to this to get
     * informed about the correct output command.
     */
    public final static String PROPERTY_COMMAND = "PSOUT.COMMAND";

    /**
     * The {@link PropertyChangeListener} may listen to this to get
     * informed about the switching between output mode.
     */
    public final static String PROPERTY_FILE_COMMAND_SELECT = "PSOUT.FILE/COMMAND";

    /**
     * The {@link PropertyChangeListener} may listen to this to get
     * informed about the correct paper format.
     */
    public final static String PROPERTY_PAPER = "PSOUT.PAPER";

    /**
     * The {@link PropertyChangeListener} may listen to this to get
     * informed about the correct viewport aspect ratio.
     */

    public final static String PROPERTY_VIEWPORT_ASPECT_RATIO = "PSOUT.VIEWPORT.ASPECT_RATIO";

    /**
     * The {@link PropertyChangeListener} may listen to this to get
     * informed about the correct viewport horizontal alignment.
     */
    public final static String PROPERTY_VIEWPORT_HALIGN = "PSOUT.VIEWPORT.HORIZONTAL_ALIGNMENT";

    /**
     * The {@link PropertyChangeListener} may listen to this to get
     * informed about the correct viewport vertical alignment.
     */
    public final static String PROPERTY_VIEWPORT_VALIGN = "PSOUT.VIEWPORT.VERTICAL_ALIGNMENT";

    /**
     * The {@link PropertyChangeListener} may listen to this to get
     * informed about the correct viewport rotation.
     */
    public final static String PROPERTY_VIEWPORT_ROTATION = "PSOUT.VIEWPORT.ROTATION";

    /**
     * The {@link PropertyChangeListener} may listen to this to get
     * informed about the monochrome setting.
     */
    public final static String PROPERTY_MONOCHROME = "PSOUT.MONOCHROME";

    /**
     * The {@link PropertyChangeListener} may listen to this to get
     * informed about a change of the temporary painter.
     */
    public final static String PROPERTY_TEMPORARY_PAINTER = "PSOUT.TEMPORARY_PAINTER";

    /**
     * The {@link PropertyChangeListener} may listen to this to get
     * informed about a progress shower.
     */
    public final static String PROPERTY_PROGRESS_SHOWER = "PSOUT.PROGRESS_SHOWER";

    /**
     * The {@link PropertyChangeListener} may listen to this to get
     * informed about a change of the length unit.
     */
    public final static String PROPERTY_LENGTH_UNIT = "PSOUT.LENGTH_UNIT";

    /**
     * The {@link PropertyChangeListener} may listen to this to get
     * informed about a change of the writing EPS setting.
     */
    public final static String PROPERTY_WRITING_EPS = "PSOUT.EPS_OUTPUT";

    /**
     * The {@link PropertyChangeListener} may listen to this to get
     * informed about a change of the preview lines setting.
     */
    public final static String PROPERTY_PREVIEW_LINES = "PSOUT.PREVIEW.LINES";


    /**
     * Path for the output file
     */
    private String outputPath = "";

    /**
     * Path for the output command
     */
    private String commandPath = "";

    /**
     * Running as command or writing a file?
     */
    private boolean runningCommand;

    /**
     * The format of the paper
     */
    private PageLayout paperFormat;

    /**
     * The horizontal alignment of the viewport (-1, 0 or 1).
     */
    private int horizontalAlignment = 0;

    /**
     * The vertical alignment of the viewport (-1, 0 or 1).
     */
    private int verticalAlignment = 0;

    /**
     * Shall the picture rotated by 90 degrees?
     */
    private boolean rotated;

    /**
     * Whether the picture shall be printed black&white.
     */
    private boolean monochrome = true;

    /**
     * Which units should be used to measure lengths.
     */
    private LengthUnit measurementUnit = LengthUnit.MILLIMETER;

    /**
     * Whether the picture shall be printed as EPS.
     */
    private boolean writingEps = false;

    /**
     * The number of lines for the preview
     */
    private int previewLines = PaperPreviewArea.NUMBER_PREVIEW_LINES;


    /***************************************************************** 
    * Transients
    *****************************************************************/

    /**
     * The viewport aspect ratio
     */
    private transient double aspectRatio;

    /**
     * The temporary painter which paints a preview on demand
     */
    private transient TemporaryPainter temporaryPainter;

    /**
     * The property change support
     */
    private transient PropertyChangeSupport propertyChangeSupport = null;

    /**
     * Standard constructor
     */
    public PostscriptOutputInfo()
    {
    }

    /**
     * Set settings from saved preferences
     * @param preferences the preferences to read from
     */
    public PostscriptOutputInfo(Preferences preferences)
    {
        // Every key read here is written by savePreferences under the same constant.
        outputPath = preferences.get(PROPERTY_FILE, "");
        commandPath = preferences.get(PROPERTY_COMMAND, "");
        runningCommand = preferences.getBoolean(PROPERTY_FILE_COMMAND_SELECT, false);

        // A named format is tried first. Width and height are used only when this lookup yields
        // null.
        paperFormat = PaperSize.forName(preferences.get(PROPERTY_PAPER + "-NAME", null));
        // The unit must be known before any stored length is read, because those lengths are
        // stored as plain numbers in this unit. The default unit is millimeters.
        measurementUnit = LengthUnit.fromShortName(preferences.get(PROPERTY_LENGTH_UNIT, "mm"));
        if (paperFormat == null) {
            // Fallback paper: 20 x 20 in the stored unit, with a 10 mm margin.
            paperFormat = new PaperSize(
                    new PhysicalLength(preferences.getDouble(PROPERTY_PAPER + "-WIDTH", 20), measurementUnit),
                    new PhysicalLength(preferences.getDouble(PROPERTY_PAPER + "-HEIGHT", 20), measurementUnit),
                    new PhysicalLength(10, LengthUnit.MILLIMETER));
        }

        // modify margins
        PhysicalLength leftMargin = new PhysicalLength(
                preferences.getDouble(PROPERTY_PAPER + "-MARGIN_LEFT", paperFormat.getLeftMargin().getLength(measurementUnit)),
                measurementUnit);
        // Each margin defaults to the format's own margin converted to the stored unit, so a
        // missing key keeps the format's value.
        PhysicalLength rightMargin = new PhysicalLength(
                preferences.getDouble(PROPERTY_PAPER + "-MARGIN_RIGHT", paperFormat.getRightMargin().getLength(measurementUnit)),
                measurementUnit);
        PhysicalLength topMargin = new PhysicalLength(
                preferences.getDouble(PROPERTY_PAPER + "-MARGIN_TOP", paperFormat.getTopMargin().getLength(measurementUnit)),
                measurementUnit);
        PhysicalLength bottomMargin = new PhysicalLength(
                preferences.getDouble(PROPERTY_PAPER + "-MARGIN_BOTTOM", paperFormat.getBottomMargin().getLength(measurementUnit)),
                measurementUnit);
        // The format is rebuilt once with all four margins, replacing any margins the named format
        // brought along.
        paperFormat = new PaperSize(paperFormat, leftMargin, rightMargin, topMargin, bottomMargin);

        // Alignments are read without the -1..1 check that the setters enforce.
        horizontalAlignment = preferences.getInt(PROPERTY_VIEWPORT_HALIGN, 0);
        verticalAlignment = preferences.getInt(PROPERTY_VIEWPORT_VALIGN, 0);
        rotated = preferences.getBoolean(PROPERTY_VIEWPORT_ROTATION, false);
        monochrome = preferences.getBoolean(PROPERTY_MONOCHROME, true);
        writingEps = preferences.getBoolean(PROPERTY_WRITING_EPS, false);
        // The default is the field's initial value, NUMBER_PREVIEW_LINES.
        previewLines = preferences.getInt(PROPERTY_PREVIEW_LINES, previewLines);
    }

    /**
     * Copy constructor
     * @param that the instance this instance is planed to be based upon
     */
    public PostscriptOutputInfo(PostscriptOutputInfo that)
    {
        // Listeners are not taken over, so the copy fires no events until a listener is added to
        // it.
        this.outputPath = that.outputPath;
        this.commandPath = that.commandPath;
        this.runningCommand = that.runningCommand;
        // The paper format object is shared, not duplicated.
        this.paperFormat = that.paperFormat;
        this.horizontalAlignment = that.horizontalAlignment;
        this.verticalAlignment = that.verticalAlignment;
        this.rotated = that.rotated;
        this.monochrome = that.monochrome;
        this.measurementUnit = that.measurementUnit;
        this.writingEps = that.writingEps;
        this.previewLines = that.previewLines;
        this.aspectRatio = that.aspectRatio;
        this.temporaryPainter = that.temporaryPainter;
    }

    //
    // POSTSCRIPT JOB INFO
    //

    /**
     * Getter for the output path
     * @return String the output path
     */
    public String getOutputPath()
    {
        return outputPath;
    }

    /**
     * Setter for the output file
     * @param path the output path
     */
    public void setOutputPath(String path)
    {
        // Rejecting null keeps the equals call below and the getter free of null.
        if (path == null) {
            throw new IllegalArgumentException("null path not allowed");
        }
        // An event fires only on a real change.
        if (!path.equals(outputPath)) {
            String oldPath = outputPath;
            outputPath = path;
            firePropertyChange(PROPERTY_FILE, oldPath, path);
        }
    }

    /**
     * Getter for the command path
     * @return String the command path
     */
    public String getCommandPath()
    {
        return commandPath;
    }

    /**
     * Setter for the command path
     * @param path the command path
     */
    public void setCommandPath(String path)
    {
        if (path == null) {
            throw new IllegalArgumentException("null path not allowed");
        }
        if (!path.equals(commandPath)) {
            String oldPath = commandPath;
            commandPath = path;
            firePropertyChange(PROPERTY_COMMAND, oldPath, path);
        }
    }

    /**
     * Whether we are running the command or writing the file.
     * @return boolean true when running command, false when writing file
     */
    public boolean isRunningCommand()
    {
        return runningCommand;
    }

    /**
     * Set whether we are running the command or writing the file.
     * @param flag true when running command, false when writing file
     */
    public void setRunningCommand(boolean flag)
    {
        if (flag != runningCommand) {
            runningCommand = flag;
            // The old value is !flag, since this branch is reached only when the value differs.
            firePropertyChange(PROPERTY_FILE_COMMAND_SELECT, !flag, flag);
        }
    }

    /**
     * Return the aspect ratio
     * @return double
     */
    public double getAspectRatio()
    {
        return aspectRatio;
    }

    /**
     * Setter for the aspect ratio
     * @param aspect the aspect ratio
     */
    public void setAspectRatio(double aspect)
    {
        // This is an exact double comparison. NaN never equals itself, so setting NaN fires an
        // event every time.
        if (aspectRatio != aspect) {
            double oldAspect = aspectRatio;
            aspectRatio = aspect;
            firePropertyChange(PROPERTY_VIEWPORT_ASPECT_RATIO, oldAspect, aspect);
        }
    }

    /**
     * Return the temporary painter
     */
    public TemporaryPainter getTemporaryPainter()
    {
        return temporaryPainter;
    }

    /**
     * Set a new temporary painter
     * @param painter an object that implements {@link TemporaryPainter}
     * which is able to paint the data
     */
    public void setTemporaryPainter(TemporaryPainter painter)
    {
        // Painters are compared by identity, not by equals.
        if (temporaryPainter != painter) {
            TemporaryPainter oldPainter = temporaryPainter;
            temporaryPainter = painter;
            firePropertyChange(PROPERTY_TEMPORARY_PAINTER, oldPainter, painter);
        }
    }

    /**
     * Return the horizontal alignment
     * @return an integer from the values -1 (left), 0 (center) or 1 (right)
     */
    public int getHorizontalAlignment()
    {
        return horizontalAlignment;
    }

    /**
     * Change the alignment.
     * @param align the horizontal alignment
     * @throws IllegalArgumentException for illegal align values
     */
    public void setHorizontalAlignment(int align)
    {
        // An unchanged value returns before the range check. Only -1, 0 and 1 can be newly set.
        if (align != horizontalAlignment) {
            switch (align) {
                case -1:
                case 0:
                case 1:
                    int oldAlign = horizontalAlignment;
                    horizontalAlignment = align;
                    firePropertyChange(PROPERTY_VIEWPORT_HALIGN, oldAlign, align);
                    break;
                default:
                    throw new IllegalArgumentException("align=" + align);
            }
        }
    }

    /**
     * Return the vertical alignment
     * @return an integer from the values -1 (top), 0 (center) or 1 (bottom)
     */
    public int getVerticalAlignment()
    {
        return verticalAlignment;
    }

    /**
     * Change the alignment.
     * @param align the vertical alignment
     * @throws IllegalArgumentException for illegal align values
     */
    public void setVerticalAlignment(int align)
    {
        if (align != verticalAlignment) {
            switch (align) {
                case -1:
                case 0:
                case 1:
                    int oldAlign = verticalAlignment;
                    verticalAlignment = align;
                    firePropertyChange(PROPERTY_VIEWPORT_VALIGN, oldAlign, align);
                    break;
                default:
                    throw new IllegalArgumentException("align=" + align);
            }
        }
    }

    /**
     * Getter of the paper format
     * @return the {@link PageLayout} to be used as the target of the postscript output.
     */
    public PageLayout getPaperFormat()
    {
        return paperFormat;
    }

    /**
     * Setter of the paper format to be used
     * @param pf the format
     */
    public void setPaperFormat(PageLayout pf)
    {
        if (pf == null) {
            throw new IllegalArgumentException("pf may not be null!");
        }
        // An equal format fires no event even if it is a different object.
        if (!pf.equals(paperFormat)) {
            PageLayout oldFormat = paperFormat;
            paperFormat = pf;
            firePropertyChange(PROPERTY_PAPER, oldFormat, pf);
        }
    }

    /**
     * Return the left margin
     * @return The left margin/indent.
     * It is added to the border of the output media.
     */
    public PhysicalLength getLeftMargin()
    {
        return paperFormat.getLeftMargin();
    }

    /**
     * Set the left margin.
     * @param margin The left margin/indent.
     * It is added to the border of the output media.
     */
    public void setLeftMargin(PhysicalLength margin)
    {
        if (margin == null) {
            throw new IllegalArgumentException("null margin not allowed!");
        }

        // The paper format must already be set; the default constructor leaves it null. A margin
        // change is reported as a PROPERTY_PAPER event, because it replaces the whole format.
        PhysicalLength oldMargin = paperFormat.getLeftMargin();
        if (!oldMargin.equals(margin)) {
            setPaperFormat(new PaperSize(paperFormat, margin, paperFormat.getRightMargin(),
                paperFormat.getTopMargin(), paperFormat.getBottomMargin()));
        }
    }

    /**
     * Return the right margin
     * @return The right margin/indent.
     * It is added to the border of the output media.
     */
    public PhysicalLength getRightMargin()
    {
        return paperFormat.getRightMargin();
    }

    /**
     * Set the right margin.
     * @param margin The right margin/indent.
     * It is added to the border of the output media.
     */
    public void setRightMargin(PhysicalLength margin)
    {
        if (margin == null) {
            throw new IllegalArgumentException("null margin not allowed!");
        }

        PhysicalLength oldMargin = paperFormat.getRightMargin();
        if (!oldMargin.equals(margin)) {
            setPaperFormat(new PaperSize(paperFormat, paperFormat.getLeftMargin(), margin,
                paperFormat.getTopMargin(), paperFormat.getBottomMargin()));
        }
    }

    /**
     * Return the top margin
     * @return The top margin/indent.
     * It is added to the border of the output media.
     */
    public PhysicalLength getTopMargin()
    {
        return paperFormat.getTopMargin();
    }

    /**
     * Set the top margin.
     * @param margin The top margin/indent.
     * It is added to the border of the output media.
     */
    public void setTopMargin(PhysicalLength margin)
    {
        if (margin == null) {
            throw new IllegalArgumentException("null margin not allowed!");
        }

        PhysicalLength oldMargin = paperFormat.getTopMargin();
        if (!oldMargin.equals(margin)) {
            setPaperFormat(new PaperSize(paperFormat, paperFormat.getLeftMargin(),
                paperFormat.getRightMargin(), margin, paperFormat.getBottomMargin()));
        }
    }

    /**
     * Return the bottom margin
     * @return The bottom margin/indent.
     * It is added to the border of the output media.
     */
    public PhysicalLength getBottomMargin()
    {
        return paperFormat.getBottomMargin();
    }

    /**
     * Set the bottom margin.
     * @param margin The bottom margin/indent.
     * It is added to the border of the output media.
     */
    public void setBottomMargin(PhysicalLength margin)
    {
        if (margin == null) {
            throw new IllegalArgumentException("null margin not allowed!");
        }

        PhysicalLength oldMargin = paperFormat.getBottomMargin();
        if (!oldMargin.equals(margin)) {
            setPaperFormat(new PaperSize(paperFormat, paperFormat.getLeftMargin(),
                paperFormat.getRightMargin(), paperFormat.getTopMargin(), margin));
        }
    }

    /**
     * Ask wether the output shall be rotated by 90 degrees.
     * @return boolean flag
     */
    public boolean isRotated()
    {
        return rotated;
    }

    /**
     * Switch rotation on or off
     * @param flag if true, the output is rotated by 90 degrees
     */
    public void setRotated(boolean flag)
    {
        if (flag != rotated) {
            rotated = flag;
            firePropertyChange(PROPERTY_VIEWPORT_ROTATION, !flag, flag);
        }
    }

    /**
     * Return whether the output shall be monochrome
     */
    public boolean isMonochrome()
    {
        return monochrome;
    }

    /**
     * Set whether the output shall be monochrome
     * @param flag whether to switch monochrome mode on
     */
    public void setMonochrome(boolean flag)
    {
        if (flag != monochrome) {
            monochrome = flag;
            firePropertyChange(PROPERTY_MONOCHROME, !flag, flag);
        }
    }

    /**
     * Returns the settings for EPS output mode.
     * If this flag is set, no margins will be added to the
     * drawing even if they are defined.
     *
     * @return true if Postscript output is assumed to be in the EPS
     * format (EPS = encapsulated Postscript)
     */
    public boolean isWritingEPS()
    {
        return writingEps;
    }

    /**
     * Set the settings for EPS output mode.
     * If this flag is set, no margins will be added to the
     * drawing even if they are defined.
     *
     * @param flag true if Postscript output is assumed to be in the EPS format (EPS = encapsulated Postscript)
     */
    public void setWritingEPS(boolean flag)
    {
        if (flag != writingEps) {
            writingEps = flag;
            firePropertyChange(PROPERTY_WRITING_EPS, !flag, flag);
        }
    }

    /**
     * Getter for the measurement unit
     * @return LengthUnit the unit
     */
    public LengthUnit getMeasurementUnit()
    {
        return measurementUnit;
    }

    /**
     * Setter for the measurement unit
     * @param newUnit the new measurement unit
     */
    public void setMeasurementUnit(LengthUnit newUnit)
    {
        if (newUnit == null) {
            throw new IllegalArgumentException("unit may not be null!");
        }
        // Only the unit used for saving preferences changes. Stored lengths are not converted.
        if (!newUnit.equals(measurementUnit)) {
            LengthUnit oldUnit = measurementUnit;
            measurementUnit = newUnit;
            firePropertyChange(PROPERTY_LENGTH_UNIT, oldUnit, newUnit);
        }
    }

    /**
     * Return the number of lines for the preview
     */
    public int getPreviewLines()
    {
        return previewLines;
    }

    /**
     * Adds a PropertyChangeListener to the listener list.
     * The listener is registered for all properties.
     *
     * @param l The PropertyChangeListener to be added
     * @see #removePropertyChangeListener
     */
    public synchronized void addPropertyChangeListener(PropertyChangeListener l)
    {
        // Null listeners are ignored instead of rejected.
        if (l == null) {
            return;
        }
        // The support object is created only when the first listener is added.
        if (propertyChangeSupport == null) {
            propertyChangeSupport = new PropertyChangeSupport(this);
        }
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    /**
     * Removes a PropertyChangeListener from the listener list.
     * This removes a PropertyChangeListener that was registered
     * for all properties.
     *
     * @param l The PropertyChangeListener to be removed
     * @see #addPropertyChangeListener
     */
    public synchronized void removePropertyChangeListener(PropertyChangeListener l)
    {
        if (l == null) {
            return;
        }

        // Without a support object no listener was ever added, so there is nothing to remove.
        if (propertyChangeSupport == null) {
            return;
        }

        propertyChangeSupport.removePropertyChangeListener(l);
    }

    /**
     * Adds a PropertyChangeListener for a specific property.
     * The listener
     * will be invoked only when a call on firePropertyChange
     * names that specific property.
     *
     * @param propertyName The name of the property to listen on
     * @param l            The PropertyChangeListener to be added
     * @see #removePropertyChangeListener
     */
    public synchronized void addPropertyChangeListener(String propertyName, PropertyChangeListener l)
    {
        if (l == null) {
            return;
        }
        if (propertyChangeSupport == null) {
            propertyChangeSupport = new PropertyChangeSupport(this);
        }
        propertyChangeSupport.addPropertyChangeListener(propertyName, l);
    }

    /**
     * Removes a PropertyChangeListener for a specific property.
     *
     * @param propertyName The name of the property that was listened on
     * @param l            The PropertyChangeListener to be removed
     * @see #addPropertyChangeListener
     */
    public synchronized void removePropertyChangeListener(String propertyName, PropertyChangeListener l)
    {
        if (l == null) {
            return;
        }

        if (propertyChangeSupport == null) {
            return;
        }

        propertyChangeSupport.removePropertyChangeListener(propertyName, l);
    }

    /**
     * Sends a boolean event to all registered PropertyChangeListeners
     *
     * @param propertyName the property name
     * @param oldValue     the old value
     * @param newValue     the new value
     */
    protected void firePropertyChange(String propertyName,
                                      boolean oldValue, boolean newValue)
    {
        // Boxing to the shared Boolean constants lets the object overload do the firing.
        firePropertyChange(propertyName, oldValue ? Boolean.TRUE : Boolean.FALSE,
            newValue ? Boolean.TRUE : Boolean.FALSE);
    }

    /**
     * Sends an integer event to all registered PropertyChangeListeners
     *
     * @param propertyName the property name
     * @param oldValue     the old value
     * @param newValue     the new value
     */
    protected void firePropertyChange(String propertyName,
                                      int oldValue, int newValue)
    {
        firePropertyChange(propertyName, new Integer(oldValue), new Integer(newValue));
    }

    /**
     * Sends a double event to all registered PropertyChangeListeners
     *
     * @param propertyName the property name
     * @param oldValue     the old value
     * @param newValue     the new value
     */
    protected void firePropertyChange(String propertyName,
                                      double oldValue, double newValue)
    {
        firePropertyChange(propertyName, new Double(oldValue), new Double(newValue));
    }

    /**
     * Sends an object event to all registered PropertyChangeListeners
     *
     * @param propertyName the property name
     * @param oldValue     the old value
     * @param newValue     the new value
     */
    protected void firePropertyChange(String propertyName,
                                      Object oldValue, Object newValue)
    {
        // The field is read once into a local. Before any listener is added, every event is
        // dropped here.
        PropertyChangeSupport pcs = propertyChangeSupport;
        if (pcs == null) {
            return;
        }
        // PropertyChangeSupport skips the event when old and new values are equal and non-null.
        pcs.firePropertyChange(propertyName, oldValue, newValue);
    }

    // ------------------------------------------------------------------------
    // Preferences
    // ------------------------------------------------------------------------

    /**
     * Save the current settings so they are saved for later.
     *
     * @param preferences the preference node
     *                    in which the information is saved
     */
    public void savePreferences(Preferences preferences)
    {
        preferences.put(PROPERTY_FILE, outputPath);
        preferences.put(PROPERTY_COMMAND, commandPath);
        preferences.putBoolean(PROPERTY_FILE_COMMAND_SELECT, runningCommand);
        // The unit short name is stored because the constructor reads it back through
        // getLengthUnit.
        preferences.put(PROPERTY_LENGTH_UNIT, measurementUnit.getShortName());
        // A named format stores only its name. Width and height are stored only for unnamed
        // formats, which the constructor rebuilds from them.
        if (paperFormat.getName() != null) {
            preferences.put(PROPERTY_PAPER + "-NAME", paperFormat.getName());
        } else {
            preferences.remove(PROPERTY_PAPER + "-NAME");
            preferences.putDouble(PROPERTY_PAPER + "-WIDTH", paperFormat.getPageWidth().getLength(measurementUnit));
            preferences.putDouble(PROPERTY_PAPER + "-HEIGHT", paperFormat.getPageHeight().getLength(measurementUnit));
        }
        // Margins are always stored, because the constructor applies them to named and unnamed
        // formats alike.
        preferences.putDouble(PROPERTY_PAPER + "-MARGIN_LEFT", paperFormat.getLeftMargin().getLength(measurementUnit));
        preferences.putDouble(PROPERTY_PAPER + "-MARGIN_RIGHT", paperFormat.getRightMargin().getLength(measurementUnit));
        preferences.putDouble(PROPERTY_PAPER + "-MARGIN_TOP", paperFormat.getTopMargin().getLength(measurementUnit));
        preferences.putDouble(PROPERTY_PAPER + "-MARGIN_BOTTOM", paperFormat.getBottomMargin().getLength(measurementUnit));
        preferences.putInt(PROPERTY_VIEWPORT_HALIGN, horizontalAlignment);
        preferences.putInt(PROPERTY_VIEWPORT_VALIGN, verticalAlignment);
        preferences.putBoolean(PROPERTY_VIEWPORT_ROTATION, rotated);
        preferences.putBoolean(PROPERTY_MONOCHROME, monochrome);
        preferences.putBoolean(PROPERTY_WRITING_EPS, writingEps);
    }
}
