package de.torrino.dxf.swing.dialogs;

import de.torrino.util.measure.LengthUnit;
import de.torrino.util.measure.PhysicalLength;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;
import java.util.prefs.Preferences;

import unnamed.EntityPredicate;
import unnamed.Lengths;
import unnamed.PageLayout;
import unnamed.PaperSize;

/**
 * Postscript-Output-Einstellungen:
 * Definiert sowohl physikalische Eigenschaften (Papiergröße etc) als auch
 * Ablage-Ort.
 */
public final class PsoutSettings implements Serializable, Lengths {
    // Name der auszugebenden Datei
    private String file = "";

    // Shellcommand, das die Ausgabe bekommt
    private String command = "";

    // Gibt an, ob Ausgabe in Datei oder Kommando:
    // true: Ausgabe durch Shell-Kommando
    // false: Ausgabe in Datei
    private boolean useCommand;

    // Papiergröße
    private PageLayout paper;

    // Verankerung im Rand:
    private int horizontalAlignment = 0;
    private int verticalAlignment = 0;

    // Drucke quer
    private boolean rotation = false;

    // SW-Ausgabe
    private boolean monochrome = true;

    // Maßeinheit, in der Längen gespeichert werden
    private LengthUnit lengthUnit = LengthUnit.MILLIMETER;

    // Ob EPS-Datei erzeugt werden soll
    private boolean epsOutput = false;

    // maximale Linienzahl der Vorschau:
    private int previewLines = PsoutPreview.reduceLinesLimit;

    // Strichstärke
    private PhysicalLength lineWidth = PIXEL_SIZE;


    //-----------------------------------------------------------------------------
    // Konstruktoren
    //-----------------------------------------------------------------------------
    /**
     * Lädt den Wert, wenn <code>prefs != null</code> ist
     *
     * @param prefs Preferences, null ist erlaubt
     * @param taste Preference-Taste
     * @param defaultwert Default bei fehlendem Eintrag oder <code>prefs == null</code>
     *
     * @return <code>prefs.get(taste, defaultwert)</code> oder <code>defaultwert</code>
     */
    private static String loadString (final Preferences prefs, final String taste, final String defaultwert) {
        return prefs != null ? prefs.get (taste, defaultwert) : defaultwert;
        }
    /**
     * Lädt den Wert, wenn <code>prefs != null</code> ist
     *
     * @param prefs Preferences, null ist erlaubt
     * @param taste Preference-Taste
     * @param defaultwert Default bei fehlendem Eintrag oder <code>prefs == null</code>
     *
     * @return <code>prefs.getBoolean(taste, defaultwert)</code> oder <code>defaultwert</code>
     */
    private static boolean loadBoolean (final Preferences prefs, final String taste, final boolean defaultwert) {
        return prefs != null ? prefs.getBoolean (taste, defaultwert) : defaultwert;
        }

    /**
     * Lädt den Wert, wenn <code>prefs != null</code> ist
     *
     * @param prefs Preferences, null ist erlaubt
     * @param taste Preference-Taste
     * @param defaultwert Default bei fehlendem Eintrag oder <code>prefs == null</code>
     *
     * @return <code>prefs.getDouble(taste, defaultwert)</code> oder <code>defaultwert</code>
     */
    private static double loadDouble (final Preferences prefs, final String taste, final double defaultwert) {
        return prefs != null ? prefs.getDouble (taste, defaultwert) : defaultwert;
        }

    /**
     * Lädt den Wert, wenn <code>prefs != null</code> ist
     *
     * @param prefs Preferences, null ist erlaubt
     * @param taste Preference-Taste
     * @param defaultwert Default bei fehlendem Eintrag oder <code>prefs == null</code>
     *
     * @return <code>prefs.getInt(taste, defaultwert)</code> oder <code>defaultwert</code>
     */
    private static int loadInt (final Preferences prefs, final String taste, final int defaultwert) {
        return prefs != null ? prefs.getInt (taste, defaultwert) : defaultwert;
        }

    /**
     * Konstruktor ohne Parameter delegiert an Konstruktor mit Preferences == null
     */
    public PsoutSettings() {
        this ((Preferences)null);
        }

