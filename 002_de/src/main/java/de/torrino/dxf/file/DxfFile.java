package de.torrino.dxf.file;

import de.torrino.dxf.fonts.DxfFont;
import de.torrino.dxf.fonts.DxfFontFinder;
import de.torrino.util.debug.Debug;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Pattern;

import unnamed.FontSearchContext;
import unnamed.Point33;
import unnamed.ProxyOptions;
import unnamed.Config;

/**
 * The representation of a whole DXF file.
 *
 * <p><b>User interface.</b> Applications should call the
 * {@linkplain #getSections()} method or the methods for the individual sections to access the contents
 * of DXF files.</p>
 *
 */
public class DxfFile extends ForwardingReporter implements DxfObjectListener, EntityListener {

  static {
    // This runs before defaultFile is created, since static initializers run in textual order, so
    // its messages can be resolved.
    de.torrino.i18n.I18n.addAppResourceBase("de.torrino.dxf.file.DxfReaderResourceBundle");
  }

  /**
   * Read once when the class loads; changing the setting later has no effect.
   */
  private static final boolean skipOosItems = Config.getBoolean("dxf.skip.oos.items", false);

  /**
   * Default file, used when a DXF file is needed for creating sample entities.
   */
  static final DxfFile defaultFile =
      createFile(AcadVersion.DEFAULT, CodePage.DEFAULT, true, null, DxfFileOptions.DEFAULT_WRITE);

  static {
    // This runs after defaultFile exists, because it follows that field in the source.
    new DxfFileInitializer();
  }

  /**
   * Helper method for creating new files in memory.
   *
   * @param version the wanted version
   * @param codePage the wanted code page
   * @param handles if <code>true</code> the file will have handles
   * @param reporter where to send info etc. messages to; may be <code>null</code>
   * @param options the set of options for the DXF Reader
   * @return the new file
   */
  public static DxfFile createFile(AcadVersion version, CodePage codePage, boolean handles, Reporter reporter, DxfFileOptions options) {
    return new DxfFile(version, codePage, handles, reporter, options);
  }

  /*-- Initializers -----------------------------------------------------*/

  /**
   * Create a DXF file in memory, without reading from a file.
   *
   * @param version the file version
   * @param codePage the codepage to set
   * @param handles if <code>true</code> the file will use handles; files with R2000 features always use handles
   * @param reporter where to send info etc. messages to; may be <code>null</code>
   * @param options the file options
   */
  protected DxfFile(AcadVersion version, CodePage codePage, boolean handles, Reporter reporter, DxfFileOptions options) {
    // A null reporter is replaced by a fresh MessageFormatter, so the superclass always receives
    // one.
    super(reporter == null ? new MessageFormatter() : reporter);

    // Files built in memory are always flagged read-only and are marked LOADED right away.
    readOnly = true;
    loadState = ClashPolicy.LOADED;
    this.options = options;
    final CodePage headerCodePage = codePage;
    final AcadVersion fileVersion = version;

    // Init the empty HEADER section
    header = new DxfHeaderSection(this);
    header.putVariable("$ACADVER", new unnamed.EedAppName((short)1, fileVersion.toString()));
    if (fileVersion.compareTo(AcadVersion.BASE) > 0) {
      header.putVariable("$ACADMAINTVER", new unnamed.EntityVisitor((short)70, (short)0));
      header.putVariable("$HANDLING", new unnamed.EntityVisitor((short)70, (short)1));
    } else {
      header.putVariable("$HANDLING", new unnamed.EntityVisitor((short)70, (short)0));
    }
    header.putVariable("$HANDSEED", new unnamed.EedAppName((short)5, "1"));
    header.putVariable("$DWGCODEPAGE", new unnamed.EedAppName((short)3, headerCodePage.getPrimaryName()));
    addSection(header);

    // decide on handling
    final boolean handlesEnabled = handles | fileVersion.hasR2000Features();
    // This overwrites the $HANDLING set above. R2000 versions always get handles regardless of the
    // handles argument.
    header.putVariable("$HANDLING", new unnamed.EntityVisitor((short)70, handlesEnabled ? (short)1 : (short)0));

    if (fileVersion.hasR2000Features()) {
      // A CLASSES section exists only for R2000 versions, so attachObject skips class registration
      // in older versions.
      classes = DxfClassesSection.create(this);
      addSection(classes);
    }

    // the TABLES section is created and added as a section
    tables = DxfTablesSection.create(this);
    addSection(tables);
    blocks = DxfBlocksSection.create(this);
    addSection(blocks);

    entities = DxfEntitiesSection.create(this);
    addSection(entities);

    if (fileVersion.hasR2000Features()) {
      final DxfFile f = this;
      final DxfObjectsSection o = new DxfObjectsSection(f, true);

      final DxfDICTIONARY root = o.getRootDictionary();

      final DxfDICTIONARY acadGroup = new DxfDICTIONARY(f);
      final DxfDICTIONARY acadMlinestyle = new DxfDICTIONARY(f);
      final DxfMLINESTYLE standardStyle = new DxfMLINESTYLE(f);

      // Group code 350 marks soft-owner entries. Each child's soft owner is set to the dictionary
      // that holds it.
      root.addEntryByCode("ACAD_GROUP", acadGroup, (short)350);
      acadGroup.setSoftOwner(root.getHandle2());
      root.addEntryByCode("ACAD_MLINESTYLE", acadMlinestyle, (short)350);
      acadMlinestyle.setSoftOwner(root.getHandle2());
      acadMlinestyle.addEntryByCode("STANDARD", standardStyle, (short)350);
      standardStyle.setSoftOwner(acadMlinestyle.getHandle2());

      standardStyle.setName("STANDARD");
      // The STANDARD multiline style gets two elements at offsets +0.5 and -0.5.
      standardStyle.addElement(new MlineElement(f, 0.5d)); // these are the default entries
      standardStyle.addElement(new MlineElement(f, -0.5d));

      objects = o;
      addSection(o);
    }
    // no thumbnail section by default

    finishLoading();
  }

