/*
 * Holds the TABLES section of a DXF document: nine standard tables created up front in a fixed
 * order, plus an unknown-table list created when the first record of a non-standard table arrives.
 * As a TableVisitor the section routes each record to its table, adding it through visit and
 * removing it through accepts, which reports whether the record was found. read parses each TABLE
 * header and hands record parsing back to the reader. create and onLoad make sure default line
 * types, layer 0 and style STANDARD exist. writeTo emits the standard tables in list order,
 * followed by any unknown tables.
 */
package de.torrino.dxf.file;

import de.torrino.util.debug.Debug;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import unnamed.CodeTypes;
import unnamed.CountingGroupWriter;
import unnamed.DxfParseContext;
import unnamed.DxfReader;
import unnamed.Point22;
import unnamed.Point33;
import unnamed.Vector22;
import unnamed.Vector32;

/**
 * A dxf file section
 */
public final class TablesSection extends Section implements TableVisitor
{
   private TableBase vportTable;
   private TableBase ltypeTable;
   private TableBase layerTable;
   private TableBase styleTable;
   private TableBase viewTable;
   private TableBase ucsTable;
   private TableBase appidTable;
   private TableBase dimstyleTable;
   private TableBase blockRecordTable;

   /**
    * The order in this list is the write order in writeTo and the search order in read.
    */
   private List allTables = new ArrayList(9);

   /**
    * Null until visit(DxfUnknownTable) first runs, so getUnknownTables returns null before that.
    */
   private Collection unknownTables;

   /**
    * Registers the section under "TABLES" before adding defaults. When the handling flag is set,
    * it also adds the BYBLOCK and BYLAYER line types, an *ACTIVE viewport, the ACAD application id
    * and the *Model_Space and *Paper_Space block records.
    */
   static TablesSection create(DxfFile file)
   {
      TablesSection sect = new TablesSection(file);
      file.putSection("TABLES", sect);
      sect.addDefaultLtypes();
      sect.ensureDefaultLayer();
      sect.ensureDefaultStyle();
      if (file.isHandlingFlag())
      {
         sect.visit(new DxfLTYPE("BYBLOCK", file));
         sect.visit(new DxfLTYPE("BYLAYER", file));
         // The *ACTIVE viewport gets a 10 by 10 snap and grid and a view height of 100 centred at
         // (50, 50), with view direction (0, 0, 1) and aspect ratio 1.
         DxfVPORT activeViewPort = new DxfVPORT("*ACTIVE", file);
         activeViewPort.setUpperRight(new Point22(1.0, 1.0));
         activeViewPort.setCenterPoint(new Point22(50.0, 50.0));
         activeViewPort.setSnapSpacing(new Vector22(10.0, 10.0));
         activeViewPort.setGridSpacing(new Vector22(10.0, 10.0));
         activeViewPort.setViewDirection(new Vector32(0.0, 0.0, 1.0));
         activeViewPort.setViewTarget(new Point33());
         activeViewPort.setViewHeight(100.0);
         activeViewPort.setAspectRatio(1.0);
         sect.visit(activeViewPort);
         sect.visit(new DxfAPPID("ACAD", file));
         sect.visit(new DxfBLOCK_RECORD("*Model_Space", file));
         sect.visit(new DxfBLOCK_RECORD("*Paper_Space", file));
      }
      return sect;
   }

   /**
    * Constructs the TABLES section
    *
    * @param file the dxf file this section belongs to
    */
   private TablesSection(DxfFile file, boolean create)
   {
      super(file, "TABLES");

      // Each standard table receives its preset secondary handle value from TableBase's
      // constructor.
      this.vportTable = new TableBase(file, "VPORT");
      this.ltypeTable = new TableBase(file, "LTYPE");
      this.layerTable = new TableBase(file, "LAYER");
      this.styleTable = new TableBase(file, "STYLE");
      this.viewTable = new TableBase(file, "VIEW");
      this.ucsTable = new TableBase(file, "UCS");
      this.appidTable = new TableBase(file, "APPID");
      this.dimstyleTable = new TableBase(file, "DIMSTYLE");
      this.blockRecordTable = new TableBase(file, "BLOCK_RECORD");

      this.allTables.add(this.vportTable);
      this.allTables.add(this.ltypeTable);
      this.allTables.add(this.layerTable);
      this.allTables.add(this.styleTable);
      this.allTables.add(this.viewTable);
      this.allTables.add(this.ucsTable);
      this.allTables.add(this.appidTable);
      this.allTables.add(this.dimstyleTable);
      this.allTables.add(this.blockRecordTable);
   }

