/*
 * Represents a BLOCK definition: its name, base point, flags, description, member entities, the
 * ATTDEF entries among them keyed by tag, the closing ENDBLK and, when the document handles flags,
 * its BLOCK_RECORD. Blocks named *Model_Space or *Paper_Space that have an owner handle keep no
 * members of their own; accepts, removeEntity, getEntityCollection, getChildren and
 * toSubEntityList route to the forward or reverse view of the document's entity section. As a
 * listener on its member group, the block keeps each member's owner block in step with adds,
 * removals and replacements.
 */
package de.torrino.dxf.file;

import de.torrino.util.debug.Debug;

import java.beans.PropertyChangeListener;
import java.util.Collection;

import unnamed.CountingGroupWriter;
import unnamed.CurveSink;
import unnamed.DxfParseContext;
import unnamed.GeometryFactory;
import unnamed.Point33;
import unnamed.Point3;
import unnamed.Transform2;

/**
 * A BLOCK object.
 */
public class DxfBLOCK extends DxfEntity implements ObjectHolder, EntityListener, ClashCandidate {
  private String name;
  /**
   * Holds the group 3 value; setName also overwrites it with the new name through setTypeName.
   */
  private String xrefPath;
  private String primaryText;
  private String description;
  private short blockFlags;

  private Point33 basePoint = new Point33();
  protected final DxfObjectGroup entities;

  /**
   * Null until the first ATTDEF is accepted or copied; the same ATTDEFs also stay in entities.
   */
  private CaseInsensitiveMap attdefs = null;

  /**
   * Set when an ENDBLK arrives through accepts, otherwise created by ensureEndBlock; writeTo and
   * the copy constructor need it to exist.
   */
  private DxfENDBLK endBlock;

  private DxfBLOCK_RECORD blockRecord;

  protected DxfBLOCK(final DxfFile file) {
    super(file);
    entities = new DxfObjectGroup(file);
    color = 0;
    // Registering as listener lets onAdded, onRemoved and onReplaced keep each member's owner
    // block set.
    entities.addListener(this);
  }

  protected DxfBLOCK(final String name, final DxfFile file) {
    this(file);
    this.setName(name);
    this.setTypeName(name);
  }

  protected DxfBLOCK(final DxfBLOCK that, final DocumentResolver copyTarget) {
    super(that, copyTarget);
    name = that.name;
    xrefPath = that.xrefPath;
    primaryText = that.primaryText;
    description = that.description;
    blockFlags = that.blockFlags;
    basePoint = copyOf(that.basePoint);

    entities = new DxfObjectGroup(that.entities, copyTarget);

    // ATTDEFs the target cannot resolve are dropped; kept copies are stored under the original's
    // tag.
    if (that.attdefs != null) {
      attdefs = new CaseInsensitiveMap();
      for (final DxfATTDEF attdef : (Collection<DxfATTDEF>) that.attdefs.values()) {
        final DxfATTDEF copy = (DxfATTDEF) copyTarget.resolveEntity(attdef);

        if (copy != null) {
          attdefs.put(attdef.getTag(), copy);
        }
      }
    }

    // Needs a source that already has an ENDBLK, from parsing, isValid or activation.
    endBlock = (DxfENDBLK) that.endBlock.copy(copyTarget);

    // Points every copied member at this new block as owner.
    for (final DxfEntity e : (Iterable<DxfEntity>) entities) {
      e.setOwnerBlock(this);
    }

    if (getDocument().isHandlingFlag()) {
      if (that.blockRecord != null) {
        // A record the target has already resolved is reused; otherwise the source record is
        // copied into the target.
        blockRecord = (DxfBLOCK_RECORD) copyTarget.resolveEntity(that.blockRecord);
        if (blockRecord == null) {
          blockRecord = (DxfBLOCK_RECORD) that.blockRecord.copyToDocument(copyTarget);
        }
      }
    }

    // The listener is registered only after the members were copied and re-owned.
    entities.addListener(this);
  }

  @Override
  public final Object getKey() {
    return this;
  }

  @Override
  protected final boolean isAccepted(final AcadVersion version) {
    return false;
  }

  public final DxfBLOCK_RECORD getBlockRecord() {
    return blockRecord;
  }

  /** Links this block to its record; called by the record that is made for the block. */
  final void setBlockRecord(final DxfBLOCK_RECORD record) {
    this.blockRecord = record;
  }

