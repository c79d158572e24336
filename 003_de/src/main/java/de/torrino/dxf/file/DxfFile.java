package de.torrino.dxf.file;

import de.torrino.dxf.fonts.DxfFont;
import de.torrino.dxf.fonts.DxfFontFinder;
import de.torrino.dxf.fonts.DxfFontLoadListener;
import de.torrino.dxf.fonts.ResolvedFont;
import de.torrino.i18n.I18n;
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

import unnamed.DxfReader;
import unnamed.BoundingBox;
import unnamed.Bounds;
import unnamed.CollectionUtils;
import unnamed.Config;
import unnamed.EntityUtil;
import unnamed.EquivalenceSet;
import unnamed.Pair;
import unnamed.Point33;
import unnamed.Realm;
import unnamed.Reference2;
import unnamed.ResourceLocator;
import unnamed.ShortGroupValue;
import unnamed.ZipResourceLocator;

/** A DXF "file".
 * This contains a complete representation of a DXF object. It contains all
 * sections in the order in which they were read in (or the default order if
 * created).
 *
 * The DxfFile class itself is usually a container for the classes that represent
 * the different sections of the file. For most access to the contained data,
 * you will be using one of the other classes.
 */
public class DxfFile extends RecordingReporter implements ImageListener, EntityListener
{
    static
    {
        I18n.addAppResourceBase("de.torrino.dxf.file.DxfReaderResourceBundle");
        EntityUtil.addMimeTypes(new String[] { "image/dxf", "drawing/dxf", "application/dxf", "text/dxf", "application/autocad.dxf" });
    }

    /** If set, unexpected items between sections are skipped instead of failing. */
    private static final boolean skipOosItems
            = Config.getBooleanProperty("dxf.skip.oos.items", false);

    /**
     * Built in a static initializer after the resource bundle and MIME types above are registered;
     * the static block below runs only after this instance exists.
     */
    final static DxfFile defaultInstance = DxfFile.create(AcadVersion.R14, true, null, FontConfig.writerSettings);

    static
    {
        new DxfFileInitializer();
    }

    private /*final*/ DxfReader reader;

    private List sections = new LinkedList();
    private HeaderSection header;
    private TablesSection tables;
    private BlocksSection blocks;
    private EntitySection entities;
    private ThumbnailSection thumbnail;
    private AcdsDataSection acdsData;
    private ClassesSection classes;
    private ObjectsSection objects;

    private final List imageDefs = new LinkedList();
    private final List pendingTasks = new LinkedList();

    private String fileName;

    /** Registered handles, sorted by their value. */
    private SortedMap objectsByHandle = new TreeMap(new SignedLongComparator(this));

    private Collection warnings;

    /** Names of entities that we couldn't create in the input file (preserving letter case). */
    private final Set unknownEntities = new HashSet();

    /** Set once all sections have been finished. */
    private boolean finished;

    private DocumentResolver rootDictionary;

    private BlockNameClashPolicy loadState = BlockNameClashPolicy.checkingPolicy;

    private Set/*<EntityType>*/ futureEntityTypes;

    /** Loaded font files by name. */
    private final Map<String, DxfFont> fontCache
            = new HashMap<String, DxfFont>();

    /** Resolved fonts by name (case-insensitive). */
    private final Map<String, ResolvedFont> fontsByName = new TreeMap<String, ResolvedFont>(String.CASE_INSENSITIVE_ORDER);

    /*================================================================================  */

    /** Creates a new, empty file.
     * @param version   file version
     * @param handling  whether handles are used (always set for versions with handling support)
     * @param reporter  reporter, or <code>null</code> for a default one
     * @param config    configuration
     * @return the new file
     */
    public static DxfFile create(AcadVersion version, boolean handling, Reporter reporter, FontConfig config)
    {
        return new DxfFile(version, handling, reporter, config);
    }

    protected DxfFile(AcadVersion version, boolean handling,
                      Reporter reporter, FontConfig config)
    {
        super((reporter == null) ? new LocalizedReporter() : reporter);
        if (version.isNewerThan(AcadVersion.LATEST_WRITABLE))
        {
            throw new IllegalArgumentException("Cannot create file of version " + version + "!");
        }
        context = config.getCacheMode().create(this);
        this.writable = true;
        this.liveEditing = true;
        loadState = BlockNameClashPolicy.checkingPolicy;
        this.options = config;
        addSection(header = HeaderSection.create(this, version, config.getDefaultCodePage()));
        // Versions newer than 1009 always get $HANDLING set, whatever the argument says.
        boolean handlingFlag = handling | version.isPost1009();
        // Group code 70 carrying 1 or 0 for the $HANDLING flag.
        header.setEntry("$HANDLING", new ShortGroupValue((short) 70, handlingFlag ? (short) 1 : (short) 0));
        if (version.isPost1009())
        {
            addSection(classes = ClassesSection.create(this));
        }
        // TABLES is created and put into the section list, so getSections() returns it
        // for a new file.
        addSection(tables = TablesSection.create(this));
        addSection(blocks = BlocksSection.create(this));
        addSection(entities = EntitySection.create(this));
        if (version.isPost1009())
        {
            // Root dictionary with the group and the standard mline style dictionaries
            ObjectsSection objectsSection = new ObjectsSection(this, true);
            DxfDICTIONARY root = objectsSection.getRootDictionary();
            DxfDICTIONARY groupDictionary = new DxfDICTIONARY(this);
            DxfDICTIONARY mlineStyleDictionary = new DxfDICTIONARY(this);
            DxfMLINESTYLE standardMlineStyle = new DxfMLINESTYLE(this);
            root.addEntry("ACAD_GROUP", groupDictionary, (short) 350);
            groupDictionary.setOwner(root);
            root.addEntry("ACAD_MLINESTYLE", mlineStyleDictionary, (short) 350);
            mlineStyleDictionary.setOwner(root);
            mlineStyleDictionary.addEntry("STANDARD", standardMlineStyle, (short) 350);
            standardMlineStyle.setOwner(mlineStyleDictionary);
            standardMlineStyle.setStyleName("STANDARD");
            standardMlineStyle.addElement(new DashElement(this, 0.5));
            standardMlineStyle.addElement(new DashElement(this, -0.5));
            objects = objectsSection;
            addSection(objectsSection);
        }
        if (version.isNewerThan(AcadVersion.LATEST_WRITABLE))
        {
            addSection(acdsData = AcdsDataSection.create(this));
        }
        // A newly created file is finished at once, so sections added later run their info hooks
        // immediately.
        finishLoading();
    }