  /**
   * Create a DxfFile from a file with options.
   *
   * @param fileName the path of the file to read
   * @param reporter      the {@link Reporter} to write warnings to; may be <code>null</code>
   * @param options the file open options
   * @throws DxfFileException
   *          if the file could not be read
   */
  public DxfFile(String fileName, Reporter reporter, DxfFileOptions options) throws DxfFileException {
    super(reporter == null ? new MessageFormatter() : reporter);

    // For files read from disk, read-only is set only when the access mode is ReadForWriting.
    readOnly = options.getAccessMode() == AccessMode.ReadForWriting;
    loadState = ClashPolicy.LOADING;
    this.fileName = fileName;
    this.options = options;

    reader = new unnamed.DxfGroupReader(fileName, this, this);
    readSections();
    // Only reached if readSections() returns normally; after an exception the state stays LOADING.
    loadState = ClashPolicy.LOADED;
  }

  /**
   * Create a DxfFile from a file with default read options.
   * The given reporter is not used.
   *
   * @param fileName      the path of the file to read
   * @param reporter      ignored
   * @throws DxfFileException
   *          if the file could not be read
   */
  private DxfFile(String fileName, Reporter reporter) throws DxfFileException {
    // A null reporter is passed on deliberately, so this path always ends up with a
    // MessageFormatter.
    this(fileName, null, DxfFileOptions.DEFAULT_READ);
  }

  /**
   * Create a DxfFile from a file.
   *
   * @param fileName the path of the file to read.
   * @throws DxfFileException
   *          if the file could not be read
   */
  public DxfFile(String fileName) throws DxfFileException {
    this(fileName, null);
  }

  /**
   * Create a DxfFile from a stream with options.
   *
   * @param stream        the stream to read the DXF file definition from
   * @param reporter      the {@link Reporter} to write warnings
   *  to; may be <code>null</code>
   * @param fileName      the file name to use in errors etc.
   * @param options the file options
   * @throws DxfFileException
   *          if the data could not be read
   */
  public DxfFile(InputStream stream, Reporter reporter, String fileName, DxfFileOptions options)
      throws DxfFileException {
    super(reporter == null ? new MessageFormatter() : reporter);

    readOnly = options.getAccessMode() == AccessMode.ReadForWriting;
    loadState = ClashPolicy.LOADING;
    this.fileName = fileName;
    this.options = options;

    reader = new unnamed.DxfGroupReader(stream, this, this);
    readSections();
    loadState = ClashPolicy.LOADED;
  }

  /**
   * Create a DxfFile from a stream. The given file name is not used.
   *
   * @param stream        the stream to read the DXF file definition from
   * @param reporter      the {@link Reporter} to write warnings
   *  to; may be <code>null</code>
   * @param fileName      ignored
   * @throws DxfFileException
   *          if the data could not be read
   */
  private DxfFile(InputStream stream, Reporter reporter, String fileName)
      throws DxfFileException {
    this(stream, reporter, null, DxfFileOptions.DEFAULT_READ);
  }

  /**
   * Create a DxfFile from a stream. The given reporter is not used.
   *
   * @param stream        the stream to read the DXF file definition from
   * @param reporter      ignored
   * @throws DxfFileException
   *          if the data could not be read
   */
  private DxfFile(InputStream stream, Reporter reporter)
      throws DxfFileException {
    this(stream, null, null);
  }

  /**
   * Create a DxfFile from a stream.
   *
   * @param stream        the stream to read the DXF file definition from
   * @throws DxfFileException
   *          if the data could not be read
   */
  public DxfFile(InputStream stream)
      throws DxfFileException {
    this(stream, null);
  }

  /*--------------------------------------------------------------------------------------------------------*\
  | Handling of handles
  \*--------------------------------------------------------------------------------------------------------*/

  synchronized final DocumentResolver getObjectCache() {
    // Created lazily under the instance lock, so concurrent callers share a single cache.
    if (objectCache == null)
      objectCache = new DocumentResolver(this);
    return objectCache;
  }

  /**
   * Report unresolved handles
   */
  private void reportUnresolvedHandles() {
    // The reader's result is copied into a list so that it can be sorted for the debug output.
    final List<Long> unresolved = new ArrayList<Long>(reader.finish());
    if (!unresolved.isEmpty()) {
      printFormattedInfo("warnUnresolvedHandles", unresolved.size());
      if (Debug.isWarning()) {
        Collections.sort(unresolved);
        final StringBuilder buf = new StringBuilder();
        buf.append("Unresolved Handles:\n");
        // Handles are printed in hexadecimal, left-aligned in a 16-character column.
        for (final Long l : unresolved)
          buf.append(String.format("    %-16x\n", l));
        Debug.warning(buf.toString());
      }
    }
  }

  public final ClashPolicy getLoadState() {
    return loadState;
  }

  /*--------------------------------------------------------------------------------------------------------*\
  | Sections
  \*--------------------------------------------------------------------------------------------------------*/

  /**
   * Adds a new section to this file.
   *
   * @param s the new section
   */
  private void addSection(DxfSection s) {
    putSection(s.getName(), s);
  }

