/*
 * Models a named color object that holds an RGB value and a color index. During parsing, group 430
 * sets its name, group 62 sets the color index and group 420 sets the RGB value. writeTo emits
 * these groups back in the order 62, 420, 430 after the common object data. Name clashes are
 * checked against the "ACAD_COLOR" dictionary. A copy made for a block is added to the target
 * document's colors only if it is not yet active.
 */
package de.torrino.dxf.file;

import java.util.Collection;

import unnamed.CountingGroupWriter;
import unnamed.DxfParseContext;

/**
 * <code>DxfDBCOLOR</code> represents a color table entry.
 */
public class DxfDBCOLOR extends DxfNamedObject
{
   DxfDBCOLOR(DxfFile document)
   {
      super(document);
   }

   protected DxfDBCOLOR(DxfDBCOLOR copyFrom, final DocumentResolver resolver)
   {
      super(copyFrom, resolver);

      this.colorIndex = copyFrom.colorIndex;
      this.rgbValue = copyFrom.rgbValue;
   }

   DxfDBCOLOR(DxfFile document, final String name, final int rgbValue, final int colorIndex)
   {
      super(name, document);
      this.rgbValue = rgbValue;
      // The int argument is narrowed to short, so values outside the short range wrap; for
      // example, 70000 becomes 4464.
      this.colorIndex = (short)colorIndex;
   }

   /**
    * Determines whether the DBCOLOR entity is accepted by the given DXF version.
    *
    * @param version the version
    * @return <code>true</code> if the entity is accepted
    */
   @Override
   protected final boolean isAccepted(final AcadVersion version)
   {
      return version.isPost1009();
   }

   @Override
   public final boolean visitString(final short id, final String value, final DxfParseContext parseContext)
   {
      switch (id)
      {
         case 430:
            // Group 430 sets the name through setName, but a later handleDictionary call replaces
            // it with the dictionary key.
            setName(value);
            return true;
      }
      return super.visitString(id, value, parseContext);
   }

   @Override
   public final boolean visitShort(final short id, final short value, final DxfParseContext parseContext)
   {
      switch (id)
      {
         case 62:
            this.colorIndex = value;
            return true;
      }
      // Codes other than 62, such as other short groups, fall through to the superclass handler.
      return super.visitShort(id, value, parseContext);
   }

   @Override
   public final boolean visitInt(final short id, final int value, final DxfParseContext parseContext)
   {
      switch (id)
      {
         case 420:
            this.rgbValue = value;
            return true;
      }
      return super.visitInt(id, value, parseContext);
   }

   // The RGB color value
   private int rgbValue;
   // The color index
   private short colorIndex;

   @Override
   public final String getTypeName()
   {
      return "DBCOLOR";
   }

   @Override
   public final String getSubclassName()
   {
      return "AcDbColor";
   }

   @Override
   public final void writeTo(final CountingGroupWriter writer)
   {
      writeDxf(writer);
      writer.writeShort(62, colorIndex);
      writer.writeInt(420, rgbValue);
      // The name is written from getClashName, so the file gets whatever name setName or
      // handleDictionary stored last.
      writer.writeString(430, this.getClashName());
      writeExtendedData(writer);
      writer.advance(3);
   }

   @Override
   public final void addProperties(final Collection descList)
   {
      super.addProperties(descList);
      descList.add(DescribedValue.of("infDBCOLORname", this.getClashName(), new int[] { 430 }));
      // The top byte is forced on before building the color, so a stored 0x00FF8000 becomes
      // 0xFFFF8000.
      descList.add(DescribedValue.of("infDBCOLORrgbValue", Color2.ofTrueColor(rgbValue | 0xff000000), new int[] { 420 }));
      descList.add(DescribedValue.of("infDBCOLORaci", Color2.ofIndex(colorIndex), new int[] { 62 }));
   }

   @Override
   public final ClashKind getClashKind()
   {
      return conflictsWith(getClashName()) ? ClashKind.ForbiddenClash : ClashKind.NoClash;
   }

   @Override
   public final boolean conflictsWith(final String name)
   {
      // Any name already present as a key in the document's ACAD_COLOR dictionary counts as a
      // conflict, and getClashKind turns that into ForbiddenClash.
      return hasDictionaryEntry(getDocument(), "ACAD_COLOR", name);
   }

   @Override
   public final void accept(final EntityVisitor2 visitor)
   {
      visitor.visitDbColor(this);
   }

   private DxfDBCOLOR addToDictionary(final DocumentResolver resolver, final DxfFile document)
   {
      final DxfDBCOLOR newEntity = (DxfDBCOLOR)this.copy(resolver);
      // The copy is registered only when it is not active and the document has an objects section.
      // In every case the copy is returned.
      if (!newEntity.isActive())
      {
         final ObjectsSection objects = document.getObjects();
         if (objects != null)
            objects.getColors().add(newEntity);
      }
      return newEntity;
   }

   @Override
   final void handleDictionary(final DxfDICTIONARY dictionary, final String nameInDict)
   {
      super.handleDictionary(dictionary, nameInDict);
      // The name runs after the superclass handling, so the dictionary key replaces any name read
      // from group 430.
      this.setName(nameInDict);
   }

   @Override
   protected final EntityBase copyForBlock(final DocumentResolver resolver, final DxfFile document)
   {
      return addToDictionary(resolver, document);
   }

   @Override
   protected final DxfObjectBase createCopy(final DocumentResolver resolver)
   {
      return new DxfDBCOLOR(this, resolver);
   }
}