    /**
     * Created lazily on first use; synchronized so only one resolver is created.
     */
    final synchronized DocumentResolver getRootDictionary()
    {
        if (rootDictionary == null)
        {
            rootDictionary = new DocumentResolver(this);
        }
        return rootDictionary;
    }

    private void reportUnresolvedHandles()
    {
        // reader.finish() supplies the unresolved handle values as Longs; they are sorted only for
        // trace output.
        final List unknownRefs = new ArrayList(reader.finish());
        if (!unknownRefs.isEmpty())
        {
            warnFormat("warnUnresolvedHandles", unknownRefs.size());

            if (Debug.isTrace())
            {
                Collections.sort(unknownRefs);
                StringBuilder sb = new StringBuilder();
                sb.append("Unresolved Handles:\n");
                for (Iterator i = unknownRefs.iterator(); i.hasNext();)
                {
                    // Hex value, left aligned in a 16-character column.
                    sb.append(String.format("    %-16x\n", (Long) i.next()));
                }
                Debug.trace(sb.toString());
            }
        }
    }

    public final BlockNameClashPolicy getLoadState()
    {
        return loadState;
    }

    public DxfFile(String aFileName,
                   Reporter reporter, FontConfig config)
            throws DxfFileException
    {
        super((reporter == null) ? new LocalizedReporter() : reporter);
        context = config.getCacheMode().create(this);
        boolean writable = false;
        boolean liveEditing = false;
        // Only the two listed read modes make the file writable; ReadForLiveEditing is the last
        // case, so it needs no break. Any other mode leaves both flags false.
        switch (config.getReadMode())
        {
        case ReadForWriting:
            writable = true;
            break;
        case ReadForLiveEditing:
            writable = true;
            liveEditing = true;
        }
        this.writable = writable;
        this.liveEditing = liveEditing;
        // No block name clash checks are done while reading; checking is switched on only after
        // reading succeeds. If readDocument() throws, the constructor fails with it.
        loadState = BlockNameClashPolicy.noClashPolicy;

        this.fileName = aFileName;
        this.options = config;

        reader = new DxfReader(aFileName, this, this);
        readDocument();

        loadState = BlockNameClashPolicy.checkingPolicy;
    }

    private DxfFile(String aFileName, Reporter reporter)
            throws DxfFileException
    {
        this(aFileName, null, FontConfig.viewerSettings);
    }

    public DxfFile(String aFileName) throws DxfFileException
    {
        this(aFileName, null);
    }

    public DxfFile(InputStream is,
                   Reporter reporter, String fileName, FontConfig config) throws DxfFileException
    {
        super((reporter == null) ? new LocalizedReporter() : reporter);
        context = config.getCacheMode().create(this);
        boolean writable = false;
        boolean liveEditing = false;
        switch (config.getReadMode())
        {
            case ReadForWriting:
                writable = true;
                break;
            case ReadForLiveEditing:
                writable = true;
                liveEditing = true;
        }
        this.writable = writable;
        this.liveEditing = liveEditing;
        loadState = BlockNameClashPolicy.noClashPolicy;

        this.fileName = fileName;
        this.options  = config;

        reader = new DxfReader(is, this, this);
        readDocument();
        loadState = BlockNameClashPolicy.checkingPolicy;
    }

    private DxfFile(InputStream is,
                    Reporter reporter, String fileName) throws DxfFileException
    {
        this(is, reporter, null, FontConfig.viewerSettings);
    }

    private DxfFile(InputStream is, Reporter reporter) throws DxfFileException
    {
        this(is, null, null);
    }

    public DxfFile(InputStream is) throws DxfFileException
    {
        this(is, null);
    }

    private void addSection(Section aSection)
    {
        putSection(aSection.getName(), aSection);
    }

    /**
     * Replaces a section with the same name, or adds a new one. A replaced section moves to the
     * end of the list rather than keeping its old position. The matching typed field is updated
     * for known names.
     */
    final void putSection(String name, Section aSection)
    {
        for (Iterator i = sections.iterator(); i.hasNext();)
        {
            if (name.equals(((Section) i.next()).getName()))
            {
                i.remove();
                break;
            }
        }
        sections.add(aSection);
        if ("HEADER".equals(name))
        {
            header = (HeaderSection) aSection;
        }
        else if ("CLASSES".equals(name))
        {
            classes = (ClassesSection) aSection;
        }
        else if ("TABLES".equals(name))
        {
            tables = (TablesSection) aSection;
        }
        else if ("BLOCKS".equals(name))
        {
            blocks = (BlocksSection) aSection;
        }
        else if ("ENTITIES".equals(name))
        {
            entities = (EntitySection) aSection;
        }
        else if ("OBJECTS".equals(name))
        {
            objects = (ObjectsSection) aSection;
        }
        else if ("THUMBNAILIMAGE".equals(name))
        {
            thumbnail = (ThumbnailSection) aSection;
        }
        else if ("ACDSDATA".equals(name))
        {
            acdsData = (AcdsDataSection) aSection;
        }

        // Before loading finishes, info hooks are run for all sections together by
        // finishLoading(). Sections added afterwards run their own hooks at once, in the order
        // they were queued.
        if (finished)
        {
            LinkedList infoHooks = new LinkedList();
            aSection.addInfoHook(infoHooks);
            while (!infoHooks.isEmpty())
            {
                Runnable r = (Runnable) infoHooks.removeFirst();
                r.run();
            }
        }
    }

