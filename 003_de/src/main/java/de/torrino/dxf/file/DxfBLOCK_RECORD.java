package de.torrino.dxf.file;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import unnamed.CountingGroupWriter;
import unnamed.DxfParseContext;

/**
 * <code>DxfBLOCK_RECORD</code> represents a block definition.
 */
public class DxfBLOCK_RECORD extends SymbolTableRecord
{
   /**
    * Creates a block record for a specific block.
    * <p>This method sets the name of the block record to
    * the name of the given block.</p>
    *
    * @param block the block
    */
   public DxfBLOCK_RECORD(DxfBLOCK block)
   {
      // The record gets its document first; linking to the block and taking its name follow.
      this(block.getDocument());
      block.setBlockRecord(this);
      // The block field is still null here, so this name is not pushed to the block. setBlock sets
      // the same name again, and setName then returns early because the name matches.
      setName(block.getClashName());
      setBlock(block);
   }

   DxfBLOCK_RECORD(final String name, final DxfFile document)
   {
      this(document);
      setName(name);
   }

   DxfBLOCK_RECORD(DxfFile document)
   {
      super(document);
   }

   /**
    * The layout, the listed block references and the block are not assigned directly. They are
    * passed to the resolver, whose setter and adder callbacks link them to this copy.
    */
   protected DxfBLOCK_RECORD(DxfBLOCK_RECORD copyFrom, final DocumentResolver resolver)
   {
      super(copyFrom, resolver);

      if (copyFrom.layout != null) resolver.emitTo(copyFrom.layout.getHandle2(), CreateMode.SharedCreate, new BlockRecordLayoutSetter(this));
      this.insertionUnits = copyFrom.insertionUnits;
      this.explodability = copyFrom.explodability;
      this.scalability = copyFrom.scalability;
      this.previewData = copyBytes(copyFrom.previewData);
      if (copyFrom.blockRefs != null)
      {
         // Only the capacity comes from the source list. Entries are added by the resolver
         // callbacks, one per handle.
         this.blockRefs = new ArrayList(copyFrom.blockRefs.size());
         for (final DxfHandle blockRef : (List<DxfHandle>)copyFrom.blockRefs)
            resolver.emitTo(blockRef, CreateMode.DontCreate, new BlockRecordEntityAdder(this));
      }
      if (copyFrom.block != null) resolver.emitTo(copyFrom.block.getHandle2(), CreateMode.SharedCreate, new BlockRecordBlockAdder(this));
   }

   /**
    * The layout associated with this block record.
    */
   DxfLAYOUT layout;

   List blockRefs = null;
   private short insertionUnits;
   /**
    * Explodability and scalability default to 1, and insertion units to 0, when groups 280, 281
    * and 70 are absent.
    */
   private short explodability = 1;
   private short scalability = 1;
   private byte[] previewData;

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
   public final boolean visitShort(final short id, final short value, final DxfParseContext parseContext)
   {
      switch (id)
      {
         case 70:
            insertionUnits = value;
            return true;
         case 280:
            explodability = value;
            return true;
         case 281:
            scalability = value;
            return true;
         default:
            return super.visitShort(id, value, parseContext);
      }
   }

   @Override
   public final boolean visitBytes(final short id, final byte[] value, final DxfParseContext parseContext)
   {
      switch (id)
      {
         // Group 310 may repeat, and chunks are joined in read order. For example, 127 bytes then
         // 50 bytes give 177 bytes. Null chunks are ignored. With no 310 group, previewData stays
         // null and nothing is written.
         case 310:
            // preview data may be split over several groups, so append
            if (previewData != null && value != null)
            {
               final byte[] joined = new byte[previewData.length + value.length];
               System.arraycopy(previewData, 0, joined, 0, previewData.length);
               System.arraycopy(value, 0, joined, previewData.length, value.length);
               previewData = joined;
            }
            else if (value != null)
            {
               previewData = value;
            }
            return true;
         default:
            return super.visitBytes(id, value, parseContext);
      }
   }

