package de.torrino.dxf.model.java2d.rich;

import de.torrino.dxf.model.java2d.ConnectedShapeGroup;
import de.torrino.geom.GeneralShape;
import de.torrino.geom.GeometryTool;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.Iterator;

//
//	Ein Gruppe zusammenhängender Shapes bildet nur ein Shape
//	(im Gegensatz zu RichShapeGroup).
//	Der wesentliche Unterschied besteht aber darin,
//	dass eine ConnectedRichShapeGroup im Gegensatz zur
//	RichShapeGroup nicht größer wird, wenn man innere Shapes hinzufügt
//
//	Damit eignet sie sich zum Beispiel gut zur Behandlung von Polywebs
//
/**
 * Group that displays and contains all child shapes as single shape
 *
 */

public class ConnectedRichShapeGroup extends RichShapeGroup implements ConnectedShapeGroup {

	//	Das kummulierte Shape, das bei der Konstruktion entsteht
	private GeneralShape combinedPath;


	//	Flag für Vollständigkeit
	private boolean closed = false;


	/**
	 * Creates a new group shape without any elements
	 */
	public ConnectedRichShapeGroup() {
		super();
	}
	
	/**
	 * Creates a new shape group and adds the given collection to it.
	 * @param children the shapes to add
	 */
	public ConnectedRichShapeGroup(Collection children) {
		super(children);
	}
	
	/**
	 * Returns the GeneralShape combining all child shapes.
	 * It is built on first access and cached until the shape changes.
	 * @return GeneralShape the combined path
	 */
	protected GeneralShape getCombinedPath() {
		// The cache is cleared by shapeChanged() and rebuilt lazily on the next access.
		if (combinedPath != null) return combinedPath;

		//	Ansonsten baue das GeneralShape auf
		GeneralShape gs = GeometryTool.createGeneralShape();

		//	Jeden Teil hinzufügen
		for (Iterator it = iterator(); it.hasNext();) {
			RichShape rs = (RichShape) it.next();
			// Child order defines the order of the pieces in the combined path.
			gs.append(rs.getPathIterator(null), true);
		}
		
		//	Wenn wir geschlossen sind,
		//	schließen wir den Pfad (wenn es etwas gibt zum schließen)
		if (closed && !gs.isEmpty()) {
			gs.closePath();
		}

		//	GeneralShape jetzt effizient machen
		combinedPath = gs; //	muß hier gesetzt werden, sonst kommt es zum Kurzschluß
		
		//	Jetzt passen wir die interne Speicherallokation an
		combinedPath.adjustSize();
		
		return combinedPath;
	}

	/**
	 * @see java.awt.Shape#contains(double, double)
	 */
	public boolean contains(double x, double y) {
		return getCombinedPath().contains(x, y);
	}

	/**
	 * @see java.awt.Shape#contains(double, double, double, double)
	 */
	public boolean contains(double x, double y, double w, double h) {
		return getCombinedPath().contains(x, y, w, h);
	}

	/**
	 * @see java.awt.Shape#intersects(double, double, double, double)
	 */
	public boolean intersects(double x, double y, double w, double h) {
		return getCombinedPath().intersects(x, y, w, h);
	}

	/**
	 * @see java.awt.Shape#getBounds()
	 */
	public Rectangle getBounds() {
		return getCombinedPath().getBounds();
	}

	/**
	 * @see java.awt.Shape#contains(Point2D)
	 */
	public boolean contains(Point2D point) {
		return getCombinedPath().contains(point);
	}

	/**
	 * @see java.awt.Shape#getBounds2D()
	 */
	public Rectangle2D getBounds2D() {
		return getCombinedPath().getBounds2D();
	}

	/**
	 * @see java.awt.Shape#intersects(Rectangle2D)
	 */
	public boolean intersects(Rectangle2D rect) {
		return getCombinedPath().intersects(rect);
	}

	public void draw(Graphics2D g2d) {
		//	Wir verlassen uns beim Redraw auf unser internes generalShape
		g2d.draw(getCombinedPath());
	}

	protected void fill(Graphics2D g2d) {
		g2d.fill(getCombinedPath());
	}

	/**
	 * The base class shapeChanged(RichShape) calls this override, so a child notification also
	 * clears the cache.
	 */
	public void shapeChanged() {
		//	Dieses ganze Shape wird neu rechnen müssen,
		//	also löschen wir das generalShape
		combinedPath = null;

		//	Listener dieses Shapes informieren
		super.shapeChanged();
	}

	/**
	 * Sets the so-far built path to closed.
	 * This change cannot be reverted!
	 */
	public void setClosed() {
		// Closing happens only once; repeated calls neither notify listeners nor clear the cache.
		if (!closed) {
			closed = true;
			shapeChanged();
		}
	}

	public RichShape createTransformedCopy(AffineTransform transformation) {
		// The copy is built from the combined path as one plain shape, not as a group; children
		// are not copied one by one.
		AbstractBasicRichShape result = RichShapeWrapper.getRichShape(
			GeometryTool.createTransformedShape(transformation, getCombinedPath())
		);
		result.setColor(getColor());
		result.setEntity(getEntity());
		result.setLayer(getLayer());
		
		return result;
		
	}

    /**
     * @return always <code>false</code>, this group is handled as a single shape
     */
    public boolean isGroup() {
        // Reported as not a group, matching collectTo, which passes the group itself instead of
        // its children.
        return false;
    }

	public void collectTo(RichShapeCollector collector) {
		// Collectors therefore receive the whole group as a single shape.
		collector.addShape(this);
	}

}