    /**
     * Konstruktor lädt Settings aus den Preferences.
     * Ein <code>null</code>-Argument verwendet die Defaults.
     *
     * @param prefs Preferences, null ist erlaubt
     */
    public PsoutSettings (final Preferences prefs) {
        // Dateiname
        file = loadString (prefs, "PSOUT.FILE", "");

        // Kommando
        command = loadString (prefs, "PSOUT.COMMAND", "");

        // Ausgabe pipen oder in datei
        useCommand = loadBoolean (prefs, "PSOUT.FILE/COMMAND", false);

        // Papier nach Name
        paper = PaperSize.forName (loadString (prefs, "PSOUT.PAPER-NAME", "A4"));

        // Längenmaß
        lengthUnit = LengthUnit.fromShortName (loadString (prefs, "PSOUT.LENGTH_UNIT", "mm"));

        // Wenn Papier immer noch null: Breite laden
        if (paper == null) {
            // Reached when PaperSize knows no paper by the stored name. Width and height
            // are read in lengthUnit, which is why the unit has to be loaded first. The defaults
            // are 20.0 units each with 10 mm margins, e.g. 20 x 20 mm when the unit is mm. In both
            // cases the stored margins then replace the layout's margins, and missing margin keys
            // keep the layout's own values.
            paper = new PaperSize (
                new PhysicalLength (loadDouble (prefs, "PSOUT.PAPER-WIDTH", 20.0), lengthUnit),
                new PhysicalLength (loadDouble (prefs, "PSOUT.PAPER-HEIGHT", 20.0), lengthUnit),
                new PhysicalLength (10.0 /* mm */, LengthUnit.MILLIMETER));
            }

        // Papierränder
        paper = new PaperSize (paper,
            new PhysicalLength (loadDouble (prefs, "PSOUT.PAPER-MARGIN_LEFT",   paper.getLeftMargin().getLength (lengthUnit)), lengthUnit),
            new PhysicalLength (loadDouble (prefs, "PSOUT.PAPER-MARGIN_RIGHT",  paper.getRightMargin().getLength (lengthUnit)), lengthUnit),
            new PhysicalLength (loadDouble (prefs, "PSOUT.PAPER-MARGIN_TOP",    paper.getTopMargin().getLength (lengthUnit)), lengthUnit),
            new PhysicalLength (loadDouble (prefs, "PSOUT.PAPER-MARGIN_BOTTOM", paper.getBottomMargin().getLength (lengthUnit)), lengthUnit));

        // Alignments use -1, 0 and +1. Values loaded here are not range-checked, unlike in the
        // setters, and PsoutPreview treats any value other than 0 and 1 like -1.
        horizontalAlignment = loadInt (prefs, "PSOUT.VIEWPORT.HORIZONTAL_ALIGNMENT", 0);
        verticalAlignment = loadInt (prefs, "PSOUT.VIEWPORT.VERTICAL_ALIGNMENT", 0);
        rotation = loadBoolean (prefs, "PSOUT.VIEWPORT.ROTATION", false);
        monochrome = loadBoolean (prefs, "PSOUT.MONOCHROME", true);
        epsOutput = loadBoolean (prefs, "PSOUT.EPS_OUTPUT", false);
        // Field initializers have already run, so a missing key keeps
        // PsoutPreview.reduceLinesLimit.
        previewLines = loadInt (prefs, "PSOUT.PREVIEW.LINES", previewLines);
        // Stored in lengthUnit, with PIXEL_SIZE in that unit as the default. Aspect ratio and
        // painter are never loaded, so aspectRatio starts at 0.0 and painter at null.
        lineWidth = new PhysicalLength (loadDouble (prefs, "PSOUT.LINE_WIDTH", PIXEL_SIZE.getLength ((lengthUnit))), lengthUnit);
        }

    /**
     * Copykonstruktor erzeugt eine Kopie von <code>other</code>
     *
     * @param other zu kopierende Settings
     */
    public PsoutSettings (final PsoutSettings other) {
        // Copies field by field, including the transient aspect ratio and painter. Object fields
        // such as paper, lineWidth and painter are shared by reference. Listeners are not copied,
        // so the copy fires no events until someone registers.
        file = other.file;
        command = other.command;
        useCommand = other.useCommand;
        paper = other.paper;
        horizontalAlignment = other.horizontalAlignment;
        verticalAlignment = other.verticalAlignment;
        rotation = other.rotation;
        monochrome = other.monochrome;
        lengthUnit = other.lengthUnit;
        epsOutput = other.epsOutput;
        aspectRatio = other.aspectRatio;
        painter = other.painter;
        previewLines = other.previewLines;
        lineWidth = other.lineWidth;
        }