  /**
   * Adds a new section to this file.
   *
   * @param sectionName the section name
   * @param s           the new section
   */
  final void putSection(String sectionName, DxfSection s) {
    // Only the first section with the same name is removed. The new one is appended at the end, so
    // a replacement moves to the last position.
    for (final Iterator j = sections.iterator(); j.hasNext();) {
      final DxfSection section = (DxfSection)j.next();

      /*
      Remove an existing section with the given name.
      */
      if (sectionName.equals(section.getName())) {
        j.remove();
        break;
      }
    }
    // The typed field is cast from the name, so a section whose name matches but whose class
    // differs throws ClassCastException.
    sections.add(s);
    if ("HEADER".equals(sectionName)) {
      header = (DxfHeaderSection)s;
    } else if ("CLASSES".equals(sectionName)) {
      classes = (DxfClassesSection)s;
    } else if ("TABLES".equals(sectionName)) {
      tables = (DxfTablesSection)s;
    } else if ("BLOCKS".equals(sectionName)) {
      blocks = (DxfBlocksSection)s;
    } else if ("ENTITIES".equals(sectionName)) {
      entities = (DxfEntitiesSection)s;
    } else if ("OBJECTS".equals(sectionName)) {
      objects = (DxfObjectsSection)s;
    } else if ("THUMBNAILIMAGE".equals(sectionName)) {
      thumbnail = (DxfThumbnailSection)s;
    }

    // file has already been loaded, so finish the new section now
    if (loaded)
      s.finish();
  }

  /**
   * Returns the {@link DxfSection DxfSection} objects that
   * make up this DXF file.
   *
   * @return a List of DxfSection objects. The List must not be modified
   */
  public final List getSections() {
    return Collections.unmodifiableList(sections);
  }

  /**
   * Reads the individual sections.
   *
   * @throws DxfFileException on syntax errors and I/O errors
   */
  private void readSections() throws DxfFileException {
    int skipping = 0;
    int skippedLines = 0;
    try {
      while (true) {
        reader.readNext();
        short code = reader.getGroupCode();
        if (code == 0) {
          final String type = reader.readText();
          if ("SECTION".equals(type)) {
            // A new SECTION ends any skipping started by an out-of-sequence group.
            skipping = 0;

            reader.readNext();
            // The SECTION marker must be followed directly by a group 2 carrying the section name.
            if (reader.getGroupCode() != 2)
              throw new DxfFileException("err!FpFormat", reader.getLineNumber());
            final String sectionName = reader.readText();

            if ("HEADER".equals(sectionName)) {
              printFormatted("msgReading", "HEADER");
              header = new DxfHeaderSection(this);
              header.readEntities(reader);
              addSection(header);
              header.skipEntities();
            } else if ("TABLES".equals(sectionName)) {
              printFormatted("msgReading", "TABLES");
              tables = new DxfTablesSection(this);
              tables.readEntities(reader);
              addSection(tables);
              tables.skipEntities();
            } else if ("BLOCKS".equals(sectionName)) {
              // BLOCKS, ENTITIES, CLASSES and OBJECTS get a minimal tables section if no TABLES
              // section has been read yet. It is not added to the section list, and a TABLES
              // section read later replaces it.
              if (tables == null)
                tables = DxfTablesSection.create(this);

              printFormatted("msgReading", "BLOCKS");
              blocks = new DxfBlocksSection(this);
              blocks.readEntities(reader);
              addSection(blocks);
              blocks.skipEntities();
            } else if ("ENTITIES".equals(sectionName)) {
              if (tables == null)
                tables = DxfTablesSection.create(this);

              printFormatted("msgReading", "ENTITIES");
              entities = new DxfEntitiesSection(this);
              entities.readEntities(reader);
              addSection(entities);
              entities.skipEntities();
            } else if ("CLASSES".equals(sectionName)) {
              if (tables == null)
                tables = DxfTablesSection.create(this);

              printFormatted("msgReading", "CLASSES");
              classes = new DxfClassesSection(this);
              classes.readEntities(reader);
              addSection(classes);
              classes.skipEntities();
            } else if ("OBJECTS".equals(sectionName)) {
              if (tables == null)
                tables = DxfTablesSection.create(this);

              printFormatted("msgReading", "OBJECTS");
              objects = new DxfObjectsSection(this, false);
              objects.readEntities(reader);
              addSection(objects);
              objects.skipEntities();
            } else if ("THUMBNAILIMAGE".equals(sectionName)) {
              printFormatted("msgReading", "THUMBNAILIMAGE");
              thumbnail = new DxfThumbnailSection(this);
              thumbnail.readEntities(reader);
              addSection(thumbnail);
              thumbnail.skipEntities();
            } else {
              final DxfSection section = new DxfSection(this, sectionName);
              section.readEntities(reader);
              addSection(section);
              section.skipEntities();
            }
          } else if ("EOF".equals(type)) {
            printFormattedInfo("msgEOF");
            /*
            Now check that we have at least a HEADER and an ENTITIES section.
            */
            if (header == null) {
              // On EOF a missing HEADER is replaced by an empty one with a warning, while a
              // missing ENTITIES section is created silently. Later code relies on both being
              // non-null.
              reportWarning("warnNoHeader");
              addSection(header = new DxfHeaderSection(this));
              header.skipEntities();
            }
            if (entities == null) {
              entities = DxfEntitiesSection.create(this);
              addSection(entities);
              entities.skipEntities();
            }
            reader.getLineNumber();
            finishLoading();
            return;
          } else {
            Debug.error("Error: Expecting SECTION or EOF, but got %0:%1 (@%2)",
                        reader.getGroupCode(),
                        reader.readString(),
                        reader.getLineNumber());

            // A group 0 other than SECTION or EOF is fatal unless dxf.skip.oos.items is set. In
            // that case it switches into skipping mode until the next SECTION.
            if (skipOosItems) {
              skipping = 1;
              ++skippedLines;
              continue;
            } else
              throw new DxfFileException("err!Syntax", reader.getLineNumber());
          }
        } else {
          // A non-zero group outside a section is tolerated only while in skipping mode; otherwise
          // it is a syntax error.
          if (skipping != 0) {
            ++skippedLines;
            Debug.warning("Skipping group %0 (@%1)...", reader.getGroupCode(), reader.getLineNumber());
            continue;
          } else
            throw new DxfFileException("err!Syntax", reader.getLineNumber());
        }
      }
    } finally {
      // Runs on both success and exception, so unresolved handles are reported even for a file
      // that failed to load.
      reportUnresolvedHandles();
      // Each skipped group counts as two lines, its group code line and its value line.
      if (skippedLines > 0)
        printFormattedInfo("warnSkippedLines", 2 * skippedLines);
    }
  }

