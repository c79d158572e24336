/*
 * Reads a body record: after the base fields, twelve doubles and a scale factor build an
 * Affine3Impl transform, then three option enums for rotation, reflection and shear are read and
 * not kept.
 */
package unnamed;

public final class SatBody
extends SatAttribRecord
{
   // Class cache:
   private static final String[]
   ROTATION_OPTIONS = { "no_rotate", "rotate" },
   REFLECTION_OPTIONS = { "no_reflect", "reflect" },
   SHEAR_OPTIONS = { "no_shear", "shear" };

   // States:
   private Affine3Impl transform;
   private double scale;

   // Implementation:
   protected final void readFields(SatRecordReader r)
   throws SatFormatException
   {
      super.readFields(r);
      // The reads do not follow index order, since m10, m21 and m32 come last, so each read must
      // stay in this sequence.
      double m00 = r.readDouble(),
             m01 = r.readDouble(),
             m02 = r.readDouble(),
             m11 = r.readDouble(),
             m12 = r.readDouble(),
             m20 = r.readDouble(),
             m22 = r.readDouble(),
             m30 = r.readDouble(),
             m31 = r.readDouble(),

             m10 = r.readDouble(),
             m21 = r.readDouble(),
             m32 = r.readDouble();
      scale = r.readDouble();
      // The scale multiplies only m00, m12 and m31; e.g. m00 = 2 with scale 3 gives 6.
      transform = new Affine3Impl(
         m00 * scale, m01,         m02,
         m10,         m11,         m12 * scale,
         m20,         m21,         m22,
         m30,         m31 * scale, m32);

      r.readEnum(ROTATION_OPTIONS); // rotate
      r.readEnum(REFLECTION_OPTIONS); // reflect
      r.readEnum(SHEAR_OPTIONS); // shear
   }

   // Accessors:
   public final Transform2 getTransform()
   {
      return transform;
   }
}
