/*
 * Hands finished binary group data to a DxfEntity: once the inherited reader has completed a
 * buffer, onComplete stores it on the entity.
 */
package de.torrino.dxf.file;

final class BytesWriter
      extends BinaryDataReader
{
   private BytesWriter(DxfEntity owner, int startCode)
   {
      super(owner, startCode);
   }

   @Override
   protected final void onComplete(Object entity, byte[] buffer)
   {
      ((DxfEntity) entity).setBinaryData(buffer);
   }

   BytesWriter(DxfEntity owner, int startCode, byte dummy)
   {
      this(owner, startCode);
   }
}