    public final List getSections()
    {
        return Collections.unmodifiableList(sections);
    }

    /**
     * Writes this file in DXF format: its sections in their order, then the closing (0, EOF) group.
     * @param out      the writer of the groups, e.g. a text file writer
     * @param progress shows the written part of the sections, may be <code>null</code>
     */
    public final void write(final de.torrino.dxf.file.io.DxfWriter out,
                            final de.torrino.gimmicks.ProgressShower progress)
    {
        final unnamed.CountingGroupWriter writer = new unnamed.CountingGroupWriter(out);
        for (int i = 0; i < sections.size(); i++)
        {
            ((Section) sections.get(i)).writeTo(writer);
            if (progress != null)
            {
                progress.showProgress(i + 1, sections.size());
            }
        }
        writer.writeString(0, "EOF");
    }

    /** Reads all sections from the reader up to the EOF marker. */
    private void readDocument() throws DxfFileException
    {
        boolean sawOosItem = false;
        int nSkippedLines = 0;

        try
        {
            while (true)
            {
                reader.nextGroupCode();

                if (reader.getGroupCode() == 0)
                {
                    Section currentSection;

                    String keyword = reader.readRawString();
                    if ("SECTION".equals(keyword))
                    {
                        // A SECTION keyword ends any skipping that started at an unexpected item
                        // between sections.
                        sawOosItem = false;
                        reader.nextGroupCode();
                        if (reader.getGroupCode() != 2)
                            throw new DxfFileException("err!FpFormat",
                                    Integer.valueOf(reader.getLineNumber()));
                        String secName = reader.readRawString();

                        if ("HEADER".equals(secName))
                        {
                            printFormat("msgReading", new Object[] { "HEADER" });
                            header = new HeaderSection(DxfFile.this);
                            header.read(reader);
                            addSection(header);
                            header.onLoad();
                        }
                        else if ("TABLES".equals(secName))
                        {
                            printFormat("msgReading", new Object[] { "TABLES" });
                            tables = new TablesSection(DxfFile.this);
                            tables.read(reader);
                            addSection(tables);
                            tables.onLoad();
                        }
                        else if ("BLOCKS".equals(secName))
                        {
                            // This section may come before the TABLES section
                            if (tables == null)
                            {
                                tables = TablesSection.create(DxfFile.this);
                            }
                            printFormat("msgReading", new Object[] { "BLOCKS" });
                            blocks = new BlocksSection(DxfFile.this);
                            blocks.read(reader);
                            addSection(blocks);
                            blocks.onLoad();
                        }
                        else if ("ENTITIES".equals(secName))
                        {
                            if (tables == null)
                            {
                                tables = TablesSection.create(DxfFile.this);
                            }
                            printFormat("msgReading", new Object[] { "ENTITIES" });
                            // An existing ENTITIES section is reused, so several ENTITIES sections
                            // in one input are read into the same section object.
                            if (entities == null)
                            {
                                entities = new EntitySection(DxfFile.this);
                                addSection(entities);
                            }
                            entities.read(reader);
                            entities.onLoad();
                        }
                        else if ("CLASSES".equals(secName))
                        {
                            if (tables == null)
                            {
                                tables = TablesSection.create(DxfFile.this);
                            }
                            printFormat("msgReading", new Object[] { "CLASSES" });
                            classes = new ClassesSection(DxfFile.this);
                            classes.read(reader);
                            addSection(classes);
                            classes.onLoad();
                        }
                        else if ("OBJECTS".equals(secName))
                        {
                            if (tables == null)
                            {
                                tables = TablesSection.create(DxfFile.this);
                            }
                            printFormat("msgReading", new Object[] { "OBJECTS" });
                            objects = new ObjectsSection(DxfFile.this, false);
                            objects.read(reader);
                            addSection(objects);
                            objects.onLoad();
                        }
                        else if ("THUMBNAILIMAGE".equals(secName))
                        {
                            printFormat("msgReading", new Object[] { "THUMBNAILIMAGE" });
                            thumbnail = new ThumbnailSection(DxfFile.this);
                            thumbnail.read(reader);
                            addSection(thumbnail);
                            thumbnail.onLoad();
                        }
                        else if ("ACDSDATA".equals(secName))
                        {
                            printFormat("msgReading", new Object[] { "ACDSDATA" });
                            acdsData = new AcdsDataSection(DxfFile.this);
                            // Unlike the other sections, ACDSDATA is put into the section list
                            // before it is read.
                            addSection(acdsData);
                            acdsData.read(reader);
                            acdsData.onLoad();
                        }
                        else
                        {
                            currentSection = new Section(DxfFile.this, secName);
                            currentSection.read(reader);
                            addSection(currentSection);
                            currentSection.onLoad();
                        }
                    }
                    else if ("EOF".equals(keyword))
                    {
                        printMessage("msgEOF");
                        // A header and an entity section are always present once EOF is reached,
                        // even if the input had neither.
                        if (header == null)
                        {
                            warnMessage("warnNoHeader");
                            header = new HeaderSection(DxfFile.this);
                            addSection(header);
                            header.onLoad();
                        }
                        if (entities == null)
                        {
                            entities = EntitySection.create(DxfFile.this);
                            addSection(entities);
                            entities.onLoad();
                        }

                        DxfAttributeBase.NULL_ATTRIB.visit(DxfFile.this);

                        reader.getLineNumber();
                        finishLoading();
                        // Reaching EOF is the only normal way out of the loop; every other path
                        // ends in an exception.
                        return;
                    }
                    else
                    {
                        Debug.error("Error: Expecting SECTION or EOF, but got %0:%1 (@%2)",
                                Short.valueOf(reader.getGroupCode()), reader.readStringValue(),
                                Integer.valueOf(reader.getLineNumber()));
                        // With the skip property set, the unexpected item and all following
                        // non-zero groups are counted and ignored until the next group with code
                        // 0.
                        if (skipOosItems)
                        {
                            sawOosItem = true;
                            ++nSkippedLines;
                        }
                        else
                        {
                            throw new DxfFileException("err!Syntax",
                                    Integer.valueOf(reader.getLineNumber()));
                        }
                    }
                }
                else if (sawOosItem)
                {
                    // Skip groups following an unexpected item
                    Debug.trace("Skipping group %0 (@%1)...",
                            Short.valueOf(reader.getGroupCode()), Integer.valueOf(reader.getLineNumber()));
                    ++nSkippedLines;
                }
                else
                {
                    // The group wasn't a section descriptor - error recovery unsuccessful.
                    throw new DxfFileException("err!Syntax",
                            Integer.valueOf(reader.getLineNumber()));
                }
            }
        }
        finally
        {
            // Runs even when reading fails with an exception, so unresolved handle references are
            // always reported and the reader is always told to finish.
            reportUnresolvedHandles();
            if (nSkippedLines > 0)
            {
                // Each DXF group takes two lines, a group code line and a value line, so the count
                // of skipped groups is doubled for the warning: 3 skipped groups are reported as 6
                // lines.
                warnFormat("warnSkippedLines", Integer.valueOf(2 * nSkippedLines));
            }
        }
    }