  @Override
  public final boolean visitString(final short gid, final String s, final DxfParseContext context) {
    switch (gid) {
      case 1:
        // Blank or whitespace-only group 1 values are ignored, leaving the previous value,
        // possibly null.
        if (!s.trim().isEmpty()) {
          this.primaryText = s;
        }
        return true;
      case 2:
        this.name = s;                 // Block Name
        return true;
      case 3:
        this.xrefPath = s;
        return true;
      case 4:
        this.description = s;
        return true;
    }

    return super.visitString(gid, s, context);
  }

  @Override
  public final boolean visitDouble(
          final short gid,
          final double d,
          final DxfParseContext context) {

    switch (gid) {
      case 10:  // Base point
      case 20:
      case 30: {
        // writeDouble sets the x, y or z of the base point according to group 10, 20 or 30.
        writeDouble(basePoint, gid, d);
        return true;
      }
    }

    return super.visitDouble(gid, d, context);
  }

  @Override
  public final boolean visitShort(
          final short gid,
          final short s,
          final DxfParseContext context) {

    switch (gid) {
      case 70:
        blockFlags = s;
        return true;
    }

    return super.visitShort(gid, s, context);
  }

  private boolean isNamed(String name) {
    if (this.name != null && this.name.equalsIgnoreCase(name)) {
      return true;
    }
    return false;
  }

  /**
   * {@inheritDoc}
   * <p/>
   * Add entity to the blocks entity list.
   */
  @Override
  public final boolean accepts(final DxfEntity e) {
    // Nesting a BLOCK is refused by logging and throwing rather than by returning false.
    if (e instanceof DxfBLOCK) {
      Debug.error("Adding BLOCK %2 (%3) to BLOCK %0 (%1)!", new Object[]{this, name, e, ((DxfBLOCK) e).name});
      throw new ModelBackReferenceLostException("");
    }

    final DxfEntity p2 = e;

    if (p2 instanceof DxfENDBLK) {
      // Wird gesondert behandelt.
      endBlock = (DxfENDBLK) e;
      // Returning false keeps the ENDBLK out of the member list; writeTo emits it after the
      // members.
      return false;
    } else if (isModelOrPaperSpace()) {
      final DxfFile doc = getDocument();
      final EntitySection section = doc.getEntities();
      if (hasDefaultExtrusion()) {
        return section.getForwardView().accepts(e);
      } else {
        return section.getReverseView().accepts(e);
      }
    } else if (e instanceof DxfATTDEF) {
      if (attdefs == null) {
        attdefs = new CaseInsensitiveMap();
      }
      final DxfATTDEF attdef = (DxfATTDEF) e;
      attdefs.put(attdef.getTag(), attdef);
      attdef.setConstant(true);
    }

    entities.add(e);

    return true;
  }

  public final boolean removeEntity(final DxfEntity e) {
    final DxfEntity p2 = e;

    // Mirrors accepts: an ENDBLK is never removed, and model or paper space removals go to the
    // same section view.
    if (e instanceof DxfENDBLK) {
      return false;
    } else if (isModelOrPaperSpace()) {
      final DxfFile doc = getDocument();
      final EntitySection section = doc.getEntities();
      if (hasDefaultExtrusion()) {
        return section.getForwardView().removeEntity(e);
      } else {
        return section.getReverseView().removeEntity(e);
      }
    } else {
      final boolean result = entities.removeEntity(e);
      if (result) {
        // A removed ATTDEF loses its constant mark and its map entry.
        if (e instanceof DxfATTDEF) {
          final DxfATTDEF attdef = (DxfATTDEF) e;
          attdef.setConstant(false);
          attdefs.remove(attdef.getTag());
        }
      }
      return result;
    }
  }

  @Override
  public final ObjectHolder getBounds2() {
    return this;
  }

  @Override
  public final void accept(final EntityVisitor4 visitor, final Object callbackArg) {
    visitor.visit(this, callbackArg);
  }

  public final String getName() {
    return name;
  }

  public final String getPrimaryText() {
    return primaryText;
  }

  public final Point3 getBasePoint() {
    // Blocks whose name starts with *D report the origin instead of the stored point; writeTo and
    // addProperties use this value too.
    if (name.startsWith("*D")) {
      return Point3.ORIGIN;
    }

    return basePoint;
  }

  public final ObjectContainer getEntityCollection() {
    if (isModelOrPaperSpace()) {
      final DxfFile doc = getDocument();
      if (hasDefaultExtrusion()) {
        return doc.getEntities().getForwardView();
      } else {
        return doc.getEntities().getReverseView();
      }
    } else {
      return entities;
    }
  }

