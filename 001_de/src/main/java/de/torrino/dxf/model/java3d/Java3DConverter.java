package de.torrino.dxf.model.java3d;

import com.sun.j3d.utils.geometry.GeometryInfo;
import com.sun.j3d.utils.geometry.NormalGenerator;
import com.sun.j3d.utils.geometry.Stripifier;
import com.sun.j3d.utils.picking.PickTool;

import de.torrino.dxf.file.ComplexTextEntity;
import de.torrino.dxf.file.Dxf14Converter;
import de.torrino.dxf.file.Dxf3DFACE;
import de.torrino.dxf.file.DxfARC;
import de.torrino.dxf.file.DxfATTDEF;
import de.torrino.dxf.file.DxfATTRIB;
import de.torrino.dxf.file.DxfBLOCK;
import de.torrino.dxf.file.DxfCIRCLE;
import de.torrino.dxf.file.DxfConverter;
import de.torrino.dxf.file.DxfDIMENSION;
import de.torrino.dxf.file.DxfELLIPSE;
import de.torrino.dxf.file.EntitySection;
import de.torrino.dxf.file.DxfEntity;
import de.torrino.dxf.file.ObjectContainer;
import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.DxfHATCH;
import de.torrino.dxf.file.DxfINSERT;
import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.DxfLEADER;
import de.torrino.dxf.file.DxfLINE;
import de.torrino.dxf.file.DxfLWPOLYLINE;
import de.torrino.dxf.file.DxfMTEXT;
import de.torrino.dxf.file.DxfPOINT;
import de.torrino.dxf.file.DxfPOLYLINE;
import de.torrino.dxf.file.DxfReporter;
import de.torrino.dxf.file.Reporter;
import de.torrino.dxf.file.DxfSOLID;
import de.torrino.dxf.file.DxfSPLINE;
import de.torrino.dxf.file.DxfTEXT;
import de.torrino.dxf.file.DxfTRACE;
import de.torrino.dxf.file.DxfVERTEX;
import de.torrino.dxf.file.DxfVIEWPORT;
import de.torrino.dxf.file.DxfAttributeBase;
import de.torrino.dxf.file.DxfQuadrilinearBase;
import de.torrino.dxf.file.VertexPoint;
import de.torrino.dxf.file.LineStyle;
import de.torrino.dxf.file.LineStyleProvider;
import de.torrino.dxf.file.ProtoText;
import de.torrino.dxf.fonts.DxfFont;
import de.torrino.dxf.fonts.DxfFontConstants;
import de.torrino.dxf.fonts.DxfFontFinder;
import de.torrino.dxf.fonts.DxfFontLoadListener;
import de.torrino.dxf.fonts.DxfFontSettings;
import de.torrino.dxf.model.AbstractExcludingDxfConverter;
import de.torrino.dxf.model.LineStyleManager;
import de.torrino.geom.BoundingBox;
import unnamed.ReadablePoint3D;
import unnamed.Transform2;
import de.torrino.i18n.I18n;
import de.torrino.trafo.Matrix4X3;
import de.torrino.trafo.Matrix4X4;
import de.torrino.trafo.Point2D;
import de.torrino.trafo.Point3D;
import de.torrino.trafo.Transformation3D;
import de.torrino.trafo.Vector3D;

import java.awt.Shape;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;

import javax.media.j3d.Appearance;
import javax.media.j3d.Bounds;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Geometry;
import javax.media.j3d.GeometryArray;
import javax.media.j3d.Group;
import javax.media.j3d.LineArray;
import javax.media.j3d.LineStripArray;
import javax.media.j3d.Node;
import javax.media.j3d.PointArray;
import javax.media.j3d.QuadArray;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.TriangleFanArray;
import javax.media.j3d.TriangleStripArray;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.vecmath.Point3d;
import javax.vecmath.Point3f;

/**
 * Turns a DXF file into a Java3D scene graph by dispatching every entity to its convert method.
 * The opaque parameter of each method is a Collector holding the target group and the inherited
 * color, line style and layer. Each convert(DxfFile) call replaces branchGroup, rootNode and
 * lineStyleProvider.
 */