    //=============================================================================
    // Administrative Methoden
    //=============================================================================
    /**
     * Ausgabedatei
     *
     * @return Ausgabedatei
     */
    public final String getFile() {
        return file;
        }

    /**
     * Bean-Setter-Method für Ausgabedatei
     *
     * @param newFile Ausgabedatei
     *
     * @throws IllegalArgumentException für null
     */
    public final void setFile (final String newFile) {
        // An equal string changes nothing and fires no event.
        if (newFile == null) throw new IllegalArgumentException ("null path not allowed");
        if (!newFile.equals (file)) {
            final String oldVal = file;
            file = newFile;
            fireChange ("PSOUT.FILE", oldVal, newFile);
            }
        }

    /**
     * Ausgabekommando
     *
     * @return Ausgabekommando
     */
    public final String getCommand() {
        return command;
        }

    /**
     * Bean-Setter-Method für Ausgabekommando
     *
     * @param newCmd Ausgabekommando
     *
     * @throws IllegalArgumentException für null
     */
    public final void setCommand (final String newCmd) {
        if (newCmd == null) throw new IllegalArgumentException ("null path not allowed");
        if (!newCmd.equals (command)) {
            final String oldCmd = command;
            command = newCmd;
            fireChange ("PSOUT.COMMAND", oldCmd, newCmd);
            }
        }

    /**
     * Bean-Getter-Method für interne Flag, daß bei false die Datei geschrieben wird,
     * bei true an das Kommando gepipet wird.
     *
     * @return true für Output on command
     */
    public final boolean isUseCommand() {
        return useCommand;
        }

    /**
     * Bean-Setter-Method für interne Flag, daß bei false die Datei geschrieben wird,
     * bei true an das Kommando gepipet wird.
     *
     * @param b true für Output on command
     */
    public final void setUseCommand (final boolean b) {
        if (b != useCommand) {
            useCommand = b;
            // The old value is !b because the flag has just flipped. PsoutPreview ignores this
            // property.
            fireBooleanChange ("PSOUT.FILE/COMMAND", !b, b);
            }
        }

    // Viewport
    private transient double aspectRatio;

    /**
     * Bean-Getter-Methode für Ansichtverhältnis in diesem Dokument.
     * <code>Wert = viewPort.width / viewPort.height <br>
     * enspricht: <br> viewPort.width = viewPort.height * ratio <br>
     * viewPort.height = viewPort.width / ratio</code>
     *
     * @return Ansichtverhältnis-Einstellung
     */
    public final double getAspectRatio() {
        return aspectRatio;
        }

    /**
     * Bean-Setter-Methode für Ansichtverhältnis in diesem Dokument.
     * <code>Wert = viewPort.width / viewPort.height <br>
     * enspricht: <br> viewPort.width = viewPort.height * ratio <br>
     * viewPort.height = viewPort.width / ratio</code>
     *
     * @param newVal neues Ansichtverhältnis
     */
    public final void setAspectRatio (final double newVal) {
        // Exact double comparison. The field is transient and never saved, so it is 0.0 in every
        // new or deserialized instance until set.
        if (aspectRatio != newVal) {
            final double oldVal = aspectRatio;
            aspectRatio = newVal;
            fireChange ("PSOUT.VIEWPORT.ASPECT_RATIO", oldVal, newVal);
            }
        }

    /**
     * Bean-Getter-Methode liefert zeitweise nicht gespeicherte Instanz eines {@link EntityPredicate}.
     *
     * @return Painter oder null
     */
    public final EntityPredicate getPainter() {
        return painter;
        }

    /**
     * Bean-Setter-Methode setzt zeitweise nicht gespeicherte Instanz eines {@link EntityPredicate}.
     *
     * @param newVal neuer Painter
     */
    public final void setPainter (final EntityPredicate newVal) {
        // Identity comparison, so an equal but distinct painter still counts as a change and fires
        // an event.
        if (painter != newVal) {
            final EntityPredicate oldVal = painter;
            painter = newVal;
            fireChange ("PSOUT.TEMPORARY_PAINTER", oldVal, newVal);
            }
        }

    /**
     * Zeitweise Painter (nicht gespeichert)
     */
    private transient EntityPredicate painter;
    //--------------- Ansichtausrichtung im Dokument/Seite