  @Override
  public final boolean isValid(final DxfParseContext ctx) {

    // A non-zero base z becomes the elevation of every member; zero leaves members untouched.
    if (basePoint.z != 0) {
      for (final DxfEntity e : (Collection<DxfEntity>) entities.getObjects()) {
        e.setElevation(basePoint.z);
      }
    }

    ensureEndBlock();
    endBlock.isValid(ctx);

    // Record lookup order: the BLOCK_RECORD behind the owner handle, then the document's record of
    // the same name, then a new record built from this block and updated from the table. Whichever
    // is found is linked back to this block and becomes its owner.
    if (getDocument().isHandlingFlag()) {
      blockRecord = (DxfBLOCK_RECORD) DxfHandle.findIn(getOwnerHandle(), DxfBLOCK_RECORD.class);
      if (blockRecord == null) {
        blockRecord = getDocument().getBlockRecord(name);
        if (blockRecord == null) {
          blockRecord = new DxfBLOCK_RECORD(this);
          blockRecord.updateFromTable();
        }
      }
      blockRecord.setBlock(this);

      setOwner(blockRecord);
    }

    return super.isValid(ctx);
  }

  @Override
  public final void addProperties(final Collection coll) {
    super.addProperties(coll);

    coll.add(DescribedValue.of("", this.name, new int[]{2}));

    if (xrefPath != null) {
      coll.add(DescribedValue.of("", this.xrefPath, new int[]{3}));
    }

    if (primaryText != null) {
      coll.add(DescribedValue.of("", this.primaryText, new int[]{1}));
    }

    coll.add(DescribedValue.of("", getBasePoint(), 10));

    if (description != null) {
      coll.add(DescribedValue.of("infBLOCKdescription", this.description, new int[]{4}));
    }

    coll.add(DescribedValue.of("", blockFlags, new int[]{70}));

    if (getDocument().isHandlingFlag() && blockRecord != null) {
      coll.add(DescribedValue.of("infBLOCKblockRecord", name, blockRecord));
    }
  }

  /**
   * Get the subclass marker.
   *
   * @return "AcDbBlockBegin"
   */
  @Override
  public final String getSubclassName() {
    return "AcDbBlockBegin";
  }

  /**
   * The created ENDBLK copies this block's layer, paper space flag and colour, and is registered
   * with the document.
   */
  private void ensureEndBlock() {
    if (this.endBlock == null) {
      this.endBlock = new DxfENDBLK(getDocument());
      endBlock.setLayer(getLayer());
      endBlock.setPaperSpace(isPaperSpace());
      endBlock.setColor(getColor());

      getDocument().registerObject(endBlock);
    }
  }

  @Override
  public final void writeTo(final CountingGroupWriter cwriter) {
    this.writeEntity(cwriter, true);

    cwriter.writeString(2, this.name);
    cwriter.writeShort(70, this.blockFlags);
    cwriter.writePoint3(10, getBasePoint());
    cwriter.writeString(3, this.xrefPath);

    // With the handling flag, group 1 is always written and group 4 goes through
    // writeStringIfChanged; without it, only group 1 goes out, through writeStringIfChanged
    // against null.
    if (getDocument().isHandlingFlag()) {
      cwriter.writeString(1, primaryText);
      cwriter.writeStringIfChanged(4, description, null);
    } else {
      cwriter.writeStringIfChanged(1, primaryText, null);
    }

    cwriter.advance(6);

    this.writeExtrusion(cwriter);
    this.writeExtendedData(cwriter);

    // Members are written before the ENDBLK.
    this.entities.writeTo(cwriter);

    this.endBlock.writeTo(cwriter);
  }

  /**
   * Changes the name and fires a property change.
   *
   * @param name the new name
   */
  public final void setName(final String name) {
    // name must not be null, since equals is called on it; an equal name fires nothing and leaves
    // xrefPath alone.
    if (!name.equals(this.name)) {
      final String oldValue = this.name;
      this.name = name;
      fireChange("dxf.namedObject.name", oldValue, this.name);

      setTypeName(name);
    }
  }

  /**
   * Change the block type name.
   *
   * @param typeName the new block type name
   */
  @SuppressWarnings("SameParameterValue")
  private void setTypeName(final String typeName) {
    // Fires when the name differs from xrefPath, and always for a null typeName, even when
    // xrefPath is already null.
    if (typeName == null || !typeName.equals(xrefPath)) {
      final String o = xrefPath;
      xrefPath = typeName;
      fireChange("DxfBLOCK.typename", o, xrefPath);
    }
  }