    /**
     * Runs every section's info hooks in section order and only then marks the file finished.
     * After that, putSection() runs hooks itself.
     */
    private void finishLoading()
    {
        for (Iterator i = sections.iterator(); i.hasNext();)
        {
            final Section section = (Section) i.next();
            final LinkedList infoHooks = new LinkedList();
            section.addInfoHook(infoHooks);
            while (!infoHooks.isEmpty())
            {
                Runnable r = (Runnable) infoHooks.removeFirst();
                r.run();
            }
        }
        finished = true;
    }

    
    final boolean isFinished()
    {
        return finished;
    }

    /** Looks up the layer "0".
     * @return this file's default layer. */
    public final DxfLAYER getDefaultLayer()
    {
        return tables.requireLayer("0");
    }

    public final DxfLTYPE getContinuousLinetype()
    {
        return tables.requireLtype("CONTINUOUS");
    }

    public final DxfLTYPE getByLayerLinetype()
    {
        return tables.requireLtype("BYLAYER");
    }

    public final DxfVIEW[] getViews()
    {
        return tables.getViews();
    }

    public final DxfBLOCK getBlock(String name)
    {
        if (blocks != null)
        {
            return blocks.getBlock(name);
        }
        return null;
    }

    public final DxfLTYPE getLinetype(String name)
    {
        return tables.findLtype(name);
    }

    public final DxfLTYPE findLinetype(String name)
    {
        return tables.requireLtype(name);
    }

    public final DxfLAYER getLayer(String name)
    {
        return tables.requireLayer(name);
    }

    public final boolean hasLayer(String name)
    {
        return tables.findLayer(name) != null;
    }

    /** Get a style by name.
     *
     * @param name Name to look for
     * @return The style descriptor or <code>null</code>
     */
    public final DxfSTYLE getStyle(String name)
    {
        return tables.findStyle(name);
    }

    public final DxfSTYLE findStyle(String name)
    {
        return tables.requireStyle(name);
    }

    public final DxfVIEW getView(String name)
    {
        return tables.findView(name);
    }

    public final DxfDIMSTYLE getDimStyle(String name)
    {
        return tables.findDimstyle(name);
    }

    public final DxfBLOCK_RECORD getBlockRecord(String name)
    {
        return tables.findBlockRecord(name);
    }

    /** Looks up the style "STANDARD".
     *  @return this file's standard style. */
    public final DxfSTYLE getStandardStyle()
    {
        return tables.requireStyle("STANDARD");
    }

    /** Gets a map of the layers in the file.
     *  @return A map of all layer objects. The keys are the layer names.
     */
    public final CaseInsensitiveMap getLayerList()
    {
        return tables.copyLayerMap();
    }

    /** Gets a map of the linetypes in the file.
     *  @return A map of all linetype objects. The keys are the linetype names.
     */
    public final CaseInsensitiveMap getLinetypeList()
    {
        return tables.copyVportMap();
    }

    /** Gets a map of the styles in the file.
     *  @return A map of all STYLE objects. The keys are the style names.
     */
    public final CaseInsensitiveMap getStyleList()
    {
        return tables.copyStyleMap();
    }

    /** Gets the count provided by the tables section.
     *  @return the count
     */
    public final int getTableCount()
    {
        return tables.getLayerCount();
    }

    /** Get the encoding given by the file explicitly. This is the encoding used to
     * decipher 8-bit strings in a DXF file.
     * @return the encoding used when reading this file. If the file itself didn't specify
     * an encoding, the default code page of the options is returned.
     */
    public final Codepage getEncoding()
    {
        // Falls back to the options' default code page both without a header and when the header
        // has no code page set.
        final Codepage ret = (header != null) ? header.getCodepage() : Codepage.UNSET;
        if (ret == Codepage.UNSET)
        {
            return options.getDefaultCodePage();
        }
        return ret;
    }

    public final Codepage getDwgCodepage()
    {
        // $DWGCODEPAGE names that are not recognized count as unset and fall back to the options'
        // default.
        Codepage ret = (header != null)
                       ? Codepage.forName(header.getValue("$DWGCODEPAGE"), Codepage.UNSET)
                       : Codepage.UNSET;

        if (ret == Codepage.UNSET)
        {
            return options.getDefaultCodePage();
        }
        return ret;
    }

    /** Encapsulates multiple configuration points for the interpretation of DXF data. */
    private FontConfig options;

    public final HeaderSection getHeader()
    {
        return header;
    }