   @Override
   public final boolean visitString(final short id, final String value, final DxfParseContext parseContext)
   {
      switch (id)
      {
         case 340:
         {
            // Handle 0 means no layout. A non-zero handle is resolved later through the parse
            // context rather than looked up now.
            final Long blockLayoutHandle = Long.valueOf(DxfHandle.parseHandle(value));
            if (blockLayoutHandle.longValue() != 0)
            {
               parseContext.addReference(blockLayoutHandle, new BlockRecordLayoutReader(this));
            }
            return true;
         }
         // "{BLKREFS" opens a group of 331 handles. Switching the context section to "InBlockRefs"
         // lets code 331 be claimed only inside it, and "}" switches back. Each opening starts a
         // new list. Other 102 values go to the superclass.
         case 102:
            if ("AcDbBlockTableRecord".equals(parseContext.getCurrentSection()) && "{BLKREFS".equals(value))
            {
               parseContext.setCurrentSection("InBlockRefs");
               blockRefs = new ArrayList();
               return true;
            }
            if ("InBlockRefs" == parseContext.getCurrentSection() && "}".equals(value))
            {
               parseContext.setCurrentSection("AcDbBlockTableRecord");
               return true;
            }
            break;
         case 331:
            // Outside the block refs group, code 331 falls through to the superclass. Inside it,
            // handle 0 is consumed without being recorded.
            if ("InBlockRefs" == parseContext.getCurrentSection())
            {
               final Long entityHandle = Long.valueOf(DxfHandle.parseHandle(value));
               if (entityHandle.longValue() != 0)
                  parseContext.addReference(entityHandle, new BlockRecordEntityCollector(this));
               return true;
            }
            break;
      }
      return super.visitString(id, value, parseContext);
   }

   @Override
   public final void writeTo(final CountingGroupWriter writer)
   {
      writeDxf(writer);
      writer.writeObjectHandle(340, layout, false);

      // Groups 70, 280 and 281 are written only for versions newer than R2007.
      if (getVersion().isNewerThan(AcadVersion.R2007))
      {
         writer.writeShort(70, insertionUnits);
         writer.writeShort(280, explodability);
         writer.writeShort(281, scalability);
      }
      if (previewData != null) writer.writeBytes(310, previewData);
      // A null list writes no bracket, while an empty list writes an empty "{BLKREFS" ... "}"
      // pair.
      if (blockRefs != null)
      {
         writer.writeString(102, "{BLKREFS");
         for (final DxfHandle blockRef : (List<DxfHandle>)blockRefs)
            writer.writeHandle(331, blockRef);
         writer.writeString(102, "}");
      }

      writer.advance(2);
      writeExtendedData(writer);
   }

   public final void setLayout(final DxfLAYOUT layout)
   {
      // Setting the same instance again fires no event. The layout joins the document's object
      // collection only while this record is active.
      if (layout == this.layout) return;
      final DxfLAYOUT oldValue = this.layout;
      this.layout = layout;
      fireChange("DXF.LAYOUT", oldValue, layout);
      if (layout != null && isActive())
         getDocument().getObjectCollection().add(layout);
   }

   /**
    * Sets the block record name.
    * <p>
    * If an associated block exists, the name of the block is set too.
    *
    * @param name the new name of block record
    */
   @Override
   public final void setName(String name)
   {
      // An unchanged name returns before any change fires or the block is renamed. The name must
      // not be null.
      if (name.equals(getClashName())) return;
      super.setName(name);
      final DxfBLOCK block = this.block;
      if (block != null) block.setName(name);
   }

   @Override
   public final String getTypeName()
   {
      return "BLOCK_RECORD";
   }

   @Override
   public final String getSubclassName()
   {
      return "AcDbBlockTableRecord";
   }