   TablesSection(DxfFile file)
   {
      this(file, true);
   }

   /**
    * A null name falls back to CONTINUOUS; any other name is uppercased before the lookup.
    */
   public final DxfLTYPE findLtype(String ltypeName)
   {
      if (ltypeName == null) ltypeName = "CONTINUOUS";
      else ltypeName = ltypeName.toUpperCase();
      return (DxfLTYPE) this.ltypeTable.findEntry(ltypeName);
   }

   /**
    * On a miss, creates a line type of that name and calls updateFromTable on it; the name is
    * passed on as given, not uppercased.
    */
   public final DxfLTYPE requireLtype(String ltypeName)
   {
      DxfLTYPE lx = (DxfLTYPE) this.ltypeTable.findEntry(ltypeName);
      if (lx == null)
      {
         Debug.standard("Requiring new LTYPE '%0'", ltypeName);
         lx = new DxfLTYPE(ltypeName, this.getDocument());
         lx.updateFromTable();
      }
      return lx;
   }

   /**
    * A null name returns null without touching the table.
    */
   public final DxfLAYER findLayer(String layerName)
   {
      if (layerName != null)
      {
         return (DxfLAYER) layerTable.findEntry(layerName);
      }
      else return null;
   }

   public final DxfLAYER requireLayer(String layerName)
   {
      DxfLAYER lx = (DxfLAYER) this.layerTable.findEntry(layerName);
      if (lx == null)
      {
         Debug.standard("Requiring new LAYER '%0'", layerName);
         lx = new DxfLAYER(layerName, this.getDocument());
         lx.updateFromTable();
      }
      return lx;
   }

   public final DxfSTYLE findStyle(String styleName)
   {
      return (DxfSTYLE) this.styleTable.findEntry(styleName);
   }

   /**
    * A missing style starts from a copy() of STANDARD when that exists and is then renamed; a
    * fresh style is built only when STANDARD is absent.
    */
   public final DxfSTYLE requireStyle(String styleName)
   {
      DxfSTYLE style = (DxfSTYLE) this.styleTable.findEntry(styleName);
      if (style == null)
      {
         Debug.standard("Requiring new STYLE '%0'", styleName);
         DxfSTYLE model = this.findStyle("STANDARD");
         style = (model != null) ? model.copy() : new DxfSTYLE(styleName, this.getDocument());
         style.setName(styleName);
         style.updateFromTable();
      }
      return style;
   }

   public final DxfVIEW findView(String viewName)
   {
      return (DxfVIEW)this.viewTable.findEntry(viewName);
   }

   /**
    * Returns the DIMSTYLE with the given name.
    *
    * @param styleName the name to look for
    * @return the found style, or <code>null</code> if no such style exists
    */
   public final DxfDIMSTYLE findDimstyle(String styleName)
   {
      return (DxfDIMSTYLE) this.dimstyleTable.findEntry(styleName);
   }

   /**
    * Reads consecutive TABLE blocks until the first group that is not 0/TABLE, and that group's
    * string must be ENDSEC. Each block must continue with group 2 naming the table, otherwise a
    * DxfFileException is thrown.
    */
   @Override
   public final void read(DxfReader reader) throws DxfFileException
   {
      String type;
      while (true)
      {
         reader.nextGroupCode();
         type = reader.readRawString();
         if (!(reader.getGroupCode() == 0 && "TABLE".equals(type)))
            break;

         reader.nextGroupCode();
         String name = reader.readRawString();
         if (reader.getGroupCode() != 2) throw new DxfFileException("err!GrpInTables", reader.getLineNumber());

         TableBase targetTable = null;
         // A non-standard name leaves targetTable null, so its header groups are read and dropped,
         // while its records still go to readTables.
         for (Iterator tt = this.allTables.iterator(); tt.hasNext();)
         {
            TableBase t = (TableBase) tt.next();
            if (name.equals(t.getTableName())) targetTable = t;
         }
         // Pass header groups to the table until the next group 0 or a group 70 without a positive count
         while (true)
         {
            CodeTypes o = reader.readGroupObject();
            if (reader.getGroupCode() == 70)
            {
               // A positive group 70 is consumed without being passed on and the header continues.
               // For example, 70/5 keeps reading, while 70/0 ends the header.
               short dx = reader.readShortValue();
               if (dx <= 0) break;
            }
            else if (reader.getGroupCode() == 0)
            {
               // Pushes the group 0 back so that readTables starts from it.
               reader.unread();
               break;
            }
            else if (targetTable != null)
            {
               o.process(reader.getContext(), targetTable);
            }
         }
         // For each object, parse
         reader.readTables(this);
      }
      if (!"ENDSEC".equals(type)) throw new DxfFileException("err!GrpInTables", reader.getLineNumber());
   }

