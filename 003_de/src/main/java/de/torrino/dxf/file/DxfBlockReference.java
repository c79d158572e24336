package de.torrino.dxf.file;

import java.util.Collection;
import java.util.LinkedList;

import unnamed.AffineTransform3D;
import unnamed.AngleUnit;
import unnamed.DxfParseContext;
import unnamed.GeometryFactory;
import unnamed.Transform2;
import unnamed.Point32;
import unnamed.Point33;
import unnamed.Point3;

/**
 * <code>DxfBlockReference</code> is the base class for block reference entities (<b>INSERT</b> and <b>MINSERT</b>).
 */
public abstract class DxfBlockReference extends DxfEntity
{
   /**
    * The insertion point
    */
   private Point33 insertPoint = new Point33();
   /**
    * The referenced block
    */
   protected DxfBLOCK block2;
   /**
    * X scale
    */
   private double scaleX = 1.0;
   /**
    * Y scale
    */
   private double scaleY = 1.0;
   /**
    * Z scale
    */
   private double scaleZ = 1.0;
   /**
    * Rotation (deg)
    */
   private double rotation;
   /**
    * Whether the reference listener was registered at activation
    */
   private boolean blockListenerAdded;

   /**
    * Constructs an empty block reference.
    *
    * @param document the document
    */
   protected DxfBlockReference(DxfFile document)
   {
      super(document);
   }

   /**
    * Constructs a block reference to a given block.
    *
    * @param block the target block
    */
   protected DxfBlockReference(DxfBLOCK block)
   {
      super(block.getDocument());
      this.block2 = block;
   }

   /**
    * Copy constructor.
    *
    * @param copyFrom the copy source
    * @param resolver the resolver
    */
   public DxfBlockReference(DxfBlockReference copyFrom, final DocumentResolver resolver)
   {
      super(copyFrom, resolver);

      // Each instance owns its insert point, so coordinates are copied rather than shared.
      this.insertPoint.setFrom(copyFrom.insertPoint);
      if (copyFrom.block2 != null)
      {
         // Within the same document the block instance is shared. Across documents, the block is
         // set through the resolver once its counterpart exists there.
         if (copyFrom.getDocument() == resolver.getDocument())
            this.block2 = copyFrom.block2;
         else
            resolver.emitTo(copyFrom.block2.getHandle2(), CreateMode.SharedCreate, new BlockReferenceBlockSetter(this));
      }
      this.scaleX = copyFrom.scaleX;
      this.scaleY = copyFrom.scaleY;
      this.scaleZ = copyFrom.scaleZ;
      this.rotation = copyFrom.rotation;
      this.scaleY = copyFrom.scaleY;
   }

   /**
    * Gets the insertion point of the block.
    *
    * @return the insert point
    */
   public final Point3 getInsertPoint()
   {
      return insertPoint;
   }

   public final void setInsertPoint(final Point3 aPoint)
   {
      if (GeometryFactory.equal3D(aPoint, insertPoint)) return;
      // The old value is snapshotted because insertPoint is changed in place. The event carries
      // the caller's point as the new value.
      final Point32 oldValue = new Point32(insertPoint);
      insertPoint.setFromPoint3(aPoint);
      fireChange("BlockRef.insertPoint", oldValue, aPoint);
   }

   public final DxfBLOCK getBlock()
   {
      return block2;
   }

   /**
    * Set or reset the block reference.
    *
    * @param block the referenced block
    */
   public final void setBlock(final DxfBLOCK block)
   {
      // Listening moves from the old block to the new one before the change fires. Null detaches
      // the block.
      if (this.block2 != block)
      {
         if (this.block2 != null) stopListeningTo(this.block2);
         final DxfBLOCK oldValue = this.block2;
         this.block2 = block;
         if (block != null) listenTo(block);
         fireChange("DxfBLOCK.block", oldValue, block);
      }
   }

   // Scale and rotation

   /**
    * Gets the X scale factor.
    *
    * @return the scale factor
    */
   public final double getScaleX()
   {
      return scaleX;
   }

   /**
    * Gets the Y scale factor.
    *
    * @return the scale factor
    */
   public final double getScaleY()
   {
      return scaleY;
   }

   /**
    * Gets the Z scale factor.
    *
    * @return the scale factor
    */
   public final double getScaleZ()
   {
      return scaleZ;
   }

   /**
    * Returns the block rotation (clockwise in the XY plane) in radians.
    *
    * @return the rotation angle in radians
    */
   public final double getRotationRadians()
   {
      // The rotation is stored in degrees as read from group 50, so 90 returns about 1.5708.
      return Math.toRadians(this.rotation);
   }

   /**
    * Returns the block rotation (clockwise in the XY plane).
    *
    * @return the rotation angle in <code>units</code>
    */
   public final double getRotation(final AngleUnit units)
   {
      return units.convertTo(this.rotation, AngleUnit.Degrees);
   }

   // Data