  /**
   * Finishes sections in list order. Once loaded is set, putSection finishes any section added
   * later immediately.
   */
  private void finishLoading() {
    for (final Iterator i = sections.iterator(); i.hasNext();) {
      final DxfSection section = (DxfSection)(i.next());
      section.finish();
    }
    loaded = true;
  }

  /**
   * Returns whether this file has finished loading
   */
  final boolean isLoaded() {
    return loaded;
  }

  /*--------------------------------------------------------------------------------------------------------*\
  | Helpers for Tables
  \*--------------------------------------------------------------------------------------------------------*/

  public final DxfLAYER getDefaultLayer() {
    // Every table accessor assumes tables is non-null. That holds for files built in memory and
    // for files that contained TABLES, BLOCKS, ENTITIES, CLASSES or OBJECTS.
    return tables.getLayer("0");
  }

  public final DxfLTYPE getContinuousLinetype() {
    return tables.findLinetype("CONTINUOUS");
  }

  public final DxfLTYPE getByLayerLinetype() {
    return tables.findLinetype("BYLAYER");
  }

  public final DxfVIEW[] getViews() {
    return tables.getViewArray();
  }

  /**
   * Returns the block definition with the given name.
   *
   * @param s the block name
   * @return the block, or <code>null</code> if there is no BLOCKS section
   */
  public final DxfBLOCK getBlock(String s) {
    if (blocks != null)
      return blocks.getByName(s);
    else
      return null;
  }

  /**
   * Returns the linetype named in a group 6 object.
   *
   * @param s a string identifying a linetype
   * @return the linetype
   * @see #findLinetype
   */
  public final DxfLTYPE getLinetype(String s) {
    return tables.getLinetype(s);
  }

  /**
   * Returns the linetype named in a group 6 object.
   *
   * @param s a string identifying a linetype
   * @return the linetype
   */
  public final DxfLTYPE findLinetype(String s) {
    return tables.findLinetype(s);
  }

  public final DxfLAYER getLayer(String s) {
    return tables.getLayer(s);
  }

  public final boolean hasNamedEntry(String name) {
    return tables.findNamedEntry(name) != null;
  }

  public final DxfSTYLE getTextStyle(String s) {
    return tables.getTextStyle(s);
  }

  /**
   * Returns the text style with the given name.
   *
   * @param s the style name
   * @return the text style
   */
  public final DxfSTYLE findTextStyle(String s) {
    return tables.findTextStyle(s);
  }

  public final DxfDIMSTYLE getDimStyle(String name) {
    return tables.getDimStyle(name);
  }

  public final DxfBLOCK_RECORD getBlockRecord(String name) {
    return tables.getBlockRecord(name);
  }

  public final DxfSTYLE getStandardStyle() {
    return tables.findTextStyle("STANDARD");
  }

  /**
   * Get the VPORT table.
   * @return a VPORT name table
   */
  public final NameTable getVportTable() {
    return tables.getVportTable();
  }

  /**
   * Get the VIEW table.
   * @return a VIEW name table
   */
  public final NameTable getViewTable() {
    return tables.getViewTable();
  }

  /**
   * Get the UCS table.
   * @return a UCS name table
   */
  public final NameTable getUcsTable() {
    return tables.getUcsTable();
  }

  /**
   * Returns the number of tables defined in this DXF file.
   *
   * @return the number of tables defined in this DXF file
   */
  public final int getTableCount() {
    return tables.getTableCount();
  }

  /**
   * Gets the code page for this file.
   *
   * <p>If the file specifies {@link CodePage#UNSET}, a provided default will be used.</p>
   *
   * @return a code page instance
   */
  public final CodePage getCodePage() {
    // Takes the code page from the header object, while getHeaderCodePage parses $DWGCODEPAGE.
    // Both fall back to the options default for UNSET.
    CodePage page = header != null ? header.getCodePage() : CodePage.UNSET;
    if (page == CodePage.UNSET)
      page = options.getDefaultCodePage();
    return page;
  }

  /**
   * Gets the code page for files with this content as specified in the HEADER &sect;$DWGCODEPAGE.
   *
   * <p>If the header specifies {@link CodePage#UNSET}, a provided default will be used.</p>
   *
   * @return a code page instance
   */
  public final CodePage getHeaderCodePage() {
    CodePage page = header != null ? CodePage.forName(header.getVariable("$DWGCODEPAGE"), CodePage.UNSET) : CodePage.UNSET;
    if (page == CodePage.UNSET)
      page = options.getDefaultCodePage();
    return page;
  }

  public final DxfHeaderSection getHeader() {
    return header;
  }

  public final DxfTablesSection getTables() {
    return tables;
  }

  public final DxfBlocksSection getBlocks() {
    return ensureBlocks(false);
  }

  public final DxfObjectsSection getObjects() {
    return objects;
  }

  public final DxfClassesSection getClasses() {
    return classes;
  }

  /**
   * Initialize a minimal {@link DxfBlocksSection} if needed.
   *
   * @param create set to <code>true</code> if the section should be created when {@link #blocks} is <code>null</code>
   * @return the {@link DxfBlocksSection}, or <code>null</code> if none.
   */
  private DxfBlocksSection ensureBlocks(boolean create) {
    // The section is inserted into the list directly rather than through putSection, so it is not
    // finished here even when the file is already loaded.
    if (blocks == null && create) {
      blocks = DxfBlocksSection.create(this);

      // insert it before ENTITIES
      int ii = 0;
      for (final Iterator iterator = sections.iterator(); iterator.hasNext();) {
        final DxfSection section = (DxfSection)iterator.next();

        if (section.getName() == "ENTITIES")
          break;
        else
          ++ii;
      }
      // If the loop runs to the end without stopping, ii equals the list size and the section is
      // appended.
      sections.add(ii, blocks);
    }
    return blocks;
  }

