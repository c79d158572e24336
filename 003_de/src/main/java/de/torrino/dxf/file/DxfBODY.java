package de.torrino.dxf.file;

import unnamed.CurveSink;
import unnamed.Transform2;

/**
 * <code>DxfBODY</code> implements the <b>BODY</b> entity
 * (3D ACIS Object).
 */
public class DxfBODY extends DxfAcisBasedEntity
{
   /**
    * Construct a new BODY entity.
    *
    * @param document the document
    */
   public DxfBODY(DxfFile document)
   {
      super(document);
   }

   /**
    * BODY has no fields of its own, so the base class does all the copying.
    */
   protected DxfBODY(DxfBODY copyFrom, final DocumentResolver resolver)
   {
      super(copyFrom, resolver);
   }

   /**
    * Determines whether the BODY entity is accepted by the given DXF version.
    *
    * @param version the version
    * @return always <code>false</code>
    */
   @Override
   protected final boolean isAccepted(final AcadVersion version)
   {
      return false;
   }

   @Override
   public final String getTypeName()
   {
      return "BODY";
   }

   /**
    * For a BODY, this method does nothing.
    *
    * @param accumulator the point accumulator
    * @param transform the transformation
    */
   @Override
   public final void applyTransform(final CurveSink accumulator, final Transform2 transform)
   {
   }

   /**
    * The entity reports itself as transform dependent even though applyTransform adds no points.
    */
   @Override
   public final boolean isTransformDependent()
   {
      return true;
   }

   @Override
   protected final DxfObjectBase createCopy(final DocumentResolver resolver)
   {
      return new DxfBODY(this, resolver);
   }
}