public class Java3DConverter extends AbstractExcludingDxfConverter
		implements Dxf14Converter, DxfFontConstants
{
	/** Default crease angle in radians ({@value}). */
	protected final static double DEFAULT_CREASE_ANGLE = 75 * Math.PI / 180;

	/** Number of segments per full circle. */
	protected final static int CIRCLE_SEGMENTS = 36;

	/**
	 * User data entry for the Java3D scenegraph nodes, linking them
	 * to the converted DXF entities.
	 */
	public static class EntityTreeNode extends DefaultMutableTreeNode
	{
		private Node node;
		private DxfEntity entity;

		EntityTreeNode(DxfEntity entity, boolean allowsChildren)
		{
			super(entity.toString(), allowsChildren);
			this.entity = entity;
		}

		/**
		 * Clone constructor.
		 * @param other the instance to clone.
		 */
		public EntityTreeNode(EntityTreeNode other)
		{
			// Copies entity, node and user object but not children or parent, so the copy starts
			// as a detached node.
			super(other.getUserObject(), other.getAllowsChildren());
			node = other.node;
			entity = other.entity;
		}

		EntityTreeNode(String name, boolean allowsChildren)
		{
			super(name, true);
		}

		public DxfEntity getEntity()
		{
			return entity;
		}

		public Node getNode()
		{
			return node;
		}

		/**
		 * This implementation returns <code>true</code> <i>iff</i> the given object
		 * is (a subclass of) the same class and the entity, the javax.media.j3d.Node
		 * link and the user object are equal (or both <code>null</code>).
		 * It does not compare the whole (recursive) tree!
		 * @param o the object to test for equality
		 * @return <code>true</code> <i>iff</i> both instances are equal in the sense above
         */
		public boolean equals(Object o)
		{
			if (this == o)
				return true;

			if (!(o instanceof EntityTreeNode))
				return false;

			EntityTreeNode other = (EntityTreeNode) o;

			if (entity != null ? !entity.equals(other.entity) : other.entity != null)
				return false;

			if (node != null ? !node.equals(other.node) : other.node != null)
				return false;

			if (getUserObject() != null ? !getUserObject().equals(other.getUserObject()) : other.getUserObject() != null)
				return false;

			return true;
		}

		/**
		 * This implementation combines the hashCodes of the link to the referenced
		 * javax.media.j3d.Node and of the entity.
		 * @return the combined hash code
		 */
		public int hashCode()
		{
			// Uses only node and entity, both of which equals also compares, so equal instances
			// always hash alike.
			return 29 * (node != null ? node.hashCode() : 0) + (entity != null ? entity.hashCode() : 0);
		}

		/**
		 * This implementation creates a new instance on basis of this instance,
		 * i.e. a shallow copy of <code>this</code> is returned.
		 * @return a copy of this instance.
		 */
		public Object clone()
		{
			return new EntityTreeNode(this);
		}
	}

	/**
	 * The bundling set of parameters for all the <code>convert</code>
	 * functions which does not depend on the concrete DxfEntity.
	 */
	protected class Collector
	{
		/**
		 * The Java3D structural directive node into which the generated
		 * Java3D scene graph elements are inserted.
		 */
		private Group group;
		/**
		 * The current color index as inherited from the parent DxfEntity.
		 */
		private short colorIndex;
		/**
		 * The layer as inherited from the parent DxfEntity.
		 */
		private DxfLAYER layer;
		/**
		 * The current line style.
		 */
		private LineStyle lineStyle;
		/**
		 * The current tree node.
		 */
		private EntityTreeNode entityTreeNode;
		/**
		 * A bounding box in which the  converted DxfEntity should lie
		 */
		Bounds fittingBox;

		/**
		 * Standard constructor
		 * @param group
		 * @param colorIndex
		 * @param lineStyle
		 * @param layer
		 */
		public Collector(Group group, short colorIndex, LineStyle lineStyle, DxfLAYER layer)
		{
			this(group, colorIndex, lineStyle, layer, null, null);
		}

		/**
		 * "Large" constructor
		 * @param group
		 * @param colorIndex
		 * @param layer
		 * @param lineStyle
		 */
		public Collector(Group group, short colorIndex, LineStyle lineStyle, DxfLAYER layer, Bounds fittingBox, EntityTreeNode entityTreeNode)
		{
			this.group = group;
			this.colorIndex = colorIndex;
			this.lineStyle = lineStyle;
			this.layer = layer;
			this.fittingBox = fittingBox;
			this.entityTreeNode = entityTreeNode;
			// The tree node becomes the group's user data so that attachChild of the parent
			// collector can merge it into the parent's tree.
			if (entityTreeNode != null)
				group.setUserData(entityTreeNode);
		}

		/**
		 * Constructor for a transform group; the fitting box is transformed
		 * into the coordinate system of the group.
		 * @param group
		 * @param colorIndex
		 * @param lineStyle
		 * @param layer
		 */
		public Collector(TransformGroup group, short colorIndex, LineStyle lineStyle, DxfLAYER layer, Bounds fittingBox,
						 EntityTreeNode entityTreeNode)
		{
			// Delegates with a null box first; the box is stored below only after it has been
			// moved into the group's coordinates.
			this((Group) group, colorIndex, lineStyle, layer, (Bounds) null, entityTreeNode);

			// get the transform to select the correct bounding box
			if (fittingBox != null)
			{
				Transform3D t = new Transform3D();
				group.getTransform(t);
				// The inverse of the group transform maps parent coordinates into local ones. For
				// example, a group translating by +10 in x turns a parent box from 0..5 into
				// -10..-5.
				t.invert();
				// Cloned so that the box of the parent collector is not changed.
				fittingBox = (Bounds) fittingBox.clone();
				fittingBox.transform(t);
			}
			this.fittingBox = fittingBox;
		}

		public Collector(TransformGroup group, Collector collector)
		{
			this(group, collector, null);
		}

		/**
		 * Main "block" constructor. Overtakes all necessary data from
		 * collector, only the group and the referenced DxfBLOCK
		 * (indicator for the treeNode) is new.
		 * @param group
		 * @param collector
		 * @param treeNode
		 */
		public Collector(TransformGroup group, Collector collector, EntityTreeNode treeNode)
		{
			// Without a tree node of its own the parent's node is reused; the group's user data is
			// then that same node, and attachChild does not add it to itself. The group is
			// attached to the parent before any content is added, so it stays in the graph even if
			// every child is filtered out.
			this(group, collector.colorIndex, collector.lineStyle, collector.layer,
					collector.getFittingBox(), treeNode != null ? treeNode : collector.entityTreeNode);
			// Now add this group as a child to the parent group.
			collector.attachChild(group);
		}

		/**
		 * Overgive a new Java3D node which should be added to the scene graph.
		 * Only adds the node, if it does not completely lie beyond the permitted
		 * range given by the fitting box and is not smaller than the minimal size;
		 * if fittingBox is <code>null</code> the range check is omitted.
		 * @param child
		 */
		public void addChild(Node child)
		{
			// An empty child is dropped, as is a child whose bounds miss the fitting box. With
			// minimalSize > 0 a child whose box diagonal is below it is also dropped: bounds of 3
			// x 4 x 0 have diagonal 5, so they are kept for minimalSize 5 and dropped for 6. With
			// neither test active the bounds are never queried.
			if (child != null)
			{
				// First: fit in box assumption
				if (fittingBox != null || minimalSize > 0)
				{
					// Get the bounds of the child
					Bounds childBounds = child.getBounds();

					if (childBounds.isEmpty())
						return;

					// check if the bounds of the child lie in the fitting box
					if (fittingBox != null && !fittingBox.intersect(childBounds))
						return;
					// ok, the children's bounding box lies at least partially within the given box

					if (minimalSize > 0)
					{
						// Child bounds may be of any Bounds type; turning them into an
						// axis-aligned box gives the corners for the diagonal.
						javax.media.j3d.BoundingBox childBox = new javax.media.j3d.BoundingBox(childBounds);

						Point3d upper = new Point3d();
						Point3d lower = new Point3d();
						childBox.getLower(lower);
						childBox.getUpper(upper);

						// if this box is smaller than minimalSize, we do not draw it
						if (lower.distance(upper) < minimalSize)
							return;
					}
				}
				// otherwise, there is nothing given, so keep the entity
				attachChild(child);
			}
		}

		/**
		 * Adds without any bounds or size test; meant for groups whose contents were already
		 * filtered by their own collector.
		 */
		final void attachChild(Node child)
		{
			group.addChild(child);

			// Do now the tree book keeping
			if (entityTreeNode != null)
			{
				// User data of a child must be an EntityTreeNode or null, otherwise the cast
				// fails.
				EntityTreeNode subTreeNode = (EntityTreeNode) child.getUserData();
				// if there was a subtree inserted from the child node,
				// merge it; otherwise stay unaffected
				if (subTreeNode != null && subTreeNode != entityTreeNode)
					entityTreeNode.add(subTreeNode);
			}
		}

		/**
		 * Returns an Appearance for the given DxfEntity, ruled by its layer and color.
		 * @param e the associated entity
		 * @param colorValue the color, may be <code>BYBLOCK</code> (0) or <code>BYLAYER</code> (256).
		 * @return the proper Appearance
		 */
		protected Appearance getAppearance(DxfEntity e, short colorValue)
		{
			short col = resolveColorIndex(e, colorValue);
			DxfLAYER li = getCorrectLayer(e.getLayer());
			// A null from the provider means the entity is not drawn; see setAppearance.
			return appearanceProvider.getAppearance(e, col, li);
		}

		/**
		 * Returns a normalized color index between 1 and 255
		 * @param e the associated entity
		 * @return the embedded color
		 */
		public short getColorIndex(DxfEntity e)
		{
			return resolveColorIndex(e, e.getColorIndex());
		}

		/**
		 * 0 (BYBLOCK) takes the inherited color first, so an inherited BYLAYER still resolves to a
		 * layer. Then any value below 0 or from 256 up takes the color of the entity's effective
		 * layer, else of the inherited layer, else 7. For example, color 0 with an inherited 256
		 * ends as the layer's color.
		 */
		private short resolveColorIndex(DxfEntity e, short colorValue)
		{
			short r = colorValue;
			DxfLAYER li = getCorrectLayer(e.getLayer());
			if (r == 0)
				r = this.colorIndex;
			if (r < 0 || r >= 256)
			{ /* BYLAYER */
				if (li != null && !li.isLayer0())
					r = li.getColorIndex();
				else
				if (layer != null)
					r = layer.getColorIndex();
				else
					r = 7;
			}
			return r;
		}

		/**
		 * Returns a line style for the given entity, taking the inherited
		 * line style and the layer into account.
		 * @param e the entity for which a line style should be found
		 * @return the line style
		 */
		public LineStyle getLineStyle(DxfEntity e)
		{
			// Needs the provider that convert(DxfFile) creates, so it only works after that call
			// has started.
			return lineStyleProvider.getLineStyle(e.getLineType().getName(), this.lineStyle, getCorrectLayer(e.getLayer()));
		}

		/**
		 * Returns the correct layer according to the spec:
		 * The layer is used, if it is not layer "0".
		 * @param l the layer object of the gieven entity.
		 * @return the correct layer to use.
		 */
		protected DxfLAYER getCorrectLayer(DxfLAYER l)
		{
			// Entities on layer 0 take the layer inherited from the enclosing block reference.
			if (l != null && !l.isLayer0())
				return l;
			else
				return this.layer;
		}

		public EntityTreeNode getEntityTreeNode()
		{
			return entityTreeNode;
		}

		/**
		 * Returns the current bounds. If set, converted entities
		 * are tested whether they lie completely outside these bounds,
		 * and if so, they are not converted.
		 * @return the current bounds if any.
		 */
		public Bounds getFittingBox()
		{
			return fittingBox;
		}
	}

	/**
	 * Static, so it is shared by all converters and files. Keys are canonical font names.
	 */
	private static HashMap fontCache = new HashMap();

	private BranchGroup branchGroup;

	/**
	 * 0 or less disables the size test.
	 */
	private double minimalSize;

	private boolean fittingLineStyles = false;

	private boolean fillingCircle = true;

	private EntityTreeNode rootNode;

	private boolean enablePicking = false;
	private boolean keepEntityLink = false;

	private LineStyleProvider lineStyleProvider;

	private AppearanceProvider appearanceProvider;

	/**
	 * A bounding where all of the the entity should lie in.
	 * (Some objects may not fit; but this is not a sufficient criterion)
	 */
	private Bounds boundingBox;

	public Java3DConverter(AppearanceProvider appearanceProvider)
	{
		this(appearanceProvider, DEFAULT_CREASE_ANGLE);
	}

	/**
	 * Constructs a new Java3DConverter with given AppearanceProvider
	 * and crease angle.
	 * @param appearanceProvider the appearance provider
	 * @param creaseAngle the angle which specifies sharp edges in radians.
	 */
	public Java3DConverter(AppearanceProvider appearanceProvider, double creaseAngle)
	{
		setAppearanceProvider(appearanceProvider);
		// One generator is shared by all conversions of this instance, so setCreaseAngle affects
		// all later faces.
		normalGenerator = new NormalGenerator(creaseAngle);
	}

	/**
	 * Specifies the minimal size of a generated Java3D element. If an element
	 * has an absolute size (extent) smaller than the given value, no Java3D
	 * element is generated.
	 * @param minimalSize the new threshold size of elements.
	 */
	public void setMinimalSize(double minimalSize)
	{
		this.minimalSize = minimalSize;
	}

	/**
	 * Returns the currently set threshold limit for minimal element sizes.
	 * @return the currently set threshold limit for minimal element sizes.
	 * @see #setMinimalSize(double)
	 */
	public double getMinimalSize()
	{
		return minimalSize;
	}

	/**
	 * Returns a clone of then bounding box around the entity to be converted to Java3D format.
	 * @return a clone of then bounding box around the entity to be converted to Java3D format.
	 */
	public Bounds getBoundingBox()
	{
		if (boundingBox == null)
			return null;
		else
			return (Bounds) boundingBox.clone();
	}

	/**
	 * Sets the bounding box around the entity to be converted to Java3D format.
	 * Only entities which lie partially inside the bounds are added to the
	 * generated Java3D structure.
	 * @param b a clone of the given parameter is taken.
	 * @see #getBoundingBox()
	 */
	public void setBoundingBox(Bounds b)
	{
		this.boundingBox = (b == null) ? null : (Bounds) b.clone();
	}

	/**
	 * Returns the currently set AppearanceProvider.
	 * @return the currently set AppearanceProvider.
	 * @see #setAppearanceProvider(AppearanceProvider)
	 */
	public AppearanceProvider getAppearanceProvider()
	{
		return appearanceProvider;
	}

	/**
	 * Sets an AppearanceProvider which is used for determining the
	 * accurate Appearance of the resulting Shape3D for the given
	 * Dxf entity.
	 * @param a the new given AppearanceProvider.
	 * @throws IllegalArgumentException if the given parameter is null
	 * @see #getAppearanceProvider()
	 */
	public void setAppearanceProvider(AppearanceProvider a)
	{
		if (a == null)
			throw new IllegalArgumentException("Parameter appearanceProvider must not be null!");
		this.appearanceProvider = a;
	}

	/**
	 * Indicates whether circles will also contain a face (<code>true</code>, default)
	 * or not (<code>false</code>).
	 * If true, the face is drawn as a TriangleFanArray in addition to the
	 * circle line.
	 * @return whether circles will also contain a face.
	 */
	public boolean isFillingCircle()
	{
		return fillingCircle;
	}

	/**
	 * Specifies whether circles will also contain a face.
	 * If true, the circle is drawn as a circle around the center with
	 * given radius and the vertices are vertices of the face.
	 * @param fillingCircle specifies whether circles will also contain a face.
	 * @see #isFillingCircle()
	 */
	public void setFillingCircle(boolean fillingCircle)
	{
		this.fillingCircle = fillingCircle;
	}

	/**
	 * Converts the given DxfFile instance to a BranchGroup which
	 * it contains, accessible by {@link #getBranchGroup()}.
	 * @param file the file to convert to Java3D format.
	 */
	public void convert(DxfFile file)
	{
		branchGroup = new BranchGroup();
		branchGroup.setCapability(17);

		// Start the appearance provider
		appearanceProvider.restart(file);
		// The line style manager is rebuilt for each file; Collector.getLineStyle relies on it.
		lineStyleProvider = new LineStyleManager(file);

		EntitySection entities = file.getEntities();
		int entityNr = entities.size();
		int entityIndex = 0;
		// A tree is built only if links are kept or picking is on; otherwise every tree node stays
		// null.
		rootNode = (keepEntityLink || enablePicking) ? new EntityTreeNode(file.getFileName(), true) : null;
		// Root defaults: color 7, no line style, layer "0", and the converter's bounding box as
		// the fitting box.
		Collector sharedData = new Collector(branchGroup, (short) 7, null, file.getLayer("0"), boundingBox, rootNode);
		for (Iterator it = entities.getForwardEntities().iterator();
		     it.hasNext();)
		{
			DxfEntity e = (DxfEntity) it.next();
			// Only the model space is converted.
			if (!e.isPaperSpace())
				e.accept(this, sharedData);
			// Progress is reported as the index of the entity just done out of the model space
			// count; 1.0 afterwards marks completion.
			file.setProgressRatio(entityIndex, entityNr);
			entityIndex++;
		}
		// Tell progress reporter that we converted already
		file.setProgress(1.0);
	}

	/* (non-Javadoc)
	 * @see de.torrino.dxf.file.Dxf14Converter#convert(de.torrino.dxf.file.Dxf3DFACE, de.torrino.dxf.file.DxfFile, java.lang.Object)
	 */
	public void convert(Dxf3DFACE face, DxfFile file, Object obj)
	{
		Collector sharedData = (Collector) obj;
		if (isSkipped(face, ENTITY_TYPE_3DFACE))
			return;

		// Check whether the 3DFACE degenerates to real triangles (or even points)
		List cornerList = face.getVertices(true);
		if (cornerList.isEmpty())
			return;
		Point3D[] cornerArray = new Point3D[4];
		for (int k = 0; k < cornerArray.length; k++)
			cornerArray[k] = toPoint3D((ReadablePoint3D) cornerList.get(Math.min(k, cornerList.size() - 1)));
		// iMax drops while the last corner equals its predecessor, so only trailing duplicates
		// count. A,B,C,C gives 2 (a triangle), A,B,B,B gives 1 (a line), and four equal corners
		// give 0 (a point). A,A,B,C stays 3 and is passed on as a quad. Coordinates are compared
		// exactly.
		int iMax = 3;
		while (iMax >= 1 && (cornerArray[iMax].x == cornerArray[iMax-1].x
							&& cornerArray[iMax].y == cornerArray[iMax-1].y
							&& cornerArray[iMax].z == cornerArray[iMax-1].z))
			iMax--;
		GeometryArray quads;
		if (iMax == 3 || iMax == 2)
		{
			GeometryInfo faces = new GeometryInfo(iMax == 3 ? GeometryInfo.QUAD_ARRAY : GeometryInfo.TRIANGLE_ARRAY);
			if (iMax == 3)
			{
				// we have a Quad
				faces.setCoordinates(Utilities.points2points(cornerArray));
			}
			else
			{
				// 2 == iMax => we have a triangle
				faces.setCoordinates(Utilities.points2points(cornerArray, 0, 3));
			}
			normalGenerator.generateNormals(faces);
			quads = faces.getGeometryArray();
		}
		else
		{
			if (iMax == 1)
			{
				LineArray line = new LineArray(2, GeometryArray.COORDINATES);
				line.setCoordinates(0, Utilities.points2points(cornerArray, 0, 2));
				quads = line;
			}
			else
			{
				// 0 == iMax
				PointArray point = new PointArray(1, GeometryArray.COORDINATES);
				point.setCoordinate(0, Utilities.point2point(cornerArray[0]));
				quads = point;
			}
		}
		Shape3D shape = new Shape3D(quads);
		// set the appearance in the scene graph
		if (setAppearance(sharedData, shape, face))
		{
			setEntityInfo(shape, face);
			// false: no arbitrary axis transformation is applied to 3DFACE geometry.
			addNodeToCollector(sharedData, shape, face, false);
		}
	}

	/**
	 * Invisible entities and types excluded by the base class are never converted.
	 */
	private boolean isSkipped(DxfEntity e, DxfConverter.EntityTypeEnum type)
	{
		return e.isInvisible() || !isConvertedType(type);
	}

	/**
	 * Converts the DxfARC to a Java3D Shape3D.
	 * @param a the DxfARC to convert
	 * @param obj the associated object
	 */
	public void convert(DxfARC a, DxfFile file, Object obj)
	{
		Collector sharedData = (Collector) obj;
		if (isSkipped(a, ENTITY_TYPE_ARC))
			return;

		double r = a.getRadius();
		double startAngle = a.getStartAngle();
		double endAngle = a.getEndAngle();
		Point3D center = toPoint3D(a.getCenter());

		ProtoLine line = new ProtoLine();

		// A radius of 0 or less gives a single point at the centre.
		if (r > 0)
		{
			// Do some arrangements on the ranges
			while (endAngle <= startAngle)
				endAngle += 2 * Math.PI;
			// The sweep is kept in (0, 2 * PI + 1e-8]. Start 350 deg with end 10 deg gives end 370
			// deg and a 20 deg sweep, and equal angles give a full turn.
			while (endAngle - startAngle > 2 * Math.PI + 1e-8)
				endAngle -= 2 * Math.PI;

			// Calculate immediately the number of points
			int nrOfSegments = (int) Math.ceil((endAngle - startAngle) * CIRCLE_SEGMENTS / 2 / Math.PI);
			// ceil(sweep * 36 / (2 * PI)): a 20 deg sweep gives 2 and a 90 deg sweep 9. At least 2
			// segments are always used.
			if (nrOfSegments < 2)
				nrOfSegments = 2;

			double deltaAngle = (endAngle - startAngle) / nrOfSegments;
			// if we have a factor zero, we use a full circle with CIRCLE_SEGMENTS
			if (deltaAngle == 0)
			{
				nrOfSegments = CIRCLE_SEGMENTS;
				deltaAngle = 2 * Math.PI / CIRCLE_SEGMENTS;
			}

			double angle = startAngle;

			// nrOfSegments + 1 points, so the end point of the arc is included.
			for (int i = 0; i < nrOfSegments + 1; i++, angle += deltaAngle)
			{
				line.addVertex(center.x + r * Math.cos(angle),
							   center.y + r * Math.sin(angle),
							   center.z);
			}
			// Only the zero fallback closes the line; a full-turn arc ends on its start point
			// without being closed.
			if (deltaAngle == 0)
				// Done a correct circle --> Close line
				line.close();
		}
		else
		{
			// some strange single point circle (radius zero)
			line.addVertex(center);
		}

		// Do thickness extension if necessary
		addLineShapes(sharedData, line, a, true, null);
	}

	/**
	 * Converts the DxfBLOCK to a Java3D TransformGroup which contains
	 * all the converted Entities.
	 * @param b the DxfBLOCK to convert
	 * @param obj the associated object
	 */
	public void convert(DxfBLOCK b, DxfFile file, Object obj)
	{
		if (isSkipped(b, ENTITY_TYPE_BLOCK))
			return;

		Collector parentSharedData = (Collector) obj;

		Point3D base = toPoint3D(b.getBasePoint());
		// Translate with -base --> newx(p) = oldx(p) - base
		Matrix4X3 translate = Matrix4X3.createInverseTranslation(base);

		// Translating by -base moves the block base point to the origin, so a referencing
		// transformation can place it. For example, base (5,0,0) maps block point (6,1,0) to
		// (1,1,0).
		TransformGroup blockGroup = new TransformGroup(Utilities.matrix2transform(translate));
		// Add a tree node if we keep choice of the links to the Dxf entity
		EntityTreeNode blockTreeNode = (keepEntityLink || enablePicking) ? new EntityTreeNode(b, true) : null;
		// Collect our own relevant information and use the correct layer
		Collector sharedData = new Collector(blockGroup,
											 parentSharedData.getColorIndex(b),
											 parentSharedData.getLineStyle(b),
											 parentSharedData.getCorrectLayer(b.getLayer()),
											 parentSharedData.getFittingBox(),
											 blockTreeNode);
		// Block contents are converted with the block's own collector, inheriting its resolved
		// color, line style and layer.
		b.getEntityCollection().accept(this, sharedData);
		setEntityInfo(blockGroup, blockTreeNode);

		// Attached without bounds filtering; the children were filtered in blockGroup's own
		// coordinates.
		parentSharedData.attachChild(blockGroup);
	}

	/**
	 * Converts the DxfCIRCLE to a Java3D Shape3D.
	 * If circles are filled, the face (and for a thickness also the
	 * upper face) is added as an additional shape.
	 * @param c the DxfCIRCLE to convert
	 * @param obj the associated object
	 */
	public void convert(DxfCIRCLE c, DxfFile file, Object obj)
	{
		Collector sharedData = (Collector) obj;
		if (isSkipped(c, ENTITY_TYPE_CIRCLE))
			return;

		double r = c.getRadius();
		Point3D center = toPoint3D(c.getCenter());

		ProtoLine line = new ProtoLine();

		if (r > 0)
		{
			double thickness = c.getThickness();

			Shape3D shape = new Shape3D();

			// Do only create a mesh if it is explicitly wanted
			TriangleFanArray mesh = fillingCircle? new TriangleFanArray(1 + CIRCLE_SEGMENTS + 1, GeometryArray.COORDINATES, new int[]{1+CIRCLE_SEGMENTS+1}) : null;

			// The fan holds 38 vertices: the centre, 36 rim points and the first rim point again
			// to close the disc.
			double deltaAngle = 2 * Math.PI / CIRCLE_SEGMENTS;

			double angle = 0;

			if (mesh != null)
				mesh.setCoordinate(0, Utilities.point2point(center));

			for (int i = 0; i < CIRCLE_SEGMENTS; i++, angle += deltaAngle)
			{
				double x = center.x + r * Math.cos(angle);
				double y = center.y + r * Math.sin(angle);
				if (mesh != null)
					mesh.setCoordinate(i+1, new Point3d(x, y, center.z));
				line.addVertex(x, y, center.z);
			}
			// Done a correct circle --> Close line
			line.close();
			if (mesh != null)
			{
				// Repeats the rim point at angle 0 so the last triangle closes the fan.
				mesh.setCoordinate(1+CIRCLE_SEGMENTS, new Point3d(center.x + r, center.y, center.z));

				shape.addGeometry(mesh);

				// With thickness, only a second disc at z + thickness is added here.
				if (thickness != 0)
				{
					// make circle at thickness level
					TriangleFanArray upper = new TriangleFanArray(1 + CIRCLE_SEGMENTS + 1, GeometryArray.COORDINATES, new int[]{1+CIRCLE_SEGMENTS+1});
					upper.setCoordinate(0, new Point3d(center.x, center.y, center.z + thickness));
					// angle continues from 2 * PI after the first loop. Since sine and cosine
					// repeat, the top rim points match the bottom ones.
					for (int i = 0; i < CIRCLE_SEGMENTS; i++, angle += deltaAngle)
					{
						upper.setCoordinate(i+1, new Point3d(center.x + r * Math.cos(angle),
															 center.y + r * Math.sin(angle), center.z + thickness));
					}
					upper.setCoordinate(1+CIRCLE_SEGMENTS, new Point3d(center.x + r, center.y, center.z + thickness));
					shape.addGeometry((Geometry) upper);
				}
			}
			// The disc shapes go along with the outline, so they share its appearance, grouping
			// and arbitrary axis transformation.
			addLineShapes(sharedData, line, c, true, new Shape3D[]{shape});
		}
		else
		{
			// some strange single point circle (radius zero)
			line.addVertex(center);
			addLineShapes(sharedData, line, c, true, null);
		}
	}

	/**
	 * Converts the DxfDIMENSION to one or more Java3D Shape3D.
	 * @param d the DxfDIMENSION to convert
	 * @param obj the associated object
	 */
	public void convert(DxfDIMENSION d, DxfFile file, Object obj)
	{
		if (isSkipped(d, ENTITY_TYPE_DIMENSION))
			return;
		Collector sharedData = (Collector) obj;

		// Read the according block from the file
		DxfEntity placeholder = d.getBlock();

		if (placeholder != null)
		{
			Point3D base = d.getInsertPoint() != null ? toPoint3D(d.getInsertPoint()) : null;
			// A missing insert point counts as the origin.
			if (base == null)
				base = new Point3D();
			// Translate with +base --> newx(p) = oldx(p) + base
			Matrix4X4 translate = Matrix4X4.createTranslation(base);

			// Apply the arbitrary axis transformation after the translation
			Transformation3D t = toTransformation3D(d.getTransformIfSet());
			// multLeftBy puts the arbitrary axis transformation after the translation, so the
			// block is moved first and then turned.
			if (t != null)
				translate.multLeftBy(t);

			// make this a valid Node
			TransformGroup group = new TransformGroup(Utilities.matrix2transform(translate));

			// Add a tree node if we keep choice of the links to the Dxf entity
			EntityTreeNode treeNode = (keepEntityLink || enablePicking) ? new EntityTreeNode(d, true) : null;

			placeholder.accept(this, new Collector(group,
										  sharedData.getColorIndex(d),
										  sharedData.getLineStyle(d),
										  sharedData.getCorrectLayer(d.getLayer()),
										  sharedData.getFittingBox(), treeNode));
			setEntityInfo(group, treeNode);

			sharedData.attachChild(group);
		}
		// else simply without error or whatever do not display any dimension
	}

	/**
	 * Converts the DxfINSERT to a Java3D Group containing the
	 * converted Shape3D.
	 * @param i the DxfINSERT to convert
	 * @param obj the associated object
	 */
	public void convert(DxfINSERT i, DxfFile file, Object obj)
	{
		if (isSkipped(i, ENTITY_TYPE_INSERT))
			return;

		Collector sharedData = (Collector) obj;

		// Read the according block from the file
		DxfEntity placeholder = i.getBlock();

		if (placeholder != null)
		{
			Matrix4X3 scale = Matrix4X3.createScaling(i.getScaleX(), i.getScaleY(), i.getScaleZ());
			Transformation3D rotation = Matrix4X3.createZRotation(i.getRotationRadians());
			Transformation3D insertRotation = toTransformation3D(i.getTransform());
			Transformation3D insertTranslate = Matrix4X3.createTranslation(toPoint3D(i.getInsertPoint()));

			// make a combination
			Transformation3D m;
			// Transform order for each copy, applied right to left: scale, then the column/row
			// offset, then the Z rotation, then the insert point, then the arbitrary axis
			// transformation. The offset comes after scaling, so row and column distances are
			// rotated but not scaled. For example, scale 2 and column distance 10 place the second
			// column 10 units along the rotated x axis.
			if (i.getRows() > 1 || i.getColumns() > 1)
			{
				// A group with all subgroups
				Group multi = new Group();
				// Its tree node collects the tree nodes of all cells.
				Collector multiData = new Collector(multi,
						sharedData.getColorIndex(i),
						sharedData.getLineStyle(i),
						sharedData.getCorrectLayer(i.getLayer()),
						null, (keepEntityLink || enablePicking) ? new EntityTreeNode(i, true) : null);
				ObjectContainer attribEntitySet = i.getAttributes();
				boolean withAttribs = attribEntitySet != null;
				// Cells are visited from the last row and column down to 0. Each cell gets its own
				// TransformGroup and tree node.
				for (int row = i.getRows() - 1; row >= 0; row--)
				{
					for (int col = i.getColumns() - 1; col >= 0; col--)
					{
						// We add the intermediate translation vector
						Vector3D t = new Vector3D(col * i.getColDist(),
													row * i.getRowDist(),
													0);
						m = insertRotation.mult(insertTranslate.mult(rotation.mult(Matrix4X3.createTranslation(t).mult(scale))));
						TransformGroup subGroup = new TransformGroup(Utilities.matrix2transform(m));
						// Add a tree node if we keep choice of the links to the Dxf entity
						EntityTreeNode treeNode = (keepEntityLink || enablePicking) ? new EntityTreeNode(i, true) : null;
						placeholder.accept(this, new Collector(subGroup,
													  sharedData.getColorIndex(i),
													  sharedData.getLineStyle(i),
													  sharedData.getCorrectLayer(i.getLayer()),
													  sharedData.getFittingBox(), treeNode));
						setEntityInfo(subGroup, treeNode);
						// Added to the plain group without bounds filtering; each cell was already
						// filtered inside its own collector.
						multiData.attachChild(subGroup);

						if (withAttribs)
						{
							// The position is independent from scaling, only rotated
							// and translated by the constant vector
							Vector3D v1 = insertRotation.mult(rotation.mult(t));

							// make a new transform group for the ATTRIBS
							Matrix4X3 attribTranslate = Matrix4X3.createTranslation(v1);
							TransformGroup tg = new TransformGroup(Utilities.matrix2transform(attribTranslate));
							EntityTreeNode tn = (keepEntityLink || enablePicking) ? new EntityTreeNode("ATTRIB", true) : null;
							convert(attribEntitySet, file, new Collector(tg,
																			   sharedData.getColorIndex(i),
																			   sharedData.getLineStyle(i),
																			   sharedData.getCorrectLayer(i.getLayer()),
																			   sharedData.getFittingBox(), tn));
							multiData.attachChild(tg);
						}
					}
				}
				// The whole grid is attached without bounds or size filtering.
				sharedData.attachChild(multi);
			}
			else
			{
				m = insertRotation.mult(insertTranslate.mult(rotation.mult(scale)));
				TransformGroup group = new TransformGroup(Utilities.matrix2transform(m));
				// Add a tree node if we keep choice of the links to the Dxf entity
				EntityTreeNode treeNode = (keepEntityLink || enablePicking) ? new EntityTreeNode(i, true) : null;
				placeholder.accept(this, new Collector(group,
										  sharedData.getColorIndex(i),
										  sharedData.getLineStyle(i),
										  sharedData.getCorrectLayer(i.getLayer()),
										  sharedData.getFittingBox(), treeNode));
				setEntityInfo(group, treeNode);

				sharedData.attachChild(group);

				// Add ATTRIBs
				ObjectContainer attribEntitySet;
				if ((attribEntitySet = i.getAttributes()) != null)
				{
					// For a single insert the attributes are converted with the caller's
					// collector, so they are not placed under the insert's TransformGroup.
					convert(attribEntitySet, file, obj);
				}
			}
		}

		// else we simply do nothing (without error)
	}

	/**
	 * Converts a DxfLINE to a Java3D Shape3D.
	 * @param l the DxfLINE to convert
	 * @param obj the associated object
	 */
	public void convert(DxfLINE l, DxfFile file, Object obj)
	{
		Collector sharedData = (Collector) obj;
		if (isSkipped(l, ENTITY_TYPE_LINE))
			return;

		ProtoLine line = new ProtoLine();
		line.addVertex(toPoint3D(l.getStartPoint()));
		line.addVertex(toPoint3D(l.getEndPoint()));

		addLineShapes(sharedData, line, l, false, null);
	}

	/**
	 * Converts a DxfPOINT to a Java3D Shape3D.
	 * @param p the DxfPOINT to convert
	 * @param obj the associated object
	 */
	public void convert(DxfPOINT p, DxfFile file, Object obj)
	{
		Collector sharedData = (Collector) obj;
		if (isSkipped(p, ENTITY_TYPE_POINT))
			return;

		ProtoLine line = new ProtoLine();
		line.addVertex(toPoint3D(p.getPosition()));

		addLineShapes(sharedData, line, p, false, null);
	}

	/**
	 * Helper function: converts Collection of Integer objects to
	 * int[].
	 * @param c the collection of Integer objects
	 * @return an int array of corresponding size
	 */
	private static int[] toIntArray(Collection c)
	{
		// Every element must be an Integer, else a ClassCastException is thrown.
		int[] result = new int [c.size()];
		int i = 0;

		for (Iterator it = c.iterator(); it.hasNext(); i++)
			result[i] = ((Integer) it.next()).intValue();
		return result;
	}

	/**
	 * Converts the simple polylines with
	 * its vertices which may contain bulge information.
	 * Bulge information means the curvature of a segment,
	 * which is 0 for a linear part.
	 * @param f the polyline with all vertices
	 * @param sharedData the collector receiving the created shapes
	 */
	private void convertPolylineVertices(DxfPOLYLINE f, Collector sharedData)
	{
		// Bit 4 selects the fitted branch, which ignores bulges; bit 1 closes the line.
		boolean isFitted = (f.getFlags() & 4) != 0;
		boolean isClosed = (f.getFlags() & 1) != 0;
		ProtoLine line = new ProtoLine();

		ObjectContainer vertices = f.getVertices();
		// Fitted treats bulges always as zero
		if (isFitted)
		{
			for (Iterator it = vertices.getItems().iterator();
				 it.hasNext();)
			{
				DxfVERTEX v = (DxfVERTEX) it.next();
				// Vertices flagged with 0x10 are ignored and do not contribute to the
				// graphics
				if ((v.getFlags() & 0x10) == 0)
					line.addVertex(toPoint3D(v.getPosition()), v.getStartWidth(), v.getEndWidth());
			}
		}
		else
		{
			// First: Take care of the bulges
			DxfVERTEX lastVertex = null;
			DxfVERTEX thisVertex = null;
			int vertexNr = vertices.size();
			Iterator vertexIter = vertices.getItems().iterator();
			// Counts iterations only. thisVertex is fetched one step ahead so each vertex knows
			// its successor. lastVertex is assigned once and keeps the first vertex, which is the
			// successor of the last one when the line is closed.
			while (vertexNr-- > 0)
			{
				if (thisVertex == null)
					thisVertex = (DxfVERTEX) vertexIter.next();
				DxfVERTEX vertex = thisVertex;
				if (lastVertex == null)
					lastVertex = vertex;
				// If this is the last vertex, and the POLYLINE is closed
				// take the first vertex as next vertex
				if (!vertexIter.hasNext())
				{
					if (isClosed)
						thisVertex = lastVertex;
					else
						thisVertex = null;
				}
				else
					// next vertex
					thisVertex = (DxfVERTEX) vertexIter.next();
				// If we have a bulge, split to simple vertex, otherwise take
				// the existing vertex
				if (vertex.getBulge() != 0 && thisVertex != null)
				{
					double[] p1Bisector = new double[2];
					double[] m = new double[2];

					Point3D p0 = toPoint3D(vertex.getPosition());
					Point3D p1 = toPoint3D(thisVertex.getPosition());

					// Included arc angle of the segment: bulge 1 gives 4 * atan(1) = PI, a half
					// circle, and a negative bulge gives a negative angle and so a clockwise
					// sweep.
					double bulgeAngle = 4 * Math.atan(vertex.getBulge());
					// Extract the direction of p1-p0
					p1Bisector[0] = p1.x - p0.x;
					p1Bisector[1] = p1.y - p0.y;

					// Normalize p1Bisector
					double sqrLength = Math.sqrt(p1Bisector[0] * p1Bisector[0] + p1Bisector[1] * p1Bisector[1]);

					// Coinciding points: ignore this segment
					if (sqrLength == 0)
						continue;

					// Once the chord is normalised, the radius is chord / (2 * sin(angle / 2)).
					// The centre lies on the left normal (-dy, dx) of the chord midpoint, at
					// radius minus the sagitta bulge * chord / 2. For example, p0 (0,0), p1 (2,0)
					// and bulge 1 give radius 1 and centre (1,0). A zero-length chord skips the
					// vertex entirely, so no point is emitted for it.
					p1Bisector[0] /= sqrLength;
					p1Bisector[1] /= sqrLength;

					// The radius
					double radius = sqrLength / (2 * Math.sin(bulgeAngle / 2));

					// The center
					m[0] = (p0.x + p1.x) / 2 - (radius - vertex.getBulge() * sqrLength / 2) * p1Bisector[1];
					m[1] = (p0.y + p1.y) / 2 + (radius - vertex.getBulge() * sqrLength / 2) * p1Bisector[0];

					// Determine shape of polyline from vertex and bulge
					int nrOfSegments = (int) Math.ceil(CIRCLE_SEGMENTS * Math.abs(bulgeAngle) / Math.PI);
					// The segment count above is 36 per PI of sweep, so a half circle yields 36
					// points. The start angle is measured from the centre to p0.
					double angle0 = Math.atan2(p0.y - m[1], p0.x - m[0]);
					double deltaAngle = bulgeAngle / nrOfSegments;

					// The signed radius is needed for the centre above and is only made positive
					// afterwards. The sweep direction stays in the sign of deltaAngle.
					if (radius < 0)
						radius = -radius;

					// Interpolate linearly the stroke width
					double width = vertex.getStartWidth();
					double deltaWidth = (vertex.getEndWidth() - width) / (nrOfSegments + 1);

					// This emits p0 and the intermediate arc points but not p1. p1 is added when
					// the next vertex is processed, or by close() for the closing segment.
					for (int i = 0; i < nrOfSegments; i++, angle0 += deltaAngle, width += deltaWidth)
					{
						line.addVertex(m[0] + radius * Math.cos(angle0),
								   m[1] + radius * Math.sin(angle0),
								   p0.z,
								   width, width + deltaWidth);
					}
				}
				else
					line.addVertex(toPoint3D(vertex.getPosition()), vertex.getStartWidth(), vertex.getEndWidth());
			}
		}
		if (isClosed)
		{
			// Close the line
			line.close();
		}
		addLineShapes(sharedData, line, f, true, null);
	}

	/**
	 * Converts a polygon mesh to according Java3D Shape3D.
	 *
	 * @param e the DxfPOLYLINE to convert
	 * @param file the file the polyline belongs to
	 * @param sharedData the collector receiving the created shape
	 */
	private void convertPolygonMesh(DxfPOLYLINE e, DxfFile file, Collector sharedData)
	{
		ObjectContainer vertices = e.getVertices();

		Iterator vertexIter = vertices.getItems().iterator();

		if (!vertexIter.hasNext())
			// no vertices available, skip this
			return;

		int i = 0;
		int j = 0;
		int currentIndex = 0;

		// Extend by additional vertex for closed structures
		int closedU = (e.getFlags() & 1) != 0 ? 1 : 0;
		int closedV = (e.getFlags() & 0x20) != 0 ? 1 : 0;
		int nrU;
		int nrV;
		if ((e.getFlags() & 4) != 0)
		{
			nrU = e.isDefaultNormal();
			nrV = e.getSmoothNDensity();
		}
		else
		{
			nrU = e.getMeshMCount();
			nrV = e.getMeshNCount();
		}
		int nrOfVertices = vertices.size();
		// These counts cannot give even one row of nrV vertices.
		if (nrU <= 0 || nrV <= 0 || nrV > nrOfVertices)
		{
			// the given dimensions do not describe even a single complete row
			throw new RuntimeException(I18n.format("warnRepairedPolyweb", String.valueOf(e.getHandle())));
		}
		// The long product avoids int overflow. Too few vertices cut nrU to whole rows; for
		// example, nrV 4 with 10 vertices gives nrU 2.
		if ((long) nrU * nrV > nrOfVertices)
		{
			// not enough vertices available: render the complete rows only
			nrU = nrOfVertices / nrV;
			file.warnFormat("warnRepairedPolyweb", String.valueOf(e.getHandle()));
		}
		// A closed direction gets one extra index row that wraps back to row or column 0.
		int indexTableU = nrU + closedU;
		int indexTableV = nrV + closedV;

		GeometryInfo gi = new GeometryInfo(GeometryInfo.QUAD_ARRAY);

		Point3d[] vertexArray = new Point3d[nrV * nrU];
		DxfVERTEX thisVertex = null;

		try {
		for (i = 0; i < nrU; i++)
			for (j = 0; j < nrV; j++)
			{
				// Vertices flagged 0x10 are skipped and do not count towards the nrU * nrV grid.
				// Running out throws NoSuchElementException, which is handled below.
				while (((thisVertex = (DxfVERTEX) vertexIter.next()).getFlags() & 0x10) != 0)
				{
					// skip vertices flagged with 0x10
				}
				vertexArray[i * nrV + j] = Utilities.point2point(toPoint3D(thisVertex.getPosition()));
			}
		}
		catch (NoSuchElementException exc)
		{
			// Check: if we run out of vertices and
			// if we are at the start of the incomplete row, we
			// can render the complete rows
			if (i > 0 && j == 0)
			{
				// Reached only when the vertices ran out at the start of a row, after at least one
				// full row. The array is trimmed to those rows; stopping mid-row is reported as an
				// error instead.
				nrU = i;
				if (closedU != 0)
					// If we have a closed object, we have just
					// one more boundary vertex per line
					indexTableU = nrU + 1;
				else
					indexTableU = nrU + closedU;
				Point3d[] tmp = new Point3d[nrV * nrU];
				System.arraycopy(vertexArray, 0, tmp, 0, tmp.length);
				vertexArray = tmp;
				file.warnFormat("warnRepairedPolyweb", String.valueOf(e.getHandle()));
			}
			else
			{
				// Otherwise throw a RuntimeException which tells
				// which entity has bad data
				throw new RuntimeException(I18n.format("warnRepairedPolyweb", String.valueOf(e.getHandle())));
			}
		}

		// Four indices per quad and (indexTableU - 1) * (indexTableV - 1) quads. For example, an
		// open 3 x 4 mesh gives 6 quads and 24 indices; closing it in V gives 8 quads.
		int indexTable[] = new int[4 * (indexTableU - 1) * (indexTableV - 1)];
		for (i = 0; i < indexTableU - 1; i++)
			for (j = 0; j < indexTableV - 1; j++)
			{
				// The modulo wraps only the extra closing row back to 0; in open directions i + 1
				// and j + 1 stay in range.
				int i1 = (i + 1) % nrU;
				int j1 = (j + 1) % nrV;
				indexTable[currentIndex++] = (i) * nrV + (j);
				indexTable[currentIndex++] = (i1) * nrV + (j);
				indexTable[currentIndex++] = (i1) * nrV + (j1);
				indexTable[currentIndex++] = (i) * nrV + (j1);
			}
		gi.setCoordinates(vertexArray);
		gi.setCoordinateIndices(indexTable);

		gi.recomputeIndices();
		gi.compact();

		// compute the normals ...
		normalGenerator.generateNormals(gi);

		// ...create triangle strips and a Shape3D from
		// these information
		Stripifier s = new Stripifier();
		s.stripify(gi);

		Shape3D shape = new Shape3D(gi.getGeometryArray());
		if (setAppearance(sharedData, shape, e))
		{
			setEntityInfo(shape, e);
			// addChild applies bounds and size filtering in the collector's coordinates.
			sharedData.addChild(shape);
		}
	}

	/**
	 * Converts the DxfPOLYLINE to a Java3D Node.
	 * The node may be a Shape3D or a Group depending how many Shape3D are generated.
	 *
	 * @param e the DxfPOLYLINE to convert
	 * @param obj the associated object
	 */
	public void convert(DxfPOLYLINE e, DxfFile file, Object obj)
	{
		Collector sharedData = (Collector) obj;
		if (isSkipped(e, ENTITY_TYPE_POLYLINE))
			return;

		short type = e.getFlags();

		// Polyface mesh: vertices flagged 0x40 are positions, and all other vertices list 1-based
		// references into those positions.
		if ((type & 0x40) != 0)
		{
			// Vertices flagged with 0x40 are points, the other vertices
			// reference these points.
			// The number of points is not known in advance.
			int pointIndex = 0;
			ObjectContainer vertices = e.getVertices();
			int nrOfVertices = vertices.size();
			// Initial capacity is the declared count, capped at the vertex count (at least 1), or
			// 16 if none is declared. It doubles whenever it is full.
			int arraySize = e.getMeshMCount() > 0 ? Math.min(e.getMeshMCount(), Math.max(nrOfVertices, 1)) : 16;
			Point3D[] anchorPoint = new Point3D[arraySize];
			ArrayList pointReferenceArray = new ArrayList();
			int nrOfReferences = e.getMeshNCount() > 0 ? e.getMeshNCount() : 4;

			int pureLineNr = 0;
			int faceNr = 0;

			for (Iterator it = vertices.getItems().iterator();
				 it.hasNext();)
			{
				DxfVERTEX v = (DxfVERTEX) it.next();
				if ((v.getFlags() & 0x40) != 0)
				{
					if (pointIndex == arraySize)
					{
						// double the array size
						Point3D[] tmpArray = new Point3D[2 * arraySize];
						System.arraycopy(anchorPoint, 0, tmpArray, 0, arraySize);
						anchorPoint = tmpArray;
						arraySize *= 2;
					}
					anchorPoint[pointIndex++] = toPoint3D(v.getPosition());
				}
				else
				{
					int[] idx = v.getReferences();
					int i;
					for (i = 0; i < idx.length; i++)
						if (idx[i] == 0)
							break;
					// A zero ends the reference list, so {3, 5, 0, 0} becomes {3, 5}, a line.
					if (i < idx.length)
					{
						// cut at the first zero reference
						int[] tmp = new int[i];
						System.arraycopy(idx, 0, tmp, 0, i);
						idx = tmp;
					}
					pointReferenceArray.add(idx);
					// One index is a point, two a line, three or four a face. Other lengths stay
					// in the list but produce nothing.
					switch (idx.length)
					{
						case 1:
							pureLineNr++;
							break;
						case 3:
						case 4:
							faceNr += 1;
					}
				}
			}

			// Drop references to points which do not exist
			for (Iterator it = pointReferenceArray.iterator(); it.hasNext();)
			{
				int[] idx = (int[]) it.next();
				// This check runs only after all positions are read, so references to positions
				// stored later are accepted. The point and face counters are kept in step with
				// each removal.
				if (!referencesInRange(idx, pointIndex))
				{
					it.remove();
					switch (idx.length)
					{
						case 1:
							pureLineNr--;
							break;
						case 3:
						case 4:
							faceNr -= 1;
					}
				}
			}

			// We adapt the sizes to the actual values
			if (pointIndex != arraySize)
				arraySize = pointIndex;
			if (pointReferenceArray.size() != nrOfReferences)
				nrOfReferences = pointReferenceArray.size();

			ArrayList shapeList = new ArrayList(3);

			LineArray lines;
			PointArray points = null;

			// Sized exactly to the remaining single-index references, which are the only writers
			// of this array.
			if (pureLineNr > 0)
				points = new PointArray(pureLineNr, GeometryArray.COORDINATES);
			int i = 0;

			GeometryInfo faceGeom = new GeometryInfo(GeometryInfo.TRIANGLE_STRIP_ARRAY);
			faceGeom.setCoordinates(Utilities.points2points(anchorPoint, 0, arraySize));
			ArrayList compsVec = new ArrayList(nrOfReferences);
			ArrayList indices = new ArrayList(arraySize);

			for (Iterator it = pointReferenceArray.iterator();
				 it.hasNext();)
			{
				int[] idx = (int[]) it.next();
				switch (idx.length)
				{
					default:
						break;
					case 1:
					{
						// Only one point --> add to the point array
						int j = Math.abs(idx[0]) - 1;
						// The sign of a reference is ignored and indices are 1-based, so -3 and 3
						// both select anchorPoint[2].
						points.setCoordinate(i++, Utilities.point2point(anchorPoint[j]));
						break;
					}
					case 2:
					{
						// Only one line segment --> add a line
						lines = new LineArray(2, GeometryArray.COORDINATES);
						lines.setCoordinate(0, Utilities.point2point(anchorPoint[Math.abs(idx[0]) - 1]));
						lines.setCoordinate(1, Utilities.point2point(anchorPoint[Math.abs(idx[1]) - 1]));
						shapeList.add(new Shape3D(lines));
						break;
					}
					case 3:
					case 4:
					{
						// add a face
						compsVec.add(new Integer(idx.length));
						// Each face becomes a strip of its own. {a,b,c,d} is stored as a,b,d,c,
						// which a strip renders as triangles (a,b,d) and (b,d,c), covering the
						// quad.
						for (int j = 0; j < 2; j++)
						{
							indices.add(new Integer(Math.abs(idx[j]) - 1));
						}
						if (idx.length == 4)
						{
							// strip order: fourth index before the third
							indices.add(new Integer(Math.abs(idx[3]) - 1));
							indices.add(new Integer(Math.abs(idx[2]) - 1));
						}
						else
							indices.add(new Integer(Math.abs(idx[2]) - 1));
						break;
					}
				}
			}

			// put the points somewhere
			if (pureLineNr > 0)
				shapeList.add(new Shape3D(points));

			if (faceNr > 0)
			{
				// Strip counts are the face sizes, 3 or 4, and match the indices pushed per face
				// above.
				int[] tmp = toIntArray(indices);
				faceGeom.setCoordinateIndices(tmp);
				tmp = toIntArray(compsVec);
				faceGeom.setStripCounts(tmp);

				// mark the indices as valid
				faceGeom.recomputeIndices();
				// Take away the unused components
				faceGeom.compact();
				normalGenerator.generateNormals(faceGeom);
				shapeList.add(new Shape3D(faceGeom.getGeometryArray()));
			}

			Node aggregate;
			if (shapeList.size() > 0)
			{
				if (shapeList.size() > 1)
				{
					// If any shape gets no appearance, the whole polyface is dropped rather than
					// drawn partially.
					boolean success = true;
					Group g = new Group();
					aggregate = g;
					for (Iterator it = shapeList.iterator(); success && it.hasNext();)
					{
						Shape3D shape = (Shape3D) it.next();
						success = setAppearance(sharedData, shape, e);
						if (success)
							g.addChild(shape);
					}
					if (!success)
						aggregate = null;
				}
				else
				{
					// only one Geometry is rendered,
					// so we use a simple Shape3D
					Shape3D sh = (Shape3D) shapeList.get(0);
					if (setAppearance(sharedData, sh, e))
						aggregate = sh;
					else
						aggregate = null;
				}
				if (aggregate != null)
				{
					setEntityInfo(aggregate, e);
					sharedData.addChild(aggregate);
				}
			}
		}
		else if ((type & 0x30) != 0)
		{
			// convert a polygon mesh
			convertPolygonMesh(e, file, sharedData);
		}
		else
			// simple polyline
			convertPolylineVertices(e, sharedData);

	}

	/**
	 * Valid magnitudes are 1..nrOfPoints; zeros were cut off earlier. Integer.MIN_VALUE is
	 * rejected on its own because Math.abs returns it unchanged as a negative number, which would
	 * otherwise pass the upper bound test.
	 */
	private static boolean referencesInRange(int[] idx, int nrOfPoints)
	{
		for (int i = 0; i < idx.length; i++)
		{
			if (idx[i] == Integer.MIN_VALUE || Math.abs(idx[i]) > nrOfPoints)
				return false;
		}
		return true;
	}

	/**
	 * Converts a DxfSOLID to a Java3D Shape3D.
	 * @param m the DxfSOLID to convert
	 * @param obj the associated object
	 */
	public void convert(DxfSOLID m, DxfFile file, Object obj)
	{
		Collector sharedData = (Collector) obj;
		if (isSkipped(m, ENTITY_TYPE_SOLID))
			return;

		convertSolidShape(m, sharedData);
	}

	private void convertSolidShape(DxfQuadrilinearBase m, Collector sharedData)
	{
		Shape3D shape;

		// Check whether the SOLID degenerates to real triangles (or even points or lines)
		Point3D[] cornerArray = toPoint3D(m.getCorners());
		// Same trailing-duplicate rule as for 3DFACE: iMax counts the distinct corners from the
		// end.
		int iMax = 3;
		while (iMax >= 1 && (cornerArray[iMax].x == cornerArray[iMax-1].x
							&& cornerArray[iMax].y == cornerArray[iMax-1].y
							&& cornerArray[iMax].z == cornerArray[iMax-1].z))
			iMax--;
		if (iMax == 3 || iMax == 2)
		{
			// have a Quad/Triangle
			int length = iMax + 1;
			Point3D[] corners = new Point3D[length];
			System.arraycopy(cornerArray, 0, corners, 0, length);

			// Extruded by the thickness along local z; the arbitrary axis transformation is added
			// later by addNodeToCollector.
			ArrayList cornersVector = new ArrayList(1);
			cornersVector.add(corners);
			shape = ProtoLine.createTriangleStripShape(cornersVector, false, new Vector3D(0, 0, m.getThickness()), normalGenerator);
		}
		else if (iMax == 1)
		{
			// Line or thick sheet
			GeometryArray array;
			if (m.getThickness() != 0)
			{
				// create a triangle strip in this case
				array = new TriangleStripArray(4, GeometryArray.COORDINATES, new int[]{4});
				// The order bottom0, top0, bottom1, top1 makes the strip's triangles (b0,t0,b1)
				// and (t0,b1,t1), which form one vertical wall.
				Point3D[] points = new Point3D[4];
				Vector3D v3d = new Vector3D(0, 0, m.getThickness());
				// keep the memory order for triangle strips (first 0->1->2 than 1->2->3)
				points[0] = cornerArray[0];
				points[1] = cornerArray[0].plus(v3d);
				points[2] = cornerArray[1];
				points[3] = cornerArray[1].plus(v3d);
				array.setCoordinates(0, Utilities.points2points(points));
			}
			else
			{
				array = new LineArray(2, GeometryArray.COORDINATES);
				array.setCoordinates(0, Utilities.points2points(cornerArray, 0, 2));
			}
			shape = new Shape3D(array);
		}
		else
		{
			// 0 == iMax
			GeometryArray array;
			// A single distinct corner with thickness becomes a vertical line of that length.
			if (m.getThickness() != 0)
			{
				// create a line in this case
				array = new LineArray(2, GeometryArray.COORDINATES);
				array.setCoordinate(0, Utilities.point2point(cornerArray[0]));
				array.setCoordinate(1, Utilities.point2point(cornerArray[0].plus(new Vector3D(0, 0, m.getThickness()))));
			}
			else
			{
				array = new PointArray(1, GeometryArray.COORDINATES);
				array.setCoordinate(0, Utilities.point2point(cornerArray[0]));
			}
			shape = new Shape3D(array);
		}
		// set the appearance in the scene graph
		if (setAppearance(sharedData, shape, m))
		{
			setEntityInfo(shape, m);
			// true: the entity's arbitrary axis transformation is applied as an enclosing
			// TransformGroup.
			addNodeToCollector(sharedData, shape, m, true);
		}
	}

	/**
	 * Converts a DxfTEXT to a Java3D node.
	 * @param t the DxfTEXT to convert
	 * @param obj the associated object
	 */
	public void convert(DxfTEXT t, DxfFile file, Object obj)
	{
		Collector sharedData = (Collector) obj;
		if (isSkipped(t, ENTITY_TYPE_TEXT))
			return;

		convertText(t, t, file, sharedData);
	}

	/**
	 * Loads and caches txt.shx as a side effect; that cache entry is the fallback for missing
	 * fonts in getFont.
	 */
	public static boolean fontsAvailable(DxfFile file)
	{
		return getFont("txt.shx", file, null) != null;
	}

	protected static DxfFontJava3D getFont(String fontName, DxfFile file, Reporter reporter)
	{
		// Unify font name according its canonical name
		String canonicalFontName = DxfFontFinder.normalizeFontName(fontName);
		DxfFontJava3D font = (DxfFontJava3D) fontCache.get(canonicalFontName);
		if (font == null)
		{
			DxfFont f = file.loadFont(fontName, (DxfFontLoadListener) null);
			if (f == null)
			{
				// A warning is shown only when a reporter is given. The fallback itself is null if
				// no txt.shx entry is cached.
				if (reporter != null)
					reporter.warnFormat("warnNoFont", new String[]{fontName});
				// if the font could not be found, take the default one for at least
				// rendering.
				font = (DxfFontJava3D) fontCache.get("txt.shx");
			}
			else
			{
				font = new DxfFontJava3D(f);
			}
			// Results, including the fallback, are cached under the requested canonical name, so a
			// missing font is warned about once while the cache lives.
			if (font != null)
				fontCache.put(canonicalFontName, font);
		}
		return font;
	}

	/**
	 * Converts a DxfTRACE to a Java3D Shape3D.
	 * @param t the DxfTRACE to convert
	 * @param obj the associated object
	 */
	public void convert(DxfTRACE t, DxfFile file, Object obj)
	{
		Collector sharedData = (Collector) obj;
		if (isSkipped(t, ENTITY_TYPE_TRACE))
			return;

		convertSolidShape(t, sharedData);
	}

	/**
	 * Converts a DxfATTDEF entry to a Java3D node.
	 * @param a the DxfATTDEF to convert
	 * @param obj the associated object
	 */
	public void convert(DxfATTDEF a, DxfFile file, Object obj)
	{
		Collector sharedData = (Collector) obj;
		if (isSkipped(a, ENTITY_TYPE_ATTDEF))
			return;

		// only attribute definitions with flag 2 are displayed
		if ((a.getFlags() & 2) != 0)
		{
			// Drawn only when bit 2 of the attribute flags is set; the header's attribute mode
			// then decides further.
			convertAttribText(a, file, sharedData);
		}
	}

	/**
	 * Converts a DxfATTRIB entry to a Java3D node.
	 * @param a the DxfATTRIB to convert
	 * @param obj the associated object
	 */
	public void convert(DxfATTRIB a, DxfFile file, Object obj)
	{
		Collector sharedData = (Collector) obj;
		if (isSkipped(a, ENTITY_TYPE_ATTRIB))
			return;

		convertAttribText(a, file, sharedData);
	}

	private void convertAttribText(DxfAttributeBase a, DxfFile file, Collector sharedData)
	{
		// ATTMODE 0 hides all attributes, 1 shows only visible ones, 2 shows all, and any other
		// value hides all.
		switch(file.getHeader().getAttMode())
		{
			case 0 :
				// no attributes displayed
				return;
			case 1 :
				// only visible attributes
				if (!a.isVisible())
					return;
				break;
			case 2 :
				// all attributes
				break;
			default:
				return;
		}
		convertText(a, a, file, sharedData);
	}

	/**
	 * Converts a DxfLWPOLYLINE to a Java3D Shape3D.
	 * @param l the DxfLWPOLYLINE to convert
	 * @param obj the associated object
	 */
	public void convert(DxfLWPOLYLINE l, DxfFile file, Object obj)
	{
		Collector sharedData = (Collector) obj;
		if (isSkipped(l, ENTITY_TYPE_LWPOLYLINE))
			return;

		boolean isClosed = (l.getFlags() & 1) != 0;
		// Widths are drawn when any vertex has a start or end width.
		boolean hasLineWidth = false;
		for (int k = 0; k < l.getVertices().length; k++)
			if (l.getVertices()[k].getStartWidth() != 0 || l.getVertices()[k].getEndWidth() != 0)
				hasLineWidth = true;

		ProtoLine line = new ProtoLine();

		VertexPoint[] vertexArray = l.getVertices();
		VertexPoint lastVertex = null;
		VertexPoint thisVertex = null;
		// lastVertex is assigned once and keeps the first vertex, which serves as the successor of
		// the last vertex when the polyline is closed.
		for (int i = 0; i < vertexArray.length; i++)
		{
			if (thisVertex == null)
				thisVertex = vertexArray[i];
			VertexPoint vertex = thisVertex;
			if (lastVertex == null)
				lastVertex = vertex;
			// If this is the last vertex, and the POLYLINE is closed
			// take the first vertex as next vertex
			if (i == vertexArray.length - 1)
			{
				if (isClosed)
					thisVertex = lastVertex;
				else
					thisVertex = null;
			}
			else
				// next vertex
				thisVertex = vertexArray[i+1];
			// If we have a bulge, split to simple vertex, otherwise take
			// the existing vertex
			if (vertex.getBulge() != 0 && thisVertex != null)
			{
				double[] p1Bisector = new double[2];
				double[] m = new double[2];


				Point3D p0 = toPoint3D(vertex.getPosition());
				Point3D p1 = toPoint3D(thisVertex.getPosition());

				// Same bulge geometry as for POLYLINE: bulge 1 gives a half circle, and a negative
				// bulge sweeps clockwise.
				double bulgeAngle = 4 * Math.atan(vertex.getBulge());
				// Extract the direction of p1-p0
				p1Bisector[0] = p1.x - p0.x;
				p1Bisector[1] = p1.y - p0.y;

				// Normalize p1Bisector
				double sqrLength = Math.sqrt(p1Bisector[0] * p1Bisector[0] + p1Bisector[1] * p1Bisector[1]);

				// Coinciding points: ignore this segment
				if (sqrLength == 0)
					continue;

				// Radius and centre are computed as for POLYLINE. For example, p0 (0,0), p1 (2,0)
				// and bulge 1 give radius 1 and centre (1,0). A zero-length chord drops the
				// vertex.
				p1Bisector[0] /= sqrLength;
				p1Bisector[1] /= sqrLength;

				// The radius
				double radius = sqrLength / (2 * Math.sin(bulgeAngle / 2));

				// The center
				m[0] = (p0.x + p1.x) / 2 - (radius - vertex.getBulge() * sqrLength / 2) * p1Bisector[1];
				m[1] = (p0.y + p1.y) / 2 + (radius - vertex.getBulge() * sqrLength / 2) * p1Bisector[0];

				// Determine shape of polyline from vertex and bulge
				int nrOfSegments = (int) Math.ceil(CIRCLE_SEGMENTS * Math.abs(bulgeAngle) / Math.PI / 2);
				// The segment count above is 18 per PI of sweep, so a half circle yields 18
				// points. Only the arc from p0 is emitted here; p1 follows with the next vertex or
				// via close().
				double angle0 = Math.atan2(p0.y - m[1], p0.x - m[0]);
				double deltaAngle = bulgeAngle / nrOfSegments;

				// The signed radius was needed for the centre; the sweep direction stays in
				// deltaAngle.
				if (radius < 0)
					radius = -radius;

				if (hasLineWidth)
				{
					// Linearly interpolate the line widths
					if (nrOfSegments > 0)
					{
						double width = vertex.getStartWidth();
						// Each point gets start width w and end width w + deltaWidth, so the last
						// point of the arc ends exactly at the vertex's end width.
						double deltaWidth = (vertex.getEndWidth() - width) / nrOfSegments;
						for (int j = 0; j < nrOfSegments; j++, angle0 += deltaAngle, width += deltaWidth)
						{
							line.addVertex(m[0] + radius * Math.cos(angle0),
									   m[1] + radius * Math.sin(angle0),
									   p0.z,
									   width,
									   width + deltaWidth);
						}
					}
				}
				else
				{
					// No line width available
					for (int j = 0; j < nrOfSegments; j++, angle0 += deltaAngle)
					{
						line.addVertex(m[0] + radius * Math.cos(angle0),
								   m[1] + radius * Math.sin(angle0),
								   p0.z);
					}
				}
			}
			else
			{
				if (hasLineWidth)
					line.addVertex(toPoint3D(vertex.getPosition()), vertex.getStartWidth(), vertex.getEndWidth());
				else
					line.addVertex(toPoint3D(vertex.getPosition()));
			}
		}
		if (isClosed)
		{
			// Close the line
			line.close();
		}
		addLineShapes(sharedData, line, l, true, null);
	}

	/**
	 * Converts a DxfELLIPSE to a Java3D Shape3D.
	 * @param e the DxfELLIPSE to convert
	 * @param obj the associated object
	 */
	public void convert(DxfELLIPSE e, DxfFile file, Object obj)
	{
		Collector sharedData = (Collector) obj;
		if (isSkipped(e, ENTITY_TYPE_ELLIPSE))
			return;

		// The ellipse's own tessellation: centre + cos(angle) * major + sin(angle) * minor,
		// CIRCLE_SEGMENTS segments a full turn, closed for a full ellipse.
		ProtoLine line = toProtoLine(e.getPolyline(CIRCLE_SEGMENTS));

		// Do thickness extension if necessary
		addLineShapes(sharedData, line, e, false, null);
	}

	/**
	 * Converts the DxfSPLINE to a Java3D Shape3D using its fit points.
	 * @param sp the DxfSPLINE to convert
	 * @param obj the associated object
	 */
	public void convert(DxfSPLINE sp, DxfFile file, Object obj)
	{
		Collector sharedData = (Collector) obj;
		if (isSkipped(sp, ENTITY_TYPE_SPLINE))
			return;

		ProtoLine line = toProtoLine(sp.computePath());

		// Do thickness extension if necessary
		addLineShapes(sharedData, line, sp, false, null);
	}

	/**
	 * Converts the DxfMTEXT object to a Java3D node. This is done by
	 * creating single ProtoText instances out of this MTEXT and converting them
	 * subsequently.
	 * @param mtext the DxfMTEXT entity to convert
	 * @param obj the associated object
	 */
	public void convert(DxfMTEXT mtext, DxfFile file, Object obj)
	{
		Collector sharedData = (Collector) obj;
		if (isSkipped(mtext, ENTITY_TYPE_MTEXT))
			return;

		convertText(mtext, mtext, file, sharedData);
	}

	/**
	 * Converts the given text entity to a Java3D node and adds it to the given
	 * Collector's Java3D scene graph.
	 * @param e the entity
	 * @param text the entity as text entity
	 * @param file the file the entity belongs to
	 * @param collector the collector receiving the node
	 */
	protected void convertText(DxfEntity e, ComplexTextEntity text, DxfFile file, Collector collector)
	{
		// Without the txt.shx font no text is drawn at all.
		if (fontsAvailable(file))
		{
			ProtoText[] protoTextChunks = text.getProtoTextChunks(file, null);

			// Union of the chunk boxes in text space. With no chunks it stays invalid and nothing
			// is drawn.
			BoundingBox textBounds = new BoundingBox();
			for (int i = 0; i < protoTextChunks.length; i++)
			{
				textBounds.add(protoTextChunks[i].getBoundingBox());
			}
			if (textBounds.isValid())
			{
				Transformation3D insertProto = text.getInsertionTransformation(protoTextChunks);

                Point3D min = textBounds.getMinimalCorner();
				Point3D max = textBounds.getMaximalCorner();
                // min, max and the two mixed corners at mid z are transformed, since insertProto
                // may rotate the box; the four transformed points span the test box.
                Point3D help1 = new Point3D(min.x, max.y, 0.5 * (min.z + max.z));
				Point3D help2 = new Point3D(max.x, min.y, help1.z);

				Point3d insertMin = Utilities.point2point(insertProto.mult(min));
				javax.media.j3d.BoundingBox insertBox = new javax.media.j3d.BoundingBox(insertMin, insertMin);
				insertBox.combine(Utilities.point2point(insertProto.mult(max)));
				insertBox.combine(Utilities.point2point(insertProto.mult(help1)));
				insertBox.combine(Utilities.point2point(insertProto.mult(help2)));

				// The same bounds and size tests as in Collector.addChild, done once for the whole
				// text because the result is attached directly.
				if (collector.fittingBox == null || collector.fittingBox.intersect(insertBox))
				{
					// The bounding test succeeded, we should draw the bounded text
					// but we do not draw too small text
					Point3d lower = new Point3d();
					Point3d upper = new Point3d();
					insertBox.getLower(lower);
					insertBox.getUpper(upper);
					if (minimalSize <= 0 || lower.distance(upper) >= minimalSize)
					{
						// Now create the Java3D scene graph with text for each
						// protoText chunk
						TransformGroup insertTransform = new TransformGroup(Utilities.matrix2transform(insertProto));

						for (int j = 0; j < protoTextChunks.length; j++)
						{
							Shape3D shapes = new Shape3D();
							ProtoText c = protoTextChunks[j];
							Point2D insert = c.getStartPosition();
							// font size, aspect ratio and slant
							double fontSize = c.getSize();
							double ar = c.getAspectRatio();
							double slantX = c.getSlant() * fontSize * ar;

							// Maps chunk glyph space to text space. x is scaled by size * aspect
							// and slanted by slant * size * aspect per unit of y; y and z are
							// scaled by size; the origin is the start position. For example, size
							// 2, aspect 1 and slant 0 double all glyph coordinates.
							Matrix4X3 chunkTransform = new Matrix4X3(
									fontSize * ar, slantX, 0, insert.x,
									0, fontSize, 0, insert.y,
									0, 0, fontSize, 0
									);
							TransformGroup trans = new TransformGroup(Utilities.matrix2transform(chunkTransform));
							DxfFontJava3D f3d = Java3DConverter.getFont(c.getFont().getName(), file, file);
							// k keeps track of the current advance along x-axis of the font
							float k = 0.0f;
							StringCharacterIterator it = new StringCharacterIterator(c.getText());
							// Thickness is given in glyph units because the chunk transform scales
							// z by the size. For example, thickness 2 at size 4 gives 0.5, which
							// is scaled back to 2.
							float thickness = (float) (e.getThickness() / c.getSize());
							while (it.current() != CharacterIterator.DONE)
							{
								Java3DChar c3d = f3d.getJava3DChar(it.current(), k, 0, thickness);
								GeometryArray chars[] = c3d.getGlyphGeometries();
								if (chars != null)
								{
									for (int l = 0; l < chars.length; l++)
									{
										GeometryArray ch = chars[l];
										if (thickness != 0)
										{
											// now we have a text which has a thickness --> calculate normals automatically
											GeometryInfo geom = new GeometryInfo(ch);
											normalGenerator.generateNormals(geom);
											ch = geom.getGeometryArray();
										}
										shapes.addGeometry(ch);
									}
								}
								// Advances are in glyph units, stretched by the character spacing
								// factor. k ends as the chunk's total width, used by the lines
								// below.
								k += c3d.getAdvance() * c.getCharSpacingFactor();
								it.next();
							}

							if (c.isUnderlined() || c.isOverlined())
							{
								// Each line runs from x 0 to k. It is a quad of 4 vertices
								// standing in z when the text has thickness, else a 2-vertex line.
								int nrGeoms = (c.isUnderlined() && c.isOverlined()) ? 2 : 1;
								int countVertices = 0;
								GeometryArray line;
								if (thickness != 0)
									line = new QuadArray(nrGeoms * 4, GeometryArray.COORDINATES);
								else
									line = new LineArray(nrGeoms * 2, GeometryArray.COORDINATES);

								float a;
								if (c.isUnderlined())
								{
									// The underline sits 0.2 below the baseline and the overline
									// at 1.1, in glyph units, that is fractions of the text size.
									a = -0.2f;
									if (thickness != 0)
									{
										line.setCoordinate(countVertices++, new Point3f(0, a, 0));
										line.setCoordinate(countVertices++, new Point3f(k, a, 0));
										line.setCoordinate(countVertices++, new Point3f(k, a, thickness));
										line.setCoordinate(countVertices++, new Point3f(0, a, thickness));
									}
									else
									{
										line.setCoordinate(countVertices++, new Point3f(0, a, 0));
										line.setCoordinate(countVertices++, new Point3f(k, a, 0));
									}
								}
								if (c.isOverlined())
								{
									a = 1.1f;
									if (thickness != 0)
									{
										line.setCoordinate(countVertices++, new Point3f(0, a, 0));
										line.setCoordinate(countVertices++, new Point3f(k, a, 0));
										line.setCoordinate(countVertices++, new Point3f(k, a, thickness));
										line.setCoordinate(countVertices++, new Point3f(0, a, thickness));
									}
									else
									{
										line.setCoordinate(countVertices++, new Point3f(0, a, 0));
										line.setCoordinate(countVertices++, new Point3f(k, a, 0));
									}
								}
								line.setValidVertexCount(countVertices);
								shapes.addGeometry(line);
							}

							// A chunk without appearance abandons the whole text, including chunks
							// already built.
							if (setAppearance(collector, shapes, e, protoTextChunks[j].getColorIndex()))
							{
								trans.addChild(shapes);
								insertTransform.addChild(trans);
							}
							else
								return;
						}
						setEntityInfo(insertTransform, e);
						collector.attachChild(insertTransform);
					}
				}
			}
		}
	}

	/* (non-Javadoc)
	 * @see de.torrino.dxf.file.Dxf14Converter#convert(de.torrino.dxf.file.DxfHATCH, de.torrino.dxf.file.DxfFile, java.lang.Object)
	 */
	public void convert(DxfHATCH h, DxfFile file, Object obj)
	{
		if (isSkipped(h, ENTITY_TYPE_HATCH))
			return;

		Collector sharedData = (Collector) obj;
		Shape3D hatchShape = null;

		if (h.isSolidFill())
		{
			// create a big GeometryArray
			Shape outlineShape = h.getBoundaryShape();
			Rectangle2D bounds = outlineShape.getBounds2D();
			// Curves are flattened to within 1e-4 of the boundary's bounding diagonal; a 300 x 400
			// boundary gets a tolerance of 0.05.
			double flatTolerance = Math.sqrt(bounds.getWidth() * bounds.getWidth() + bounds.getHeight() * bounds.getHeight()) * 1e-4;
			double[] segArray = new double [6];

			// counts the successive segment's length
			Collection segList = new LinkedList();
			int segLength = 0;

			// keeps the last point for closing segments
			Point2D lastMove = new Point2D();

			// the points themselves
			Collection pointList = new LinkedList();

			for (PathIterator pIt = outlineShape.getPathIterator(null, flatTolerance); !pIt.isDone(); pIt.next())
			{
				switch (pIt.currentSegment(segArray))
				{
				case PathIterator.SEG_MOVETO:
					// Each MOVETO starts a new contour, and the point count of the previous
					// contour is recorded.
					if (segLength > 0)
					{
						// close the previous segment
						segList.add(new Integer(segLength));
						segLength = 0;
					}
					lastMove.x = segArray[0];
					lastMove.y = segArray[1];
					pointList.add(new Point2D(segArray[0], segArray[1]));
					segLength++;
					break;
				case PathIterator.SEG_LINETO:
					pointList.add(new Point2D(segArray[0], segArray[1]));
					segLength++;
					break;
				case PathIterator.SEG_CLOSE:
					pointList.add(new Point2D(lastMove.x, lastMove.y));
					segLength++;
					break;
				}
			}
			// close the remaining segment
			if (segLength >= 3)
				segList.add(new Integer(segLength));

			if (segList.size() > 0)
			{
				// we have a valid geometry to display
				GeometryInfo gInfo = new GeometryInfo (GeometryInfo.POLYGON_ARRAY);

				// set all contour values
				int [] stripCount = new int [segList.size()];
				int i = 0;
				for (Iterator it = segList.iterator(); it.hasNext(); )
				{
					stripCount[i++] = ((Integer) it.next()).intValue();
				}

				// first sets the array coordinates
				i = 0;
				Point3d[] plainPointArray = new Point3d[pointList.size()];
				Transformation3D t = toTransformation3D(h.getTransformIfSet());
				if (t == null)
					t = Transformation3D.IDENTITY;
				for (Iterator it = pointList.iterator(); it.hasNext();)
				{
					plainPointArray[i++] = Utilities.point2point(t.mult((Point2D) it.next()));
				}

				gInfo.setCoordinates(plainPointArray);
				gInfo.setStripCounts(stripCount);
				// All strips go into one polygon contour, where the first strip is the outer
				// boundary and the following strips are holes.
				gInfo.setContourCounts(new int[]{stripCount.length});
				// A fresh generator with the default crease angle, not the converter's shared one.
				NormalGenerator nGen = new NormalGenerator();
				nGen.generateNormals(gInfo);
 				Stripifier strip = new Stripifier();
				strip.stripify(gInfo);
				GeometryArray g = gInfo.getGeometryArray();

				hatchShape = new Shape3D(g);
			}
		}
		else
		{
			Shape hatchShape2D = h.getPatternShape(DxfHATCH.MAX_HATCH_LINES);
			if (hatchShape2D != null)
			{
				double[] segArray = new double [6];

				// counts the successive segment's length
				Collection segList = new LinkedList();
				int segLength = 0;

				// keeps the last point for closing segments
				Point2D lastMove = new Point2D();

				// the points themselves
				Collection pointList = new LinkedList();

				// Used without flattening; curve segments are ignored by the switch below.
				for (PathIterator pIt = hatchShape2D.getPathIterator(null); !pIt.isDone(); pIt.next())
				{
					switch (pIt.currentSegment(segArray))
					{
					case PathIterator.SEG_MOVETO:
						if (segLength > 0)
						{
							// close the previous segment
							segList.add(new Integer(segLength));
							segLength = 0;
						}
						lastMove.x = segArray[0];
						lastMove.y = segArray[1];
						pointList.add(new Point2D(segArray[0], segArray[1]));
						segLength++;
						break;
					case PathIterator.SEG_LINETO:
						pointList.add(new Point2D(segArray[0], segArray[1]));
						segLength++;
						break;
					case PathIterator.SEG_CLOSE:
						pointList.add(new Point2D(lastMove.x, lastMove.y));
						segLength++;
						break;
					}
				}
				// close the remaining segment
				if (segLength > 0)
					segList.add(new Integer(segLength));

				if (segList.size() > 0)
				{
					// we have a valid geometry to display

					// set all contour values
					int [] stripCount = new int [segList.size()];
					int i = 0;
					for (Iterator it = segList.iterator(); it.hasNext(); )
					{
						stripCount[i++] = ((Integer) it.next()).intValue();
					}

					// first sets the array coordinates
					i = 0;
					Point3d[] plainPointArray = new Point3d[pointList.size()];
					Transformation3D t = toTransformation3D(h.getTransformIfSet());
					if (t == null)
						t = Transformation3D.IDENTITY;
					for (Iterator it = pointList.iterator(); it.hasNext();)
					{
						plainPointArray[i++] = Utilities.point2point(t.mult((Point2D) it.next()));
					}

					// One line strip per recorded segment; the strip counts add up to the point
					// count.
					LineStripArray g = new LineStripArray(plainPointArray.length, GeometryArray.COORDINATES, stripCount);
					g.setCoordinates(0, plainPointArray);
					hatchShape = new Shape3D(g);
				}
			}
		}

		// set the appearance in the scene graph
		if (hatchShape != null && setAppearance(sharedData, hatchShape, h))
		{
			setEntityInfo(hatchShape, h);
			// false: the hatch points were already transformed by the arbitrary axis
			// transformation above.
			addNodeToCollector(sharedData, hatchShape, h, false);
		}
	}

	/* (non-Javadoc)
	 * @see de.torrino.dxf.file.Dxf14Converter#convert(de.torrino.dxf.file.DxfLEADER, de.torrino.dxf.file.DxfFile, java.lang.Object)
	 */
	public void convert(DxfLEADER l, DxfFile file, Object obj)
	{
		// Nothing is drawn for this entity type.
		if (isSkipped(l, ENTITY_TYPE_LEADER))
			return;

	}

	/* (non-Javadoc)
	 * @see de.torrino.dxf.file.Dxf14Converter#convert(de.torrino.dxf.file.DxfVIEWPORT, de.torrino.dxf.file.DxfFile, java.lang.Object)
	 */
	public void convert(DxfVIEWPORT v, DxfFile file, Object obj)
	{
		if (isSkipped(v, ENTITY_TYPE_LEADER))
			return;

	}

	/**
	 * Converts a collection of Dxf..Entities of a block or so
	 * @param set
	 * @param file
	 * @param obj
	 */
	public void convert(ObjectContainer set, DxfFile file, Object obj)
	{
		// Each entity dispatches to its own convert method with the same collector.
		for (Iterator it = set.getItems().iterator(); it.hasNext();)
		{
			((DxfEntity) it.next()).accept(this, obj);
		}
	}

	/**
	 * Acquires a fitting Appearance for the given shape and element. If no
	 * Appearance fits, null is returned by the AppearanceProvider
	 * @param shape the shape to which the Appearance should be applied
	 * @param e the according Dxf element
	 * @return true, for success, false, for no appearance set
	 */
	protected static boolean setAppearance(Collector sharedData,
										   Shape3D shape,
										   DxfEntity e)
	{
		return setAppearance(sharedData, shape, e, e.getColorIndex());
	}

	/**
	 * Acquires a fitting Appearance for the given shape and element. If no
	 * Appearance fits, null is returned by the AppearanceProvider
	 * @param shape the shape to which the Appearance should be applied
	 * @param e the according Dxf element
	 * @param colorIndex the color index to use (overrides the color index)
	 * @return true, for success, false, for no appearance set
	 */
	protected static boolean setAppearance(Collector sharedData,
										   Shape3D shape,
										   DxfEntity e,
										   short colorIndex)
	{
		// set the appearance in the scene graph
		Appearance a = sharedData.getAppearance(e, colorIndex);
		if (a != null)
		{
			shape.setAppearance(a);
			return true;
		}
		else
			return false;
	}

	/**
	 * Sets user data information in the given node, iff pickable.
	 * @param node the node to set user data
	 * @param e the associated DxfEntity
	 * @see #enablePicking
	 */
	protected void setEntityInfo(Node node, DxfEntity e)
	{
		// One leaf tree node per entity, created only when links are kept or picking is on;
		// otherwise null user data is set.
		setEntityInfo(node, (keepEntityLink || enablePicking) ? new EntityTreeNode(e, false) : null);
	}

	/**
	 * Sets user data information in the given node, iff pickable.
	 * @param node the node to set user data
	 * @param treeNode the associated EntityTreeNode
	 * @see #enablePicking
	 */
	protected void setEntityInfo(Node node, EntityTreeNode treeNode)
	{
		// This user data is what Collector.attachChild merges into the parent's tree, so it must
		// be set before the node is attached.
		node.setUserData(treeNode);
		// Picking capabilities are set recursively on all Shape3D leaves below a group.
		if (enablePicking)
			setPickable(node);
	}

	private void setPickable(Node node)
	{
		if (node instanceof Shape3D)
		{
			// set the picking capabilities of the shape
			PickTool.setCapabilities(node, 4100);

			node.setCapability(1);
		}
		else
		if (node instanceof Group)
		{
			// Enumerate all Children
			Group g = (Group) node;
			for (Enumeration enumEl = g.getAllChildren(); enumEl.hasMoreElements();)
			{
				setPickable((Node) enumEl.nextElement());
			}
		}
	}

	// Generates the normals of faces
	private NormalGenerator normalGenerator;

	/**
	 * With addExtend the node is wrapped in a TransformGroup for the entity's arbitrary axis
	 * transformation. The new collector attaches that group at once and then filters the node in
	 * local coordinates, so the group is attached before the node is tested.
	 */
	private void addNodeToCollector(Collector sharedData, Node p, DxfEntity e, boolean addExtend)
	{
		if (p != null)
		{
			if (addExtend)
			{
				// Take care of the arbitrary axis algorithm
				Transformation3D t = toTransformation3D(e.getTransformIfSet());
				if (t != null)
				{
					// add this p to a TransformGroup and forward to sharedData
					TransformGroup tg = new TransformGroup(Utilities.matrix2transform(t));
					Collector newSharedData = new Collector(tg, sharedData);
					newSharedData.addChild(p);
				}
				else
					// otherwise, there is no transformation necessary and we insert
					// directly into below branch
					sharedData.addChild(p);
			}
			else
				// no transformation anyway
				sharedData.addChild(p);
		}
	}

	/**
	 * Adds the shapes generated from the given ProtoLine, with a
	 * possible thickness, to the Collector object.
	 * @param sharedData the class calling Collector object
	 * @param line a list of points which represent the line
	 * @param e the Dxf entity associated to the line
	 */
	private void addLineShapes(Collector sharedData, ProtoLine line, DxfEntity e, boolean addExtend, Shape3D[] additionalShapes)
	{
		// The line is split by line style only when fittingLineStyles is on; otherwise null is
		// passed.
		line.fitLineStyle(fittingLineStyles ? sharedData.getLineStyle(e) : null);
		List shapeList;

		// Do thickness extension if necessary
		double t = e.getThickness();
		if (t != 0)
		{
			Vector3D z;
			// With addExtend the extrusion runs along local z, and the arbitrary axis
			// transformation is added as a group later. Otherwise the points are already placed,
			// and the extrusion follows the entity's upward direction scaled by the thickness.
			if (addExtend)
			{
				// extrusion along z, the arbitrary axis transformation is applied later
				z = new Vector3D(0, 0, t);
			}
			else
			{
				// extrusion along the upward direction of the entity
				z = new Vector3D(e.getExtrusion().getX(), e.getExtrusion().getY(), e.getExtrusion().getZ());
				z.scale(t);
			}
			shapeList = line.getShapes(z, normalGenerator);
		}
		else
			shapeList = line.getShapes(0.0, normalGenerator);

		// Extra shapes share appearance, entity link and transformation with the outline.
		if (additionalShapes != null)
		{
			// add all additional shapes to the list
			shapeList.addAll(Arrays.asList(additionalShapes));
		}

		// Determine whether we have more than one shape3D
		if (shapeList.size() > 1)
		{
			boolean success = true;
			// if we have more shapes, then
			// we aggregate all into a Group
			Group shapeGroup = new Group();
			// Stops at the first shape without appearance and then drops the whole entity.
			for (Iterator it = shapeList.iterator(); it.hasNext() && success;)
			{
				Shape3D shape = (Shape3D) it.next();
				success = setAppearance(sharedData, shape, e);
				if (success)
					shapeGroup.addChild(shape);
			}
			if (success)
			{
				setEntityInfo(shapeGroup, e);
				addNodeToCollector(sharedData, shapeGroup, e, addExtend);
			}
		}
		// otherwise, there is nothing or exactly one element inside the list which gets added to the Group
		else if (shapeList.size() == 1)
		{
			Shape3D shape = (Shape3D) shapeList.get(0);
			if (setAppearance(sharedData, shape, e))
			{
				setEntityInfo(shape, e);
				addNodeToCollector(sharedData, shape, e, addExtend);
			}
		}
		// otherwise, we have nothing to do
	}

	/**
	 * A point of the DXF model as a point of the trafo package.
	 */
	private static Point3D toPoint3D(ReadablePoint3D p)
	{
		return new Point3D(p.getX(), p.getY(), p.getZ());
	}

	/**
	 * Points of the DXF model as points of the trafo package.
	 */
	private static Point3D[] toPoint3D(ReadablePoint3D[] p)
	{
		Point3D[] result = new Point3D[p.length];
		for (int i = 0; i < p.length; i++)
			result[i] = toPoint3D(p[i]);
		return result;
	}

	/**
	 * A path of the DXF model (a tessellated ellipse or spline) as a proto line.
	 */
	private static ProtoLine toProtoLine(de.torrino.dxf.file.Polyline path)
	{
		ProtoLine line = new ProtoLine();
		for (Iterator it = path.getVertices().iterator(); it.hasNext();)
			line.addVertex(toPoint3D((ReadablePoint3D) it.next()));
		if (path.isClosed())
			line.close();
		return line;
	}

	/**
	 * A transform of the DXF model as a transformation of the trafo package; null stays null.
	 */
	private static Transformation3D toTransformation3D(Transform2 t)
	{
		if (t == null)
			return null;
		return new Matrix4X3(t.getM00(), t.getM01(), t.getM02(), t.getM03(),
							 t.getM10(), t.getM11(), t.getM12(), t.getM13(),
							 t.getM20(), t.getM21(), t.getM22(), t.getM23());
	}

	/**
	 * Returns the finished BranchGroup with the converted
	 * Java 3D elements of the DXF file.
	 * @return The finished BranchGroup.
	 */
	public BranchGroup getBranchGroup()
	{
		return branchGroup;
	}

	public double getCreaseAngle()
	{
		return normalGenerator.getCreaseAngle();
	}

	public void setCreaseAngle(double creaseAngle)
	{
		normalGenerator.setCreaseAngle(creaseAngle);
	}

	/**
	 * Returns whether simple line style patterns are translated and rendered.
	 * @return <code>true</code>, if line styles are rendered as real lines,
	 * <code>false</code>, otherwise.
	 */
	public boolean isFittingLineStyles()
	{
		return fittingLineStyles;
	}

	/**
	 * Using this flag, one can activate the translation
	 * of simple line style objects. This costs performance in generating Dxf elements, since
	 * the DxfEntities are split in more complicated subentities.
	 * @param fittingLineStyles the flag to set
	 */
	public void setFittingLineStyles(boolean fittingLineStyles)
	{
		this.fittingLineStyles = fittingLineStyles;
	}

	/**
	 * Returns whether the entity tree nodes shall be prepared
	 * that they are pickable via the PickTool (see Java3D Utilities documentation).
	 * @return <code>true</code> to come pickable, <code>false</code> otherwise.
	 */
	public boolean isEnablePicking()
	{
		return enablePicking;
	}

	/**
	 * Specifies whether the entity tree nodes shall be prepared
	 * that they are pickable via the PickTool (see Java3D Utilities documentation).
	 * @param enablePicking the desired value.
	 */
	public void setEnablePicking(boolean enablePicking)
	{
		// Takes effect only for later conversions.
		this.enablePicking = enablePicking;
	}

	/**
	 * Returns whether the entity tree nodes shall be retained.
	 * @return <code>true</code> if the (nonunique) link between the
	 * DxfEntity instances and the javax.media.j3d.Node objects are retained,
	 * <code>false</code> otherwise
	 */
	public boolean isKeepEntityLink()
	{
		return keepEntityLink;
	}

	/**
	 * Specifies whether the entity tree nodes shall be retained. This causes that
	 * the (nonunique) link between the DxfEntity instances and the
	 * javax.media.j3d.Node objects are retained. These nodes are the
	 * <code>Node.getUserData()</code> objects.
	 * @param keepEntityLink the desired entity link keeping status
	 */
	public void setKeepEntityLink(boolean keepEntityLink)
	{
		// Takes effect only for later conversions.
		this.keepEntityLink = keepEntityLink;
	}
}