   /**
    * Adds layer 0 only if it is absent, validating it with a fresh parse context before the visit
    * adds it.
    */
   private DxfLAYER ensureDefaultLayer()
   {
      DxfLAYER lay = this.findLayer("0");
      if (lay == null)
      {
         lay = new DxfLAYER("0", this.getDocument());
         DxfParseContext ctx = new DxfParseContext(this.getDocument());
         lay.isValid(ctx);
         this.visit(lay);
      }
      return lay;
   }

   private void addDefaultLtypes()
   {
      this.requireLtype("CONTINUOUS");
      this.requireLtype("BYLAYER");
      this.requireLtype("BYBLOCK");
   }

   /**
    * Builds STANDARD only when it is missing, taking its font name from the document's effective
    * options; unlike layer 0, it is added before validation.
    */
   private void ensureDefaultStyle()
   {
      if (this.findStyle("STANDARD") == null)
      {
         DxfSTYLE style = new DxfSTYLE("STANDARD", this.getDocument());
         style.setFontName(this.getDocument().getEffectiveOptions().getShxFontName());
         this.visit(style);
         DxfParseContext ctx = new DxfParseContext(this.getDocument());
         style.isValid(ctx);
      }
   }

   /**
    * Runs after loading so that documents lacking the defaults gain them; each step acts only on
    * names that are not found.
    */
   @Override
   final void onLoad()
   {
      super.onLoad();
      this.addDefaultLtypes();
      this.ensureDefaultLayer();
      this.ensureDefaultStyle();
   }

   /**
    * Returns all views defined in this file.
    *
    * @return all views
    */
   public final DxfVIEW[] getViews()
   {
      // Returns the view records as a typed array sized to the current entry count, in insertion
      // order.
      List viewList = this.viewTable.getEntries();
      return (DxfVIEW[]) viewList.toArray(new DxfVIEW[viewList.size()]);
   }

   /**
    * Returns the BLOCK_RECORD with the given name.
    *
    * @param recordName the name to look for
    * @return the found record, or <code>null</code> if no such record exists
    */
   public final DxfBLOCK_RECORD findBlockRecord(String recordName)
   {
      return (DxfBLOCK_RECORD) this.blockRecordTable.findEntry(recordName);
   }

   final CaseInsensitiveMap copyLayerMap()
   {
      return this.layerTable.copyIndex();
   }

   final CaseInsensitiveMap copyVportMap()
   {
      return this.vportTable.copyIndex();
   }

   final CaseInsensitiveMap copyStyleMap()
   {
      return this.styleTable.copyIndex();
   }

   final int getLayerCount()
   {
      return this.layerTable.getEntryCount();
   }

   /**
    * Each visit adds the record to its standard table, which indexes it and hooks the name
    * listener.
    */
   @Override
   public final void visit(DxfVPORT v)
   {
      vportTable.addEntry(v);
   }

   @Override
   public final void visit(DxfLTYPE v)
   {
      ltypeTable.addEntry(v);
   }

   @Override
   public final void visit(DxfLAYER v)
   {
      layerTable.addEntry(v);
   }

   @Override
   public final void visit(DxfSTYLE v)
   {
      styleTable.addEntry(v);
   }

   @Override
   public final void visit(DxfVIEW v)
   {
      viewTable.addEntry(v);
   }

   @Override
   public final void visit(DxfUCS v)
   {
      ucsTable.addEntry(v);
   }

   @Override
   public final void visit(DxfAPPID v)
   {
      appidTable.addEntry(v);
   }

   @Override
   public final void visit(DxfDIMSTYLE v)
   {
      dimstyleTable.addEntry(v);
   }

   @Override
   public final void visit(DxfBLOCK_RECORD v)
   {
      blockRecordTable.addEntry(v);
   }