  public final DxfEntitiesSection getEntities() {
    return entities;
  }

  /*--------------------------------------------------------------------------------------------------------*\
  | Other Stuff
  \*--------------------------------------------------------------------------------------------------------*/

  public final void setFileName(String fileName) {
    this.fileName = fileName;
  }

  public final String getFileName() {
    return fileName;
  }

  /**
   * Return the access mode of this file.
   *
   * @return the currently active {@link AccessMode}
   */
  public final AccessMode getAccessMode() {
    return options.getAccessMode();
  }

  /**
   * Get the currently active set of {@link DxfFileOptions}.
   *
   * @return the currently active options.
   */
  public final DxfFileOptions getEffectiveOptions() {
    if (isBinaryInput()) {
      // Binary input gets proxy options derived from the current settings, and a new options
      // object is built on every call.
      return options.withProxy(new ProxyOptions(options.getSettings()));
    } else
      return options;
  }

  /**
   * Returns the layouts defined in this file in the OBJECTS section.
   *
   * @return the layouts defined in this file.
   */
  public final Collection getLayouts() {
    // Without OBJECTS, a placeholder collection is returned, so callers can iterate without a null
    // check.
    if (objects == null)
      return new UnsupportedEmptyCollection(this, (byte)0);
    else
      return objects.getLayoutList();
  }

  /**
   * Get the layout by name.
   *
   * @param name the name of the layout
   * @return the layout entity, or <code>null</code> if not found
   */
  public final DxfLAYOUT getLayoutByName(String name) {
    for (final DxfLAYOUT layout : (Collection<DxfLAYOUT>)getLayouts()) {
      // Layout names are matched ignoring case; a null name throws NullPointerException.
      if (name.equalsIgnoreCase(layout.getName2()))
        return layout;
    }

    return null;
  }

  /**
   * Gets the version stored in this representation.
   *
   * @return a {@link AcadVersion} instance
   */
  public final AcadVersion getVersion() {
    if (header != null)
      return header.getVersion();
    else
      return AcadVersion.BASE;
  }

  /**
   * Add a top level entity like LINE, TRACE or otherwise.
   * @param entity the entity to add
   */
  public final void addEntity(final DxfEntity entity) {
    entities.add(entity);
  }

  /**
   * Decodes whether the file uses handles, using the {@code $HANDLING} header variable if there is a header.
   *
   * @return <code>true</code> if this file must have handles for entities.
   */
  public final boolean isHandling() {
    if (header != null) {
      // The $HANDLING variable wins when present; usesHandles() is only the default when the
      // variable is absent.
      return header.getBooleanVariable("$HANDLING", usesHandles());
    }
    return usesHandles();
  }

  /*--------------------------------------------------------------------------------------------------------*\
  | Handles
  \*--------------------------------------------------------------------------------------------------------*/

  /**
   * Get the next unused handle.
   *
   * @return one above the highest registered handle, or {@code 0x27} if no handle is registered
   */
  private long nextHandle() {
    // The next handle is the greatest key in the map's order plus one. If that key is 0x40, the
    // result is 0x41; an empty map starts at 0x27.
    if (objectsByHandle.isEmpty())
      return 0x27L;
    else
      return (Long)objectsByHandle.lastKey() + 1L;
  }

  /**
   * Register an object, assigning its handle if necessary.
   *
   * @param object the object to register.
   */
  final void registerObject(final DxfObjectBase object) {
    final DxfHandle emptyHandle = object.getHandle2();
    if (emptyHandle.getDocument() != this)
      throw new DxfFileError("err!ObjectTwoModels");

    // A nonzero handle keeps its value unless a different DxfHandle already occupies it; then this
    // object is renumbered, so its handle value can change here. The same DxfHandle registered twice
    // is a no-op, and a zero handle always gets a fresh value.
    if (emptyHandle.getValue() != 0L) {
      final DxfHandle previous = (DxfHandle)objectsByHandle.get(emptyHandle.getValue());
      if (previous != null) {
        if (previous == emptyHandle)
          // already registered
          return;
        else
          emptyHandle.setValue(nextHandle());
      }
    } else
      emptyHandle.setValue(nextHandle());

    objectsByHandle.put(emptyHandle.getValue(), emptyHandle);
  }

  /**
   * Unregister an object handle.
   *
   * @param object the object to unregister
   */
  final void unregisterObject(final DxfObjectBase object) {
    object.getHandle2();
    objectsByHandle.remove(Long.valueOf(object.getHandle2().getValue()));
  }

  /**
   * Get the object identified by a handle.
   *
   * @param value lookup the object with this handle
   * @return the object, or <code>null</code> if not found
   */
  public final DxfHandle getObjectByHandle(long value) {
    return (DxfHandle)objectsByHandle.get(value);
  }

  public final boolean usesHandles() {
    // Depends only on the header version, not on $HANDLING; with no header it is false.
    if (header != null && header.getVersion().hasR2000Features())
      return true;
    else
      return false;
  }

  /**
   * Apply a clash result to the tables of this file.
   *
   * @param clashPoint the result to apply
   */
  final void attachTables(ClashResult clashPoint) {
    final DxfFile f = this;
    clashPoint.apply(f.tables);
  }

  /**
   * Add a block and register its Block Record if handles are used.
   *
   * @param block the block definition.
   */
  public final void addBlock(DxfBLOCK block) {
    // BLOCKS is created on demand. A block record is registered only when the version uses
    // handles.
    ensureBlocks(true).add(block);
    if (usesHandles()) { // add a new block record for this block
      registerObject(new DxfBLOCK_RECORD(block));
    }
  }