   /**
    * Creates a copy of this record unless the resolver already knows one.
    *
    * @param resolver the document resolver
    * @param document the document
    * @return a copy
    */
   private DxfBLOCK_RECORD ensureCopied(final DocumentResolver resolver, final DxfFile document)
   {
      // At most one copy is made per resolver. The second lookup returns whatever copy the
      // resolver now maps.
      if (resolver.resolveEntity(this) == null) document.registerObject((SymbolTableRecord)copy(resolver));
      return (DxfBLOCK_RECORD)resolver.resolveEntity(this);
   }

   @Override
   public final void visit(final TableVisitor visitor)
   {
      visitor.visit(this);
   }

   @Override
   public final boolean accepts(final TableVisitor visitor)
   {
      return visitor.accepts(this);
   }

   /**
    * The DxfBLOCK instance which
    * contains the block entities.
    */
   private DxfBLOCK block;

   /**
    * Gets a block which has this entry as a <em>block record</em>.
    *
    * @return the attached block. May return <code>null</code>.
    */
   public final DxfBLOCK getBlock()
   {
      return block;
   }

   /**
    * Sets the block which has this entry as a <em>block record</em>.
    * <p>
    * The name of this entry is set to the name of the block.
    *
    * @param block the block
    * @see #getBlock
    */
   final void setBlock(final DxfBLOCK block)
   {
      // The block must not be null. The record takes the block's name and adds a name listener to
      // it when the block is newly set.
      final boolean sameBlock = block == this.block;
      this.block = block;
      setName(block.getClashName());
      if (!sameBlock) block.addChangeListener(new BlockRecordNameListener(this));
   }

   public final DxfSORTENTSTABLE getSortEntsTable()
   {
      final DxfDICTIONARY extDict = getExtensionDictionary();
      // The sort table comes from the ACAD_SORTENTS entry of the extension dictionary. With no
      // extension dictionary the result is null.
      return extDict != null ? (DxfSORTENTSTABLE) extDict.getEntryAs("ACAD_SORTENTS", DxfSORTENTSTABLE.class) : null;
   }

   @Override
   public final void addProperties(final Collection descList)
   {
      super.addProperties(descList);

      // The shown block is looked up by this record's name in the document, not taken from the
      // block field.
      final DxfBLOCK blockVal = getDocument().getBlock(getClashName());
      if (blockVal != null)
         descList.add(DescribedValue.of("infBLOCK_RECORDassocBlock", blockVal, blockVal));
      if (layout != null)
         descList.add(DescribedValue.of("infBLOCK_RECORDlayout", layout.getClashName(), layout, 340));

      if (getVersion().isNewerThan(AcadVersion.R2007))
      {
         descList.add(DescribedValue.of("infBLOCK_RECORDinsertionUnits", Short.valueOf(insertionUnits), new int[] { 70 }));
         descList.add(DescribedValue.of("infBLOCK_RECORDexplodability", Short.valueOf(explodability), new int[] { 280 }));
         descList.add(DescribedValue.of("infBLOCK_RECORDscalability", Short.valueOf(scalability), new int[] { 281 }));
      }
      if (blockRefs != null)
      {
         int i = 0;
         for (final DxfHandle blockRef : (List<DxfHandle>)blockRefs)
            descList.add(DescribedValue.of("infBLOCK_RECORDblockRef", new Object[] { i++ }, blockRef, blockRef.getOwner(), new int[] { 331 }));
      }
   }

   @Override
   public final ClashKind getClashKind()
   {
      // The clash is forbidden whenever the block record table already contains this name.
      return conflictsWith(getClashName()) ? ClashKind.ForbiddenClash : ClashKind.NoClash;
   }

   @Override
   public final boolean conflictsWith(final String name)
   {
      return getDocument().getTables().getBlockRecordTable().hasName(name);
   }

   @Override
   protected final SymbolTableRecord copyForBlock(final DocumentResolver resolver, final DxfFile document)
   {
      return ensureCopied(resolver, document);
   }

   @Override
   protected final DxfObjectBase createCopy(final DocumentResolver resolver)
   {
      return new DxfBLOCK_RECORD(this, resolver);
   }
}