   /**
    * Visit a double value.
    *
    * @param id the DXF code of the value
    * @param value the value
    * @param parseContext the current parse context
    * @return <code>true</code> if the value was processed; <code>false</code> if
    *         the value ist unknown to this entity
    */
   @Override
   public boolean visitDouble(final short id, final double value, final DxfParseContext parseContext)
   {
      switch (id)
      {
         // Codes 10, 20 and 30 each carry one coordinate of the insert point.
         case 10:
         case 20:
         case 30:
            writeDouble(insertPoint, id, value);
            return true;
         case 41:
            scaleX = value;
            return true;
         case 42:
            scaleY = value;
            return true;
         case 43:
            scaleZ = value;
            return true;
         case 50:
            rotation = value;
            return true;
      }
      return super.visitDouble(id, value, parseContext);
   }

   /**
    * Visit a short value.
    *
    * @param id the DXF code of the value
    * @param value the value
    * @param parseContext the current parse context
    * @return <code>true</code> if the value was processed; <code>false</code> if
    *         the value ist unknown to this entity
    */
   @Override
   public boolean visitShort(final short id, final short value, final DxfParseContext parseContext)
   {
      return super.visitShort(id, value, parseContext);
   }

   /**
    * Visit a string value.
    *
    * @param id the DXF code of the value
    * @param value the value
    * @param parseContext the current parse context
    * @return <code>true</code> if the value was processed; <code>false</code> if
    *         the value ist unknown to this entity
    */
   @Override
   public boolean visitString(final short id, final String value, final DxfParseContext parseContext)
   {
      switch (id)
      {
         case 2:
         {
            // Group 2 names the block, with whitespace trimmed. This assignment bypasses setBlock,
            // so no listener or change event is set up. An unknown name is retried by a cleanup
            // task after parsing.
            final String blockName = value.trim();
            this.block2 = getDocument().getBlock(blockName);
            if (this.block2 == null)
            {
               // Try to resolve the block later
               parseContext.addCleanupTask(new BlockReferenceResolver(this, blockName));
            }
            return true;
         }
      }
      return super.visitString(id, value, parseContext);
   }

   /**
    * Adds the properties.
    *
    * @param descList the description list.
    */
   @Override
   public void addProperties(final Collection descList)
   {
      super.addProperties(descList);
      if (block2 != null)
      {
         descList.add(DescribedValue.of("infINSERTblock", this.block2.getClashName(), this.block2, 2));
      }
      descList.add(DescribedValue.of("infINSERTinsertPos", insertPoint, 10));
      descList.add(DescribedValue.of("infINSERTscaleX", Double.valueOf(scaleX), new int[] { 41 }));
      descList.add(DescribedValue.of("infINSERTscaleY", Double.valueOf(scaleY), new int[] { 42 }));
      descList.add(DescribedValue.of("infINSERTscaleZ", Double.valueOf(scaleZ), new int[] { 43 }));
      descList.add(DescribedValue.of("infINSERTrotation", Double.valueOf(rotation), new int[] { 50 }));
   }

   /**
    * Returns the children.
    *
    * @return the children as a list. May be length 0.
    *         This method never returns <code>null</code>.
    */
   @Override
   public Collection getChildren()
   {
      // A new list is built on each call and holds at most the referenced block.
      final Collection rv = new LinkedList();
      if (block2 != null) rv.add(block2);
      return rv;
   }

   public final Transform2 getTransform2()
   {
      // We build the transformation from a scaling matrix S
      // [ sx  0  0  0 ]
      // [  0 sy  0  0 ]
      // [  0  0 sz  0 ]
      // [  0  0  0  1 ]
      //
      // and a rotation matrix R
      // [ cos(f) -sin(f)  0  0 ]
      // [ sin(f)  cos(f)  0  0 ]
      // [ 0       0       1  0 ]
      // [ 0       0       0  1 ]
      //
      // and a translation matrix T
      // [ 1  0  0  i ]
      // [ 0  1  0  j ]
      // [ 0  0  1  k ]
      // [ 0  0  0  1 ]
      //
      // The concatenated matrix to M = TRS
      final AffineTransform3D m = AffineTransform3D.scaling(scaleX, scaleY, scaleZ);
      // Block points are scaled, then rotated about Z, then moved to the insert point, and the
      // entity transform is applied last. Example: scale 2, rotation 90 and insert point (10,0,0)
      // map (1,0,0) to (2,0,0), then (0,2,0), then (10,2,0).
      final Transform2 r = AffineTransform3D.rotationZ(Math.toRadians(rotation));
      return getTransform().concatenate(GeometryFactory.translation3Of(insertPoint).concatenate(r.concatenate(m)));
   }

   @Override
   protected void onActivate()
   {
      super.onActivate();
      // The reference listener is registered only if a block is set at activation. Deactivation
      // removes it whenever it was registered.
      if (block2 != null)
      {
         getDocument().getOrCreateBlocks().addListener(new BlockReferenceVisitor(this));
         blockListenerAdded = true;
      }
   }

   @Override
   protected void onDeactivate()
   {
      if (blockListenerAdded)
      {
         getDocument().getOrCreateBlocks().removeListenersFor(this);
         blockListenerAdded = false;
      }
      super.onDeactivate();
   }
}