  /**
   * Get LTSCALE from header.
   *
   * @return the variable or the value 1.0 if there is no header
   */
  public final double getLinetypeScale() {
    if (header != null)
      return header.getLinetypeScale();
    else
      return 1.0d;
  }

  /**
   * Report a future entity, once for each version filter.
   *
   * @param e the entity to report
   */
  final void reportFutureEntity(final DxfEntity e) {
    final EntityType filter = e.getVersionFilter();

    // The set is created lazily, so that only one warning is printed per version filter.
    if (futureEntityTypes != null && futureEntityTypes.contains(filter))
      // already reported
      return;

    if (futureEntityTypes == null)
      futureEntityTypes = new HashSet<EntityType>();

    futureEntityTypes.add(filter);
    printFormattedInfo("warnFutureEntity", e.getEntityName(), getVersion(), new Integer(e.getHandle()));
  }

  /**
   * Get the block belonging to a block record.
   *
   * @param record a handle of a block record
   * @return the block, or <code>null</code> if not found
   */
  public final DxfBLOCK getBlockForRecord(final DxfHandle record) {
    DxfBLOCK_RECORD rec = null;
    if (record != null) {
      rec = (DxfBLOCK_RECORD)record.findInOwner(DxfBLOCK_RECORD.class);
      if (rec != null) {
        return getBlock(rec.getName2());
      }
    }
    return null;
  }

  /*-- Element Loading with Resolving -----------------------------------------------------*/

  /**
   * Add a pending name.
   *
   * @param name a full entity name
   */
  public final void addPendingName(String name) {
    if (pendingNames == null)
      pendingNames = new LinkedList();
    pendingNames.add(name);
  }

  /*-- Util -----------------------------------------------------*/

  /**
   * Get all objects, sorted ascending by handle.
   *
   * @return the objects sorted ascending by handle
   */
  public final Set getSortedObjects() {
    // A new sorted copy is built on each call, so later registrations do not change a returned
    // set.
    return new TreeSet(objectsByHandle.values());
  }

  /**
   * Test if the header variables are valid.
   *
   * @return <code>true</code> if the header is valid or there is no header
   */
  public final boolean isHeaderValid() {
    if (header != null && !header.isValid()) {
      return false;
    } else
      return true;
  }

  /**
   * Gets extents from the header.
   *
   * @return the extents, or <code>null</code> if not present
   */
  public final unnamed.Bounds getExtents() {
    if (header != null) {
      final Point33 min = header.getExtMin();
      final Point33 max = header.getExtMax();

      if (min != null && max != null) {
        final unnamed.BoundingBox result = new unnamed.BoundingBox();

        // If the header extents are inverted on any axis, an empty box is returned rather than
        // null; null means the extents are absent.
        if (min.x <= max.x && min.y <= max.y && min.z <= max.z) {
          // only add valid min/max pairs
          result.include(min);
          result.include(max);
        }
        return result;
      } else
        return null;
    } else
      return null;
  }

  /**
   * Report an unknown entity, once for each name.
   *
   * @param name the entity name
   */
  public final void reportUnknownEntity(final String name) {
    if (!unknownEntityNames.contains(name)) { // remember the entity name
      unknownEntityNames.add(name);
      printFormattedInfo("warnUnknownEntity", name);
    }
  }

  /*-- Object Standards -----------------------------------------------------*/

  @Override
  public String toString() {
    return String.format("DxfFile{%s}", fileName);
  }

  /**
   * Determines whether an entity is supported.
   * 
   * @param name DXF entity name
   * @return <code>true</code> if the entity is supported
   */
  public static boolean isSupportedEntity(final String name) {
    try {
      // The probe entity is created in the shared defaultFile. An entity counts as supported only
      // if it does not need a redraw. A ClassCastException yields false, while other exceptions
      // propagate.
      final DxfEntity e = DxfFileObject.newEntity(name, defaultFile);
      if (!e.needsRedraw())
        return true;
    } catch (ClassCastException e) {
      Debug.warning("CCE for isSupportedEntity(\"%0\"): %1",
                    name, e);
    }
    return false;
  }

  /**
   * Patterns for splitting paths.
   */
  private static final Pattern backslashPattern = Pattern.compile("\\\\");
  private static final Pattern slashPattern = Pattern.compile("/");