    /**
     * Bean-Getter-Methode für die horizontale Ausrichtung
     * (-1=LEFT, 0=CENTER, +1=RIGHT)
     *
     * @return Horizontale Ausrichtung im Dokument
     */
    public final int getHorizontalAlignment() {
        return horizontalAlignment;
        }

    /**
     * Bean-Setter-Methode für die horizontale Ausrichtung
     * (-1=LEFT, 0=CENTER, +1=RIGHT)
     *
     * @param newAlign Horizontale Ausrichtung im Dokument
     *
     * @throws IllegalArgumentException für unbekanntes Align
     */
    public final void setHorizontalAlignment (final int newAlign) {
        if (newAlign != horizontalAlignment) {
            // An unchanged value returns early, so setting again an out-of-range value that came
            // from preferences does not throw.
            switch (newAlign) {
                case -1:
                case 0:
                case 1:
                    {
                    final int old = horizontalAlignment;
                    horizontalAlignment = newAlign;
                    fireIntChange ("PSOUT.VIEWPORT.HORIZONTAL_ALIGNMENT", old, newAlign);
                    }
                    break;
                default:
                    throw new IllegalArgumentException ("align=" + newAlign);
                }
            }
        }

    /**
     * Wie horizontal Alignment
     *
     * @return Vertikale Ausrichtung im Dokument
     */
    public final int getVerticalAlignment() {
        return verticalAlignment;
        }

    /**
     * Wie horizontal Alignment
     *
     * @param newAlign Vertikale Ausrichtung im Dokument
     *
     * @throws IllegalArgumentException für unbekanntes Align
     */
    public final void setVerticalAlignment (final int newAlign) {
        if (newAlign != verticalAlignment) {
            // Same rule as the horizontal setter: only -1, 0 and +1 are accepted, and an unchanged
            // value returns early.
            switch (newAlign) {
                case -1:
                case 0:
                case 1:
                    {
                    final int old = verticalAlignment;
                    verticalAlignment = newAlign;
                    fireIntChange ("PSOUT.VIEWPORT.VERTICAL_ALIGNMENT", old, newAlign);
                    }
                    break;
                default:
                    throw new IllegalArgumentException ("align=" + newAlign);
                }
            }
        }

    /**
     * Papiereigenschaften abfragen
     *
     * @return Papiereigenschaften
     */
    public final PageLayout getPaper() {
        // Never null: every constructor assigns a layout and setPaper rejects null, so the margin
        // accessors need no check.
        return paper;
        }

    /**
     * Papierart setzen
     *
     * @param pf Papierdefinition
     *
     * @throws IllegalArgumentException für null
     */
    public final void setPaper (final PageLayout pf) {
        if (pf == null) throw new IllegalArgumentException ("pf may not be null!");
        // Equality, not identity, decides whether an event fires. All margin setters go through
        // here, so listeners see PSOUT.PAPER, never a margin property of its own.
        if (!pf.equals (paper)) {
            final PageLayout oldVal = paper;
            paper = pf;
            fireChange ("PSOUT.PAPER", oldVal, pf);
            }
        }

    /**
     * Linken Rand fragen
     *
     * @return linker Rand
     */
    public final PhysicalLength getMarginLeft() {
        return paper.getLeftMargin();
        }

    /**
     * Linker Papierrand setzen
     *
     * @param newVal linker Rand
     *
     * @throws IllegalArgumentException für null
     */
    public final void setMarginLeft (final PhysicalLength newVal) {
        if (newVal == null) throw new IllegalArgumentException ("null margin not allowed!");
        if (!paper.getLeftMargin().equals (newVal)) {
            // Builds a new layout from the current one with only the left margin replaced. The
            // other margin setters do the same for their side.
            setPaper (new PaperSize (paper, newVal, paper.getRightMargin(), paper.getTopMargin(), paper.getBottomMargin()));
            }
        }

    /**
     * Rechten Rand fragen.
     *
     * @return rechter Rand
     */
    public final PhysicalLength getMarginRight() {
        return paper.getRightMargin();
        }

    /**
     * Rechter Papierrand setzen.
     * Das Argument muss ungleich <code>null</code> sein (!).
     *
     * @param newVal rechter Rand
     *
     * @throws IllegalArgumentException für null
     */
    public final void setMarginRight (final PhysicalLength newVal) {
        if (newVal == null) throw new IllegalArgumentException ("null margin not allowed!");
        if (!paper.getRightMargin().equals (newVal)) {
            setPaper (new PaperSize (paper, paper.getLeftMargin(), newVal, paper.getTopMargin(), paper.getBottomMargin()));
            }
        }