    /** Like getHeader(), but creates it if it didn't exist yet. (The
     * created header section is not added to the sections returned by
     * getSections().)
     * @return The new or existing HEADER section of this drawing.
     */
    public final HeaderSection getOrCreateHeader()
    {
        if (header == null)
        {
            // The created header uses version R11 and is not put into the section list.
            header = HeaderSection.create(this, AcadVersion.R11,
                                          options.getDefaultCodePage());
        }
        return header;
    }

    public final TablesSection getTables()
    {
        return tables;
    }

    /** @return <code>null</code> if not existing. */
    public final BlocksSection getBlocks()
    {
        return obtainBlocks(false);
    }

    /** If not existing, creates a new, empty BlocksSection. Otherwise
     * returns the existing section.
     * @return the (existing or new) BLOCKS section. A new section is
     * inserted into the sections before the ENTITIES section.
     */
    public final BlocksSection getOrCreateBlocks()
    {
        return obtainBlocks(true);
    }

    public final ObjectsSection getObjects()
    {
        return objects;
    }

    public final ClassesSection getClasses()
    {
        return classes;
    }

    public final AcdsDataSection getAcdsData()
    {
        return acdsData;
    }

    /**
     * A new BLOCKS section is inserted directly before ENTITIES. Without an ENTITIES section the
     * index reaches the list size, so the section is appended. Example: [HEADER, CLASSES,
     * ENTITIES] puts BLOCKS at index 2. The section is placed in the list directly rather than
     * through putSection().
     */
    private BlocksSection obtainBlocks(boolean create)
    {
        if (blocks == null && create)
        {
            blocks = BlocksSection.create(this);
            int idx = 0;
            for (Iterator i = sections.iterator(); i.hasNext(); ++idx)
            {
                if ("ENTITIES".equals(((Section) i.next()).getName()))
                {
                    break;
                }
            }
            sections.add(idx, blocks);
        }
        return blocks;
    }

    public final EntitySection getEntities()
    {
        // Created and appended to the section list on first access, so this never returns null.
        if (entities == null)
        {
            entities = new EntitySection(DxfFile.this);
            addSection(entities);
        }
        return entities;
    }

    public final void setFileName(String fileName)
    {
        this.fileName = fileName;
    }

    public final String getFileName()
    {
        return this.fileName;
    }

    public final ReadMode getEncodingType()
    {
        return options.getReadMode();
    }

    public final FontConfig getEffectiveOptions()
    {
        // A new options object is built on each call for zipped input, wrapping the configured
        // resource locator.
        if (isZipped())
        {
            return options.withFontProvider(new ZipResourceLocator(options.getFontProvider()));
        }
        else
        {
            return options;
        }
    }

    /** Only filled for files with an OBJECTS section.
     * @return the layouts, or an empty collection if there is no OBJECTS section. */
    public final Collection getObjectCollection()
    {
        if (objects == null)
        {
            return new UnsupportedVersionList(this);
        }
        return objects.getLayouts();
    }

    /** Find a layout in the file.
     * @param layoutName The layout name to look for
     * @return the found layout or <code>null</code>
     */
    public final DxfLAYOUT getLayout(String layoutName)
    {
        final Collection /*<DxfLAYOUT>*/ layouts = getObjectCollection();
        for (Iterator i = layouts.iterator(); i.hasNext();)
        {
            DxfLAYOUT testLayout = (DxfLAYOUT) i.next();
            // First layout whose clash name matches, ignoring case.
            if (layoutName.equalsIgnoreCase(testLayout.getClashName()))
            {
                return testLayout;
            }
        }
        return null;
    }

    public final AcadVersion getVersion()
    {
        return (header != null) ? header.getVersion() : AcadVersion.R11;
    }

    public final void addEntity(DxfEntity e)
    {
        entities.accepts(e);
    }

    public final boolean removeEntity(DxfEntity e)
    {
        return entities.removeEntity(e);
    }

    /**
     * Check for "handling".
     *
     * @return <code>true</code> if handles are activated.
     */
    public final boolean isHandlingEnabled()
    {
        // The header's $HANDLING value wins; the version-based flag is used only when the header
        // lacks it or is missing.
        return (header != null) ? header.getBoolean("$HANDLING", isHandlingFlag())
                                : isHandlingFlag();
    }

    /*================================================================================
     * Handling support
     */

    /** Next free handle value: one above the highest registered handle. */
    private long nextHandle()
    {
        // Handles are handed out from a fixed start value when nothing is registered; otherwise
        // one above the largest registered key. Example: with 0x27 and 0x30 registered, the next
        // handle is 0x31.
        if (objectsByHandle.isEmpty())
        {
            return 0x27;
        }
        else
        {
            // lastKey() is the largest key under the signed comparator of objectsByHandle.
            return ((Long) objectsByHandle.lastKey()).longValue() + 1L;
        }
    }

    /**
     * Registers an object under its handle value. The handle must belong to this file. A value of
     * 0 means unassigned and gets the next free value. Registering the same handle again does
     * nothing. If another handle already holds the value, the new object's handle is renumbered
     * and the existing entry keeps its value.
     */
    final void registerObject(final DxfObjectBase obj)
    {
        DxfHandle handle = obj.getHandle2();
        if (handle.getDocument() != this)
        {
            throw new ModelBackReferenceLostException("err!ObjectTwoModels");
        }

        if (handle.getValue() == 0)
        {
            handle.setValue(nextHandle());
        }
        else
        {
            DxfHandle oldObj = (DxfHandle) objectsByHandle.get(Long.valueOf(handle.getValue()));
            if (oldObj != null)
            {
                // Already registered
                if (oldObj == handle)
                {
                    return;
                }
                handle.setValue(nextHandle());
            }
        }
        objectsByHandle.put(Long.valueOf(handle.getValue()), handle);
    }
    
    /**
     * Removes by the handle's current value, so the value must not have changed since the object
     * was registered.
     */
    final void unregisterObject(final DxfObjectBase obj)
    {
        final DxfHandle handle = obj.getHandle2();
        objectsByHandle.remove(Long.valueOf(handle.getValue()));
    }