  /**
   * Get all prefixed versions of a name.
   *
   * @param original the name, possibly with a path
   * @param nameExt the extension for the font in the file system
   * @param subPath the separator used in subpathes, e.g. <code>/</code>
   * @param fontSearchContext the search context, since this determines whether upper/lower case variants are added
   * @return a collection of names
   */
  public static Iterable getNameVariants(final String original, final String nameExt, final String subPath, final FontSearchContext fontSearchContext) {
    String currentPart = original;
    final Collection prefixed = new LinkedList();

    // compute backslash-case
    int backslashPos = currentPart.lastIndexOf('\\');
    // Backslash prefixes are collected innermost first. For "a\\b\\c" with subPath "/", prefixed
    // receives "b/" and then "a/b/", and the name continues as "c".
    if (backslashPos >= 0) {
      final String[] parts = backslashPattern.split(currentPart);

      currentPart = parts[parts.length - 1];
      String current = "";
      for (int j = parts.length - 2; j >= 0; --j) {
        current = parts[j] + subPath + current;
        prefixed.add(current);
      }
    }

    // Slash splitting is applied only to what remains after backslash splitting, and its prefixes
    // are appended after the backslash ones.
    backslashPos = currentPart.lastIndexOf('/');
    if (backslashPos >= 0) {
      final String[] parts = slashPattern.split(currentPart);

      currentPart = parts[parts.length - 1];
      String current = "";
      for (int j = parts.length - 2; j >= 0; --j) {
        current = parts[j] + subPath + current;
        prefixed.add(current);
      }
    }

    // no lower/upper/title case variants if the search context is case sensitive
    if (fontSearchContext.isCaseSensitive()) {
      // A case-sensitive context yields exactly one name per prefix plus the bare name, all in
      // their original case.
      Collection result = new ArrayList(1 + prefixed.size());
      final String file = currentPart + nameExt;

      result.add(file);
      for (Iterator j = prefixed.iterator(); j.hasNext();) {
        final String prefix = (String)j.next();
        result.add(prefix + subPath + file);
      }
      return result;
    }

    final Collection exts = new unnamed.NameVariantList();
    exts.add(nameExt);
    exts.add(nameExt.toLowerCase());
    exts.add(nameExt.toUpperCase());

    final Collection variants = new unnamed.NameVariantList();
    variants.add(currentPart);
    variants.add(currentPart.toLowerCase());
    variants.add(currentPart.toUpperCase());
    final int partLength = currentPart.length();
    // A title case variant is added only for names longer than one character.
    if (partLength > 1) {
      // title case variant
      final String title = Character.toTitleCase(currentPart.charAt(0)) + currentPart.substring(1).toLowerCase();
      variants.add(title);
    }
    // Every name variant is combined with every extension variant. Four name forms and three
    // extension forms give 12 entries.
    final Collection result = new ArrayList(variants.size() * exts.size());
    for (Iterator j = variants.iterator(); j.hasNext();) {
      final String variant = (String)j.next();
      for (Iterator ei = exts.iterator(); ei.hasNext();) {
        final String ext = (String)ei.next();
        result.add(variant + ext);
      }
    }

    // The prefixed names are built from a copy of the base names taken before the loop. With two
    // prefixes and 12 base names the result holds 12 + 2 × 12 = 36 entries.
    if (!prefixed.isEmpty()) {
      final Collection prefixesCopy = new ArrayList(result);
      for (Iterator j = prefixed.iterator(); j.hasNext();) {
        final String prefix = (String)j.next();
        for (Iterator k = prefixesCopy.iterator(); k.hasNext();) {
          final String copy = (String)k.next();
          result.add(prefix + subPath + copy);
        }
      }
    }

    return result;
  }

  /**
   * Gets the root dictionary.
   *
   * @return the root dictionary or <code>null</code> if there is no OBJECTS section
   */
  public final DxfDICTIONARY getRootDictionary() {
    if (objects != null)
      return objects.getRootDictionary();
    else
      return null;
  }

  /**
   * Gets the referred ACAD_IMAGE_VARS.
   *
   * @return the referred node or <code>null</code> if there is no OBJECTS section
   */
  public final DxfRASTERVARIABLES getRasterVariables() {
    if (objects != null)
      return (DxfRASTERVARIABLES)objects.getEntryAs("ACAD_IMAGE_VARS", DxfRASTERVARIABLES.class);
    else
      return null;
  }

  /**
   * Gets the referred ACAD_WIPEOUT_VARS.
   *
   * @return the referred node or <code>null</code> if there is no OBJECTS section
   */
  public final DxfWIPEOUTVARIABLES getWipeoutVariables() {
    if (objects != null)
      return (DxfWIPEOUTVARIABLES)objects.getEntryAs("ACAD_WIPEOUT_VARS", DxfWIPEOUTVARIABLES.class);
    else
      return null;
  }

  /**
   * Test on whether this file was loaded from a binary format.
   *
   * @return <code>true</code> if this file was read from binary input
   */
  public final boolean isBinaryInput() {
    // Files built in memory have no reader and therefore never count as binary input.
    return reader != null && reader.isPacked();
  }

  /**
   * Register a top-level object with this file.
   *
   * @param object the object to register
   */
  private void attachObject(final DxfObjectBase object) {
    final DxfHandle emptyHandle = object.getHandle2();
    if (emptyHandle.getDocument() != this)
      throw new DxfFileError("err!ObjectTwoModels");

    // The object is activated before its class is registered. detachObject does the reverse order.
    object.activate();

    final AcadVersion v = getVersion();
    if (classes != null && object.acceptsFilter(v))
      classes.register(object, v);
  }

  /**
   * Unregister a top-level object from this file.
   *
   * @param object the object to unregister
   */
  private void detachObject(final DxfObjectBase object) {
    final AcadVersion v = getVersion();
    if (classes != null && object.acceptsFilter(v))
      classes.unregister(object, v);

    object.deactivate2();
  }

  /*-- Interface DxfObjectListener -----------------------------------------------------*/

  /**
   * Callback for inserting a new object.
   *
   * @param object the newly inserted object.
   */
  @Override
  public final void onAdded(EntityContainer event, DxfObjectBase object) {
    attachObject(object);
  }

  /**
   * Callback for removing an existing object.
   *
   * @param object the object to remove.
   */
  @Override
  public final void onRemoved(EntityContainer event, DxfObjectBase object) {
    detachObject(object);
  }

  /**
   * Callback for replacing an existing object.
   *
   * @param oldObject the object to remove.
   * @param newObject the new object to insert.
   */
  @Override
  public final void onReplaced(EntityContainer event, DxfObjectBase oldObject, DxfObjectBase newObject) {
    // The old object is detached before the new one is attached, so a shared class registration is
    // released before it is taken again.
    detachObject(oldObject);
    attachObject(newObject);
  }

  /**
   * The document of this file.
   *
   * @return this
   */
  @Override
  public final Object getDocument() {
    return this;
  }

  /* Images */
  final void registerImageDef(final DxfIMAGEDEF image) {
    synchronized (imageDefs) {
      imageDefs.add(image);
    }
    // The load result is registered outside the list lock; only the list itself is guarded by
    // imageDefs.
    final ImageLoadResult result = image.getOrCreateImageLoadResult();
    result.register(this);
  }