   /**
    * Groups unknown records by the name from describe() and creates the table on first sight of
    * that name.
    */
   @Override
   public final void visit(DxfUnknownTable v)
   {
      String tableName = v.describe();
      TableBase tb = null;
      if (this.unknownTables == null)
      {
         this.unknownTables = new LinkedList();
      }
      else
      {
         for (Iterator it = this.unknownTables.iterator(); it.hasNext();)
         {
            TableBase t = (TableBase) it.next();
            if (t.getTableName().equals(tableName))
            {
               tb = t;
               break;
            }
         }
      }
      if (tb == null)
      {
         tb = new TableBase(this.getDocument(), tableName);
         this.unknownTables.add(tb);
      }
      tb.addEntry(v);
   }

   /**
    * Each accepts removes the record from its table and returns true only if the record was filed
    * there.
    */
   @Override
   public final boolean accepts(DxfVPORT v)
   {
      return vportTable.removeEntry(v);
   }

   @Override
   public final boolean accepts(DxfLTYPE v)
   {
      return ltypeTable.removeEntry(v);
   }

   @Override
   public final boolean accepts(DxfLAYER v)
   {
      return layerTable.removeEntry(v);
   }

   @Override
   public final boolean accepts(DxfSTYLE v)
   {
      return styleTable.removeEntry(v);
   }

   @Override
   public final boolean accepts(DxfVIEW v)
   {
      return viewTable.removeEntry(v);
   }

   @Override
   public final boolean accepts(DxfUCS v)
   {
      return ucsTable.removeEntry(v);
   }

   @Override
   public final boolean accepts(DxfAPPID v)
   {
      return appidTable.removeEntry(v);
   }

   @Override
   public final boolean accepts(DxfDIMSTYLE v)
   {
      return dimstyleTable.removeEntry(v);
   }

   @Override
   public final boolean accepts(DxfBLOCK_RECORD v)
   {
      return blockRecordTable.removeEntry(v);
   }

   /**
    * Returns false when no unknown tables exist yet or none carries the record's describe() name.
    */
   @Override
   public final boolean accepts(DxfUnknownTable v)
   {
      if (this.unknownTables == null) return false;
      String tableName = v.describe();
      for (Iterator it = this.unknownTables.iterator(); it.hasNext();)
      {
         TableBase t = (TableBase) it.next();
         if (t.getTableName().equals(tableName))
         {
            return t.removeEntry(v);
         }
      }
      return false;
   }

   public final TableBase getVportTable()
   {
      return vportTable;
   }

   public final TableBase getLtypeTable()
   {
      return ltypeTable;
   }

   public final TableBase getLayerTable()
   {
      return layerTable;
   }

   public final TableBase getStyleTable()
   {
      return styleTable;
   }

   public final TableBase getViewTable()
   {
      return viewTable;
   }

   public final TableBase getUcsTable()
   {
      return ucsTable;
   }

   public final TableBase getAppidTable()
   {
      return appidTable;
   }

   public final TableBase getDimstyleTable()
   {
      return dimstyleTable;
   }

   public final TableBase getBlockRecordTable()
   {
      return blockRecordTable;
   }

   /**
    * Null until the first unknown record has been visited.
    */
   public final Collection getUnknownTables()
   {
      return this.unknownTables;
   }

   /**
    * Each table decides for itself whether it is written, based on its version and entry count;
    * unknown tables follow the standard ones.
    */
   @Override
   public final void writeTo(CountingGroupWriter writer)
   {
      super.writeHeader(writer);
      for (Iterator it = this.allTables.iterator(); it.hasNext();)
      {
         TableBase t = (TableBase) it.next();
         t.writeTo(writer);
      }
      if (this.unknownTables != null)
      {
         for (Iterator it = this.unknownTables.iterator(); it.hasNext();)
         {
            TableBase t = (TableBase) it.next();
            t.writeTo(writer);
         }
      }
      writer.writeString(0, "ENDSEC");
   }

   /**
    * Returns a fresh list with the standard tables first and the unknown ones after them, so
    * changes to the list do not alter the section.
    */
   public final Collection getAllTables()
   {
      List l = new LinkedList(this.allTables);
      if (this.unknownTables != null) l.addAll(this.unknownTables);
      return l;
   }

   /**
    * Activates every standard and unknown table as part of registering the section's info hooks.
    */
   @Override
   final void addInfoHook(Collection coll)
   {
      super.addInfoHook(coll);
      for (Iterator it = this.allTables.iterator(); it.hasNext();)
      {
         TableBase t = (TableBase) it.next();
         t.activate();
      }
      if (this.unknownTables != null)
      {
         for (Iterator it = this.unknownTables.iterator(); it.hasNext();)
         {
            TableBase t = (TableBase) it.next();
            t.activate();
         }
      }
   }
}