    /**
     * Oberen Rand fragen.
     *
     * @return Oberer Rand
     */
    public final PhysicalLength getMarginTop() {
        return paper.getTopMargin();
        }

    /**
     * Oberer Papierrand setzen
     * Das Argument muss ungleich null sein (!).
     *
     * @param newVal neuer Oberer Rand
     *
     * @throws IllegalArgumentException für null
     */
    public final void setMarginTop (final PhysicalLength newVal) {
        if (newVal == null) throw new IllegalArgumentException ("null margin not allowed!");
        if (!paper.getTopMargin().equals (newVal)) {
            setPaper (new PaperSize (paper, paper.getLeftMargin(), paper.getRightMargin(), newVal, paper.getBottomMargin()));
            }
        }

    /**
     * Unteren Rand fragen
     *
     * @return unterer Rand
     */
    public final PhysicalLength getMarginBottom() {
        return paper.getBottomMargin();
        }

    /**
     * Unterer Papierrand setzen
     * Das Argument muss ungleich null sein (!).
     *
     * @param newVal neuer unterer Rand
     *
     * @throws IllegalArgumentException für null
     */
    public final void setMarginBottom (final PhysicalLength newVal) {
        if (newVal == null) throw new IllegalArgumentException ("null margin not allowed!");
        if (!paper.getBottomMargin().equals (newVal)) {
            setPaper (new PaperSize (paper, paper.getLeftMargin(), paper.getRightMargin(), paper.getTopMargin(), newVal));
            }
        }

    /**
     * Drehungsflag
     *
     * @return Drehungsflag
     */
    public final boolean isRotation() {
        return rotation;
        }

    /**
     * Drehungsflag setzen
     *
     * @param newVal neues Drehungsflag
     */
    public final void setRotation (final boolean newVal) {
        if (newVal != rotation) {
            rotation = newVal;
            fireBooleanChange ("PSOUT.VIEWPORT.ROTATION", !newVal, newVal);
            }
        }

    /**
     * Monochromflag
     *
     * @return Monochromflag
     */
    public final boolean isMonochrome() {
        return monochrome;
        }

    /**
     * Monochromflag setzen
     *
     * @param newVal neuer Monochromflag
     */
    public final void setMonochrome (final boolean newVal) {
        if (newVal != monochrome) {
            monochrome = newVal;
            fireBooleanChange ("PSOUT.MONOCHROME", !newVal, newVal);
            }
        }

    /**
     * Bean-Getter-Methode für die Maßeinheit, in der Längen gespeichert werden.
     *
     * @return Einheit der gespeicherten Maße
     */
    public final LengthUnit getLengthUnit() {
        return lengthUnit;
        }

    public final void setLengthUnit (final LengthUnit lu) {
        // Changing the unit converts nothing, because the lengths carry their own units. The unit
        // only decides in which unit save writes numbers and the preferences constructor reads
        // them.
        if (lu == null) throw new IllegalArgumentException ("unit may not be null!");
        if (!lu.equals (lengthUnit)) {
            final LengthUnit oldVal = lengthUnit;
            lengthUnit = lu;
            fireChange ("PSOUT.LENGTH_UNIT", oldVal, lu);
            }
        }

    /**
     * Bean-Getter-Methode für Anzahl der angezeigten Linien
     *
     * @return Linienzahl in Preview
     */
    public final int getPreviewLines() {
        return previewLines;
        }

    /**
     * Bean-Getter-Methode für {@link PhysicalLength}
     *
     * @return gesetzte Strichstärke
     */
    public final PhysicalLength getLineWidth() {
        return lineWidth;
        }


    //=============================================================================
    // Notification-Stuff
    //=============================================================================
    /**
     * Administration für PropertyChangListener & Notification bei Änderung eines Properties
     */
    private transient PropertyChangeSupport changeSupport = null;

    /**
     * Eintragen eines neuen Listeners; <code>null</code>s werden ignoriert.
     *
     * @param l Neuer Listener
     */
    public synchronized final void addPropertyChangeListener (final PropertyChangeListener l) {
        // The support object is created on the first registration. Being transient, it is null
        // again after deserialization until a listener is added.
        if (l == null) return;

        // Support bei Bedarf erzeugen
        if (changeSupport == null) changeSupport = new PropertyChangeSupport (this);
        changeSupport.addPropertyChangeListener (l);
        }

