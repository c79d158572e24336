package de.torrino.dxf.model.standard.flat;

import java.awt.Color;
import java.awt.Shape;

import unnamed.DrawMode;
import unnamed.Bounds;
import unnamed.Point22;
import unnamed.Transform;

/**
 * Interface für das Zeichenziel.
 */
public interface Painter {
    /**
     * Zeichnen einer Linie in der übergebenen Farbe
     *
     * @param p1 Punkt 1
     * @param p2 Punkt 2
     * @param me der zur Zeit aktuellen Kontext nicht-additiv damit modifizieren
     * @param c Farbe
     */
    void drawLine(Point22 p1, Point22 p2, Transform me, Color c);

    /**
     * Zeichnen einer Linie in der übergebenen Farbe und via Transformation
     *
     * @param p Punkte-Feld der Linie
     * @param cnt Punkte-Anzahl
     * @param me der zur Zeit aktuellen Kontext nicht-additiv damit modifizieren
     * @param c Farbe der einzuzeichnenden Linie
     * @param decl Zeichenmodus
     */
    void drawPolyline(Point22[] p, int cnt, Transform me, Color c, DrawMode decl);

    /**
     * Zeichnet einen frei definierbaren Umriß.
     *
     * @param shape der zu zeichnende Umriß
     * @param me der zur Zeit aktuellen Kontext nicht-additiv damit modifizieren
     * @param c die Farbe des Objekts
     * @param filled Flag, ob Fläche oder Umriß gezeichnet werden soll
     */
    void drawShape(Shape shape, Transform me, Color c, boolean filled);
    /**
     * Starts a section of drawing which is ended by {@link #endClip}.
     *
     * @see #endClip
     */
    void beginClip();

    /**
     * Gets called, after all elements of a section started by {@link #beginClip}
     * have been drawn.<br/>
     * Every call to beginClip must be accompanied by a call to endClip.
     *
     * @see #beginClip
     */
    void endClip();

    /**
     * Tests, whether the given bounds, transformed by the given transformation,
     * lie completely outside the drawn area.
     *
     * @param t  The transformation to check against
     * @param bb the bounds to check
     * @return <code>true</code> if drawing of these bounds can be skipped
     */
    boolean clips(Transform t, Bounds bb);
}