  final void unregisterImageDef(final DxfIMAGEDEF image) {
    synchronized (imageDefs) {
      imageDefs.remove(image);

      // The deferred tasks run only when an unregistration empties the list. They run on the
      // unregistering thread while the imageDefs lock is held, and are then discarded so each runs
      // at most once.
      if (imageDefs.isEmpty()) {
        for (final Runnable runnable : (List<Runnable>)deferredTasks) {
          runnable.run();
        }
        deferredTasks.clear();
      }
    }
    image.getImageLoadResult().unregister(this);
  }

  @Override
  public final void onImageDefEvent(final ImageLoadResult result) {
    final DxfIMAGEDEF def = result.getImageDef();
    unregisterImageDef(def);
  }

  /* Plot Style */

  final void addPlotStyle(final PlotStyle style) {
    if (objects != null)
      objects.registerPlotStyle(style);
  }

  final void removePlotStyle(final PlotStyle style) {
    if (objects != null)
      objects.unregisterPlotStyle(style);
  }

  /**
   * Get the default plot style for this document.
   *
   * <p>The plot style is looked up in the dictionary <code>ACAD_PLOTSTYLENAME</code>.
   * If that dictionary has a {@link DxfACDBDICTIONARYWDFLT} entry, its default entry is used. Otherwise the entry with key
   * <code>Normal</code> is returned.</p>
   *
   * @return the default (or fallback) plot style, or <code>null</code> if there is no OBJECTS section
   */
  public final PlotStyle getDefaultPlotStyle() {
    if (objects != null) {
      final DxfDICTIONARY plotStyleName = objects.getDictionary("ACAD_PLOTSTYLENAME");
      // When OBJECTS exists, the ACAD_PLOTSTYLENAME dictionary is dereferenced without a null
      // check. A dictionary-with-default entry takes precedence over the "Normal" key.
      final DxfACDBDICTIONARYWDFLT withDefault = (DxfACDBDICTIONARYWDFLT)plotStyleName.getEntryAs(DxfACDBDICTIONARYWDFLT.class);

      if (withDefault != null)
        return (PlotStyle)withDefault.getDefaultEntry().findInOwner(PlotStyle.class);
      else
        return (PlotStyle)plotStyleName.getEntryAs("Normal", PlotStyle.class);
    } else
      return null;
  }

  /*--------------------------------------------------------------------------------------------------------*\
  | Access and fonts
  \*--------------------------------------------------------------------------------------------------------*/

  /**
   * Returns the value of the {@link #readOnly} flag.
   *
   * @return <code>true</code> for files created in memory and files read for writing
   */
  public final boolean isReadOnly() {
    return readOnly;
  }

  /**
   * Get a font suiting the needs for this file.
   *
   * @param fontFileName the font name
   * @return the font or <code>null</code>.
   */
  public final DxfFont getFont(String fontFileName) {
    // Without a file name no font lookup is attempted, since the finder is given the file name
    // along with the font name.
    if (fileName == null)
      return null;
    
    DxfFont result;
    synchronized (fontCache) {
      result = (DxfFont)fontCache.get(fontFileName);
      // Only successful lookups are cached, so a missing font is searched again on every call. The
      // lookup runs while holding the cache lock, so concurrent callers wait for each other.
      if (result == null)
        try {
          result = DxfFontFinder.findFont(options.getSettings(), fileName, fontFileName);

          if (result != null) {
            fontCache.put(fontFileName, result);
          }
        } catch (FileNotFoundException e) {
          Debug.trace(e);
        } catch (IOException e) {
          Debug.error(e);
        }
    }

    return result;
  }

  /*--------------------------------------------------------------------------------------------------------*\
  | Variables
  \*--------------------------------------------------------------------------------------------------------*/

  /**
   * The reader.
   */
  private unnamed.DxfGroupReader reader;

  /**
   * The header section, if any
   */
  private DxfHeaderSection header;

  /**
   * The tables section, if any
   */
  private DxfTablesSection tables;

  /**
   * The blocks section, if any
   */
  private DxfBlocksSection blocks;

  /**
   * The entities section, if any
   */
  private DxfEntitiesSection entities;

  /**
   * The THUMBNAILIMAGE section, if any
   */
  private DxfThumbnailSection thumbnail;

  /**
   * The CLASSES section, if any
   */
  private DxfClassesSection classes;

  /**
   * The OBJECTS section, if any
   */
  private DxfObjectsSection objects;

  /**
   * The file name. Some operations need it.
   */
  private String fileName;

  /**
   * My options
   */
  private DxfFileOptions options;

  /**
   * Sections.
   */
  private List sections = new LinkedList();

  /**
   * Images for this document
   */
  private final List imageDefs = new LinkedList();

  /**
   * Tasks to execute when the last image definition has been unregistered
   */
  private final List deferredTasks = new LinkedList();

  /**
   * A cache of fonts by font name.
   */
  private final Map fontCache = new HashMap();

  /**
   * A map to objects ordered by handle.
   */
  private SortedMap objectsByHandle = new TreeMap(new HandleComparator(this));

  /**
   * Pending names
   */
  private Collection pendingNames;

  /**
   * Names of unknown entities already reported
   */
  private final Set unknownEntityNames = new HashSet();

  /**
   * <code>true</code> iff the file has been loaded completely
   */
  private boolean loaded;

  /**
   * The object cache.
   */
  private DocumentResolver objectCache;

  /**
   * The load state.
   */
  private ClashPolicy loadState;

  /**
   * Access flag of this file.
   *
   * <p>Files created in memory always have <code>true</code>; files read from a file or stream have
   * <code>true</code> only if they were opened with {@link AccessMode#ReadForWriting}.</p>
   */
  private final boolean readOnly;

  /**
   * Set of entity types reported as future.
   */
  private Set futureEntityTypes;

}