    /**
     * Entfernen eines Listeners; <code>null</code>s werden ignoriert.
     *
     * @param l zu entfernender Listener
     */
    public synchronized final void removePropertyChangeListener (final PropertyChangeListener l) {
        if (l == null) return;
        // Nothing was ever registered, so there is nothing to remove.
        if (changeSupport == null) return;

        changeSupport.removePropertyChangeListener (l);
        }

    /**
     * Benachrichtigen aller Listeners über eine boolesche Änderung.
     *
     * @param prop Property-Name
     * @param oldval alter Wert
     * @param newval neuer Wert
     */
    private void fireBooleanChange (final String prop, final boolean oldval, final boolean newval) {
        fireChange (prop, oldval ? Boolean.TRUE : Boolean.FALSE, newval ? Boolean.TRUE : Boolean.FALSE);
        }

    /**
     * Benachrichtigen aller Listeners über eine ganzzahlige Änderung.
     *
     * @param prop Property-Name
     * @param oldval alter Wert
     * @param newval neuer Wert
     */
    private void fireIntChange (final String prop, final int oldval, final int newval) {
        fireChange (prop, new Integer (oldval), new Integer (newval));
        }

    /**
     * Benachrichtigen aller Listeners über eine Änderung.
     *
     * @param prop Property-Name
     * @param oldval alter Wert
     * @param newval neuer Wert
     */
    private void fireChange (final String prop, final Object oldval, final Object newval) {
        // Until a listener has been added, events are dropped. PropertyChangeSupport also
        // suppresses events whose old and new values are equal and non-null.
        if (changeSupport == null) return;
        changeSupport.firePropertyChange (prop, oldval, newval);
        }

    /**
     * Speichern der aktuellen Einstellung in den Preferences
     *
     * @param prefs wohin, <code>null</code> wird ignoriert
     */
    public final void save (final Preferences prefs) {
        // Writes the keys the preferences constructor reads, except PSOUT.PREVIEW.LINES and
        // PSOUT.LINE_WIDTH. Aspect ratio and painter are never stored. The unit's short name is
        // written with the numbers so they are read back in the same unit.
        if (prefs != null) {
            prefs.put ("PSOUT.FILE", file);
            prefs.put ("PSOUT.COMMAND", command);
            prefs.putBoolean ("PSOUT.FILE/COMMAND", useCommand);
            prefs.put ("PSOUT.LENGTH_UNIT", lengthUnit.getShortName());
            // A named paper is stored only by name and restored through
            // PaperSize.forName. An unnamed paper stores an empty name, which names no paper, and
            // its width and height instead.
            // Margins are stored in both cases and override the named layout's margins on load.
            if (paper.getName() != null) prefs.put ("PSOUT.PAPER-NAME", paper.getName());
            else {
                prefs.put ("PSOUT.PAPER-NAME", "");
                prefs.putDouble ("PSOUT.PAPER-WIDTH", paper.getPageWidth().getLength (lengthUnit));
                prefs.putDouble ("PSOUT.PAPER-HEIGHT", paper.getPageHeight().getLength (lengthUnit));
                }
            prefs.putDouble ("PSOUT.PAPER-MARGIN_LEFT", paper.getLeftMargin().getLength (lengthUnit));
            prefs.putDouble ("PSOUT.PAPER-MARGIN_RIGHT", paper.getRightMargin().getLength (lengthUnit));
            prefs.putDouble ("PSOUT.PAPER-MARGIN_TOP", paper.getTopMargin().getLength (lengthUnit));
            prefs.putDouble ("PSOUT.PAPER-MARGIN_BOTTOM", paper.getBottomMargin().getLength (lengthUnit));
            prefs.putInt ("PSOUT.VIEWPORT.HORIZONTAL_ALIGNMENT", horizontalAlignment);
            prefs.putInt ("PSOUT.VIEWPORT.VERTICAL_ALIGNMENT", verticalAlignment);
            prefs.putBoolean ("PSOUT.VIEWPORT.ROTATION", rotation);
            prefs.putBoolean ("PSOUT.MONOCHROME", monochrome);
            prefs.putBoolean ("PSOUT.EPS_OUTPUT", epsOutput);
            }
        }
    }