    /** Look for a handle for a particular handle reference code.
     * @return A non-null handle, if found. */
    public final DxfHandle getObject(long handleVal)
    {
        return (DxfHandle) objectsByHandle.get(Long.valueOf(handleVal));
    }

    /** Check for "handling" support of the file's version.
     * @return <code>true</code> if this drawing uses handling. */
    public final boolean isHandlingFlag()
    {
        // Depends only on the version, not on the $HANDLING header variable.
        return (header != null) && header.getVersion().isPost1009();
    }

    final void attachTables(final SymbolTableRecord e)
    {
        e.visit(this.tables);
    }

    /** Add a block definition to the drawing.
     * If handling is active, a block record is registered for the block.
     * @param block The new block, which will be added to the BLOCKS section.
     */
    public final void addBlock(DxfBLOCK block)
    {
        obtainBlocks(true).addBlock(block);
        // A block record is registered only for versions with handling support.
        if (isHandlingFlag())
        {
            registerObject(new DxfBLOCK_RECORD(block));
        }
    }

    /** @return the header's scale, or 1.0 without header. */
    public final double getUnitScale()
    {
        return (header != null) ? header.getLtScale() : 1.0;
    }

    /** Report a future entity, once per entity type.
     * @param ent The entity that was not readable due to its being of a newer
     * type than this file supported. */
    final void reportFutureEntity(DxfEntity ent)
    {
        EntityType entType = ent.getEntityType();

        if (futureEntityTypes != null && futureEntityTypes.contains(entType))
        {
            return;
        }

        if (futureEntityTypes == null)
        {
            futureEntityTypes = new HashSet();
        }
        futureEntityTypes.add(entType);
        warnFormat("warnFutureEntity", ent.getTypeName(),
                   getVersion(), new Integer(ent.getHandle()));
    }

    public final DxfBLOCK getBlockForRecord(DxfHandle blockRecordOwner)
    {
        if (blockRecordOwner != null)
        {
            // Null if the handle is null or does not refer to a block record.
            DxfBLOCK_RECORD blockRec =
                    (DxfBLOCK_RECORD) blockRecordOwner.findInOwner(DxfBLOCK_RECORD.class);
            if (blockRec != null)
            {
                return getBlock(blockRec.getClashName());
            }
        }
        return null;
    }

    public final void addWarning(String message)
    {
        if (warnings == null)
        {
            warnings = new LinkedList();
        }
        warnings.add(message);
    }

    /** Get a collection that includes all the objects contained in this file.
     * The collection is a newly allocated object.
     * <br>The objects in the collection are ordered by their handle.
     * @return A new collection that includes all objects in the file.
     */
    public final Set/*<DxfHandle>*/ getSortedObjects()
    {
        return new TreeSet(objectsByHandle.values());
    }

    /** Checks the tile mode flag of the header.
     * @return <code>false</code> if there is a header without tile mode set.
     */
    public final boolean isHeaderValid()
    {
        // A file without a header counts as valid.
        if (header != null && header.isTileMode() == false)
        {
            return false;
        }
        return true;
    }

    /** Get the drawing extents.
     * The <tt>$EXTMIN</tt> and <tt>$EXTMAX</tt> variables in the
     * drawing's header section are used.
     *
     * @return the bounds given by the header, empty if they are inverted,
     * or <code>null</code> if none are available.
     * */
    public final Bounds getExtents()
    {
        // Returns null without a header or when either extent is missing. If min exceeds max on
        // any axis the result is empty. Example: min (0,0,0) and max (10,5,0) give both points;
        // min.x 10 with max.x 0 gives an empty drawing.
        BoundingBox mm = null;

        if (header != null)
        {
            Point33 lo = header.getExtMin();
            Point33 hi = header.getExtMax();
            if (lo == null || hi == null)
            {
                return null;
            }
            mm = new BoundingBox();
            if (lo.x <= hi.x && lo.y <= hi.y && lo.z <= hi.z)
            {
                mm.add(lo);
                mm.add(hi);
            }
        }

        return mm;
    }

    /**
     * Warns only once per name; names are compared with letter case.
     */
    public final void reportUnknownEntity(String entityName)
    {
        if (!unknownEntities.contains(entityName))
        {
            unknownEntities.add(entityName);
            warnFormat("warnUnknownEntity", entityName);
        }
    }

    @Override
    public String toString()
    {
        return String.format("DxfFile{%s}", fileName);
    }

    /** Test if an entity name is recognized.
     * @param name The case-sensitive entity name.
     * @return <b>true</b> if an entity of the given entity name can be created.
     */
    public static boolean isSupportedEntity(final String name)
    {
        try
        {
            // The shared defaultInstance serves as the file for the probe entity. A
            // ClassCastException while creating it counts as unsupported.
            DxfEntity ent = DxfFileObject.createEntity(name, defaultInstance);
            return (!(ent instanceof DxfUnknownEntity));
        }
        catch (ClassCastException e)
        {
            Debug.trace("CCE for isSupportedEntity(\"%0\"): %1", name, e);
            return false;
        }
    }

    public final DxfDICTIONARY getDictionary()
    {
        return (objects != null) ? objects.getRootDictionary() : null;
    }

    public final DxfRASTERVARIABLES getRasterVariables()
    {
        return (objects != null) ? (DxfRASTERVARIABLES)
                objects.getObject("ACAD_IMAGE_VARS", DxfRASTERVARIABLES.class)
                : null;
    }

    public final DxfWIPEOUTVARIABLES getWipeoutVariables()
    {
        return (objects != null) ? (DxfWIPEOUTVARIABLES)
                objects.getObject("ACAD_WIPEOUT_VARS", DxfWIPEOUTVARIABLES.class)
                : null;
    }

    public final boolean isZipped()
    {
        return reader != null && reader.isZipped();
    }

