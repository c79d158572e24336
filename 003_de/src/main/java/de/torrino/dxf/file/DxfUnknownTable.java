package de.torrino.dxf.file;

import java.util.Collection;

import unnamed.DxfParseContext;

/**
 * A class that is used for registering unknown tables while reading a DXF file.
 */
public class DxfUnknownTable extends SymbolTableRecord {

  /** The name of this object. */
  private final String name;
  /** The subclass marker (group 100) of this table. */
  private String className;

  /**
   * Used by createCopy. Carries over the table name and the remembered subclass marker.
   */
  protected DxfUnknownTable(final DxfUnknownTable other, final DocumentResolver copyContext) {
    super(other, copyContext);
    this.name = other.name;
    this.className = other.className;
  }

  /**
   * Constructor.
   *
   * @param tableName the name of the table
   * @param document  the document that stores this table
   */
  public DxfUnknownTable(final String tableName, final DxfFile document) {
    super(document);

    this.name = tableName;
  }

  /** Stores the first subclass marker string if group 100 is found. */
  @Override
  public final boolean visitString(final short groupValue, final String s,
                                   final DxfParseContext dxfParseContext) {
    // Only the first qualifying group 100 value is kept. Later markers leave className unchanged,
    // and all strings still reach the superclass.
    if (groupValue == 100 && !"AcDbSymbolTableRecord".equals(s)) {
      if (className == null) {
        className = s;
      }
    }
    return super.visitString(groupValue, s, dxfParseContext);
  }

  /**
   * Overriden to do... nothing except the inherited functionality.
   *
   * @param dxfParseContext the context
   * @return a boolean value forwarded from the superclass
   */
  @Override
  public final boolean isValid(final DxfParseContext dxfParseContext) {
    return super.isValid(dxfParseContext);
  }

  /**
   * Returns the subclass marker of this table, if any.
   *
   * @return the subclass marker or {@code null}
   */
  @Override
  public final String getSubclassName() {
    return className;
  }

  public final String getTableName() {
    return name;
  }

  @Override
  public final String describe(final AcadVersion acadVersion) {
    return ClassesSection.versionName(acadVersion);
  }

  @Override
  public final String describe() {
    return name;
  }

  private DxfUnknownTable copyAndResolve(final DocumentResolver settings, final DxfFile document) {
    // The copy is attached to the target document before resolving. The returned record is
    // whatever the context resolves this table to, cast to this type.
    document.attachTables((DxfUnknownTable) copy(settings));
    return (DxfUnknownTable) settings.resolveEntity(this);
  }

  @Override
  public final void visit(final TableVisitor tableVisitor) {
    tableVisitor.visit(this);
  }

  @Override
  public final boolean accepts(final TableVisitor tableVisitor) {
    return tableVisitor.accepts(this);
  }

  @Override
  public final ClashKind getClashKind() {
    // A clash is forbidden exactly when the clash name already exists in the document table that
    // shares this table's name. In every other case there is no clash.
    if (conflictsWith(getClashName())) {
      return ClashKind.ForbiddenClash;
    }
    return ClashKind.NoClash;
  }

  @Override
  public final boolean conflictsWith(final String nameToCheck) {
    // Table names are compared ignoring case, and only the first matching table is checked. If no
    // table matches, there is no conflict.
    for (TableBase tb : (Collection<TableBase>) getDocument().getTables().getAllTables()) {
      if (name.equalsIgnoreCase(tb.getTableName())) {
        // The name is looked up among the names of that table's copyIndex().
        return tb.copyIndex().keys().contains(nameToCheck);
      }
    }
    return false;
  }

  @Override
  public String toString() {
    return "DxfUnknownTable(" + name + ")@" + getHandle();
  }

  @Override
  protected final SymbolTableRecord copyForBlock(final DocumentResolver settings, final DxfFile document) {
    return copyAndResolve(settings, document);
  }

  @Override
  protected final DxfObjectBase createCopy(final DocumentResolver settings) {
    return new DxfUnknownTable(this, settings);
  }
}