  @Override
  public final void applyTransform(final CurveSink target, final Transform2 transform) {
    // Members are drawn with the caller's transform concatenated with a translation by the stored
    // base point, not by getBasePoint.
    final Transform2 trans = GeometryFactory.translation3Of(basePoint);

    entities.writeWith(target, transform.concatenate(trans));
  }

  @Override
  public final Collection getChildren() {
    if (isModelOrPaperSpace()) {
      if (hasDefaultExtrusion()) {
        return getDocument().getEntities().getForwardEntities();
      } else {
        return getDocument().getEntities().getReverseEntities();
      }
    } else {
      return entities.getObjects();
    }
  }

  @Override
  public final ObjectContainer toSubEntityList() {
    if (isModelOrPaperSpace()) {
      if (hasDefaultExtrusion()) {
        return getDocument().getEntities().getForwardView();
      } else {
        return getDocument().getEntities().getReverseView();
      }
    } else {
      return entities;
    }
  }

  @Override
  public final EntityType getEntityType() {
    return EntityVisitor4.BLOCK;
  }

  /**
   * Returns the entity type name for blocks.
   *
   * @return the block's type name
   */
  public final String getTypeName() {
    return "BLOCK";
  }

  @Override
  protected final DxfBLOCK copyForBlock(final DocumentResolver resolver, final DxfFile doc) {
    // The resolver supplies the copy, which is added to the target document before it is returned.
    final DxfBLOCK block = resolver.resolveBlock(this);
    doc.addBlock(block);

    return block;
  }

  private boolean hasDefaultExtrusion() {
    if (getOwnerHandle() != null && isNamed("*Model_Space")) {
      return true;
    }
    return false;
  }

  /**
   * True only for a block with an owner handle whose name is *Model_Space or *Paper_Space,
   * ignoring case.
   */
  private boolean isModelOrPaperSpace() {
    final boolean result = getOwnerHandle() != null && (isNamed("*Model_Space")
            || isNamed("*Paper_Space"));

    return result;
  }

  @Override
  protected final short getDefaultColorIndex() {
    return 0;
  }

  @Override
  protected final void onActivate() {
    super.onActivate();

    entities.attach();
    // Activation creates an ENDBLK if needed before activating it.
    ensureEndBlock();
    endBlock.activate();
  }

  @Override
  protected final void onDeactivate() {
    entities.detach();
    // The null checks cover a block deactivated before its ENDBLK or record exist; the record goes
    // to the document's tables through accepts before the base deactivation.
    if (endBlock != null) endBlock.deactivate2();
    if (blockRecord != null) blockRecord.accepts(getDocument().getTables());
    super.onDeactivate();
  }

  @Override
  public final String getClashName() {
    return name;
  }

  @Override
  public final ClashKind getClashKind() {
    // Reports a forbidden clash whenever the document finds any block under this name.
    if (conflictsWith(name)) {
      return ClashKind.ForbiddenClash;
    }
    return ClashKind.NoClash;
  }

  @Override
  public final boolean conflictsWith(final String newName) {
    if (getDocument().getBlock(newName) != null) {
      return true;
    }
    return false;
  }

  public final void addChangeListener(final PropertyChangeListener listener) {
    getChangeSupport().addPropertyChangeListener("dxf.namedObject.name", listener);
  }

  static void doNothing() {

  }

  @Override
  protected final DxfObjectBase createCopy(final DocumentResolver resolver) {
    return resolver.resolveBlock(this);
  }

  @Override
  public final void onReplaced(final EntityContainer holder, final DxfObjectBase removed, final DxfObjectBase added) {
    final DxfEntity entityAdded = (DxfEntity)added;
    final DxfEntity entityRemoved = (DxfEntity)removed;

    // A replacement clears the removed member's owner block and sets the added member's owner
    // block to this block.
    entityRemoved.setOwnerBlock(null);
    entityAdded.setOwnerBlock(this);
  }

  @Override
  public final void onRemoved(final EntityContainer holder, final DxfObjectBase target) {
    final DxfEntity entity = (DxfEntity)target;
    entity.setOwnerBlock(null);
  }

  @Override
  public final void onAdded(final EntityContainer holder, final DxfObjectBase target) {
    final DxfEntity entity = (DxfEntity)target;
    entity.setOwnerBlock(this);
  }
}