    /** Patterns for splitting paths at backslashes or slashes. */
    private static final Pattern backslashPattern = Pattern.compile("\\\\"),
            slashPattern                = Pattern.compile("/");

    /** Build a list of file name suggestions from the given base name and
     * suffix.
     * This will parse paths in the filename (backslashes and slashes).
     * @param pathAndBaseName base name, possibly with path
     * @param suffix          file suffix
     * @param pathSeparator   separator used in the results
     * @param resourceLocator locator deciding whether case variants are needed
     * @return An Iterable that returns string varieties of the stem.
     */
    public static Iterable buildFontNameVariants(String pathAndBaseName, String suffix,
                                                 String pathSeparator, ResourceLocator resourceLocator)
    {
        Collection/*<String>*/ paths = new LinkedList();
        String fileName = pathAndBaseName;

        // Backslash paths are split first; the last part is then split again at slashes, so names
        // mixing both separators are handled. Parent directories are collected nearest first, each
        // prefix longer than the last.
        int bslPos = fileName.lastIndexOf('\\');
        if (bslPos >= 0)
        {
            String[] path = backslashPattern.split(fileName);
            fileName = path[path.length - 1];
            String fpPath = "";
            for (int i = path.length - 2; i >= 0; --i)
            {
                fpPath = path[i] + pathSeparator + fpPath;
                paths.add(fpPath);
            }
        }

        int slPos = fileName.lastIndexOf('/');
        if (slPos >= 0)
        {
            String[] path = slashPattern.split(fileName);
            fileName = path[path.length - 1];
            String fpPath = "";
            for (int i = path.length - 2; i >= 0; --i)
            {
                fpPath = path[i] + pathSeparator + fpPath;
                paths.add(fpPath);
            }
        }

        // A case-insensitive locator needs only the name as given plus the suffix, followed by the
        // same name under each path prefix.
        if (resourceLocator.isRecursive())
        {
            Collection ret = new ArrayList(1 + paths.size());
            // First the full file name
            String varianted = fileName + suffix;
            ret.add(varianted);
            final Iterator nextPath = paths.iterator();
            while (nextPath.hasNext())
            {
                String pathPrefix = (String) nextPath.next();
                ret.add(pathPrefix + pathSeparator + varianted);
            }
            return ret;
        }
        else
        {
            // Otherwise name and suffix are combined in their given, lower and upper case forms,
            // plus a title-case name for names longer than one character. That is up to four names
            // times three suffixes, 12 variants, before path prefixes.
            Collection/*<String>*/ exts = new EquivalenceSet();
            exts.add(suffix);
            exts.add(suffix.toLowerCase());
            exts.add(suffix.toUpperCase());

            Collection/*<String>*/ names = new EquivalenceSet();
            names.add(fileName);
            names.add(fileName.toLowerCase());
            names.add(fileName.toUpperCase());
            if (fileName.length() > 1)
                names.add(Character.toTitleCase(fileName.charAt(0)) + fileName.substring(1).toLowerCase());

            Collection/*<String>*/ ret = new ArrayList(names.size() * exts.size());
            for (Iterator nextName = names.iterator(); nextName.hasNext();)
            {
                String varnedName = (String) nextName.next();
                for (Iterator nextExt = exts.iterator(); nextExt.hasNext();)
                {
                    String extne = (String) nextExt.next();
                    ret.add(varnedName + extne);
                }
            }
            // Variants without a path come first; then every path prefix is combined with every
            // one of them.
            if (!paths.isEmpty())
            {
                Collection/*<String>*/ noPathVariants = new ArrayList(ret);
                Iterator nextPath = paths.iterator();
                while (nextPath.hasNext())
                {
                    String varnedPath = (String) nextPath.next();
                    for (Iterator varnedNamesIter = noPathVariants.iterator(); varnedNamesIter.hasNext();)
                    {
                        String withExtension = (String) varnedNamesIter.next();
                        ret.add(varnedPath + pathSeparator + withExtension);
                    }
                }
            }
            return ret;
        }
    }

    /** If the named font exists, load it.
     * @param name font name
     * @return the loaded font, or <code>null</code> if unavailable
     */
    public final DxfFont loadFontFile(String name)
    {
        // Without a file name, as for a stream read without one, no font file is loaded.
        if (!FontConfig.isNotRestricted() || (this.fileName == null))
        {
            return null;
        }

        DxfFont ret;
        // Lookup and load happen under the cache lock, so one name is not loaded twice at the same
        // time. Only successful loads are cached; a missing font is searched again on the next
        // call.
        synchronized (fontCache)
        {
            ret = fontCache.get(name);
            if (ret == null)
            {
                try
                {
                    ret = DxfFontFinder.loadShxFontFromDrawingLocation(this.options.getFontProvider(), this, name);
                    if (ret != null)
                    {
                        fontCache.put(name, ret);
                    }
                }
                catch (FileNotFoundException e)
                {
                    // Missing font file
                    Debug.warning(e);
                }
                catch (IOException e)
                {
                    Debug.error(e);
                }
            }
       }
        return ret;
    }

    public final DxfFont loadFont(final String typeface, final DxfFontLoadListener listener)
    {
        return resolveFont(typeface, options.getShxFontName(), listener);
    }

    public final DxfFont getFont(final String typeface)
    {
        return resolveFont(typeface, options.getShxFontName(), null);
    }

    /** Get a shape font by its DXF name.
     * @param typeface font name
     * @return the font or <code>null</code>
     */
    public final DxfFont getShapeFont(final String typeface)
    {
        return resolveFont(typeface, options.getTtfFontName(), null);
    }

    /** Resolves a font, using the fallback if the typeface is not found.
     * Results, including failures, are cached by typeface.
     */
    private DxfFont resolveFont(final String typeface, final String fallback, final DxfFontLoadListener listener)
    {
        // containsKey() is used rather than get(), because a failed lookup is cached as null so
        // the typeface and fallback are not searched again.
        if (!fontsByName.containsKey(typeface))
        {
            Pair ret = DxfFontFinder.findFont(typeface, this, null, listener);
            if (ret.key == null)
            {
                // The fallback name from the options is tried only when the typeface itself was
                // not found.
                ret = DxfFontFinder.findFont(fallback, this, null, listener);
            }
            if (ret.key == null)
            {
                fontsByName.put(typeface, null);
                return null;
            }
            fontsByName.put(typeface, new ResolvedFont(typeface, (DxfFont) ret.key, ((Boolean) ret.value).booleanValue()));
            return (DxfFont) ret.key;
        }
        else
        {
            final ResolvedFont ret = fontsByName.get(typeface);
            return (ret == null) ? null : ret.getFont();
        }
    }

    public final Collection/*<ResolvedFont>*/ getResolvedFonts()
    {
        // A view of the cache, not a copy. It holds null for typefaces that could not be resolved.
        return fontsByName.values();
    }

    public final Collection getImageDefs()
    {
        return (objects == null)
                ? Collections.EMPTY_LIST
                : CollectionUtils.filterByType(objects.getObjectList(), DxfIMAGEDEF.class);
    }

    /*================================================================================
     * Dynamic configuration
     */

    private final boolean writable;
    private final boolean liveEditing;
    private final Reference2 context;

    public final Reference2 getObjectContext()
    {
        return context;
    }
    /*================================================================================
     * Objects collection notification
     */

    private void notifyClassesAdded(final DxfObjectBase obj)
    {
        final DxfHandle hdl = obj.getHandle2();
        if (hdl.getDocument() != this)
        {
            throw new ModelBackReferenceLostException("err!ObjectTwoModels");
        }

        obj.activate();

        AcadVersion version = getVersion();
        if (classes != null && obj.isAccepted(version))
        {
            classes.registerObject(obj, version);
        }
    }

    /**
     * Reverse of notifyClassesAdded(): unregister from CLASSES first, then deactivate.
     */
    private void notifyClassesRemoved(final DxfObjectBase obj)
    {
        AcadVersion version = getVersion();
        if (classes != null && obj.isAccepted(version))
        {
            classes.unregisterObject(obj, version);
        }
        obj.deactivate2();
    }

    @Override
    public final void onAdded(EntityContainer source, DxfObjectBase completeEntry)
    {
        notifyClassesAdded(completeEntry);
    }

    @Override
    public final void onRemoved(EntityContainer source, DxfObjectBase oldEntry)
    {
        notifyClassesRemoved(oldEntry);
    }

    @Override
    public final void onReplaced(EntityContainer source, DxfObjectBase oldEntry, DxfObjectBase completeEntry)
    {
        // Removal runs before adding, so the old entry is unregistered before its replacement is
        // registered.
        notifyClassesRemoved(oldEntry);
        notifyClassesAdded(completeEntry);
    }

    @Override
    public final Object getKey()
    {
        return this;
    }

    /*====  Image support  ===================================================================  */

    final void addImageDef(DxfIMAGEDEF imageDef)
    {
        synchronized (imageDefs)
        {
            imageDefs.add(imageDef);
        }
        
        // The image is loaded and the listener registered outside the lock.
        ExternalImage ei = imageDef.loadImage();
        ei.addListener(this);
    }

    final void removeImageDef(DxfIMAGEDEF imageDef)
    {
        synchronized (imageDefs)
        {
            imageDefs.remove(imageDef);
            // Pending tasks run only when the last image definition is removed. They run while the
            // imageDefs lock is held and are cleared afterwards.
            if (imageDefs.isEmpty())
            {
                // No image definitions left: run the pending tasks.
                for (Iterator i = pendingTasks.iterator(); i.hasNext();)
                {
                    Runnable task = (Runnable) i.next();
                    task.run();
                }
                pendingTasks.clear();
            }
        }
        imageDef.getLoadResult().removeListener(this);
    }

    @Override
    public final void onLoad(ExternalImage image)
    {
        removeImageDef(image.getImageDef());
    }

    /*================================================================================
     * Plotstyle support
     */

    final void addPlotStyle(EntityBase dictEntry)
    {
        if (objects != null)
        {
            objects.addObject(dictEntry);
        }
    }

    final void removePlotStyle(EntityBase dictEntry)
    {
        if (objects != null)
        {
            objects.removeObject(dictEntry);
        }
    }

    public final EntityBase getDefaultPlotStyle()
    {
        if (objects != null)
        {
            // The default plot style is stored in ACAD_PLOTSTYLENAME
            final ObjectsSection lookupSection = objects;
            // Looking up the default plot style may create the ACAD_PLOTSTYLENAME dictionary.
            DxfDICTIONARY plotStyles =
                lookupSection.getOrCreateDictionary("ACAD_PLOTSTYLENAME");

            DxfACDBDICTIONARYWDFLT wdflt =
                (DxfACDBDICTIONARYWDFLT) plotStyles.asType(DxfACDBDICTIONARYWDFLT.class);
            // A dictionary with a default supplies the default directly; otherwise the "Normal"
            // entry is used.
            if (wdflt != null)
            {
                // A dictionary with default provides the default plot style
                return (EntityBase) wdflt.getDefaultObject().findInOwner(EntityBase.class);
            }

            // Otherwise use the entry "Normal"
            return (EntityBase) plotStyles.getEntryAs("Normal", EntityBase.class);
        }
        return null;
    }

    /*================================================================================
     * Visibility
     */

    private Realm visibility;
    public final void setVisibility(Realm visibility)
    {
        this.visibility = visibility;
    }

    public final Realm getVisibilityMode()
    {
        // Without an explicit setting, everything is visible.
        if (visibility == null)
        {
            return Realm.Everywhere;
        }
        return visibility;
    }

    /*================================================================================
     * Configuration of read state
     */
    
    public final boolean isWritable()
    {
        return writable;
    }
    
    public final boolean isLiveEditing()
    {
        return liveEditing;
    }
}
