/*
 * Represents a block reference entity that keeps a binary payload of group 310, whose meaning is
 * not interpreted, so it can be written back unchanged. While parsing, group 160 gives the payload
 * size and registers a collector for the 310 groups that follow. Writing needs an R13 or later
 * version and emits the optional 160/310 pair, the block name, insertion point, scales and
 * rotation. Geometry is not stored here but produced by the referenced block, drawn with this
 * reference's insertion transform.
 */
package de.torrino.dxf.file;

import de.torrino.util.debug.Debug;

import unnamed.AngleUnit;
import unnamed.BlockBuilder;
import unnamed.ByteArrayAttribute;
import unnamed.CollectionHelper;
import unnamed.CountingGroupWriter;
import unnamed.DxfValue;
import unnamed.Transform2;
import unnamed.ParseListener;
import unnamed.CurveSink;

/**
 * DXF ACIDBLOCKREFERENCE entity.
 *
 */
public class DxfACIDBLOCKREFERENCE extends DxfBlockReference {
    /**
     * Binary data of group 310. Its meaning is unknown,
     * so it is only preserved for writing.
     */
    private byte[] binaryData2;

	public DxfACIDBLOCKREFERENCE(DxfFile doc) {
		super(doc);
	}
	
	public DxfACIDBLOCKREFERENCE(DxfBLOCK block) {
		super(block);
	}
	
	public DxfACIDBLOCKREFERENCE(final DxfACIDBLOCKREFERENCE other, final CopyContext ctx) {
		super(other, ctx);
		// The array is cloned so that the copy and the original never share payload bytes.
		this.binaryData2 = other.binaryData2 != null ? other.binaryData2.clone() : null;
	}
	
    /**
     * Stores the array reference as given, without copying, so later changes by the caller show up
     * when the entity is written.
     */
    public final void setBinaryData2(byte[] binaryData2) {
    	this.binaryData2 = binaryData2;
	}
    
	@Override
	public final boolean acceptLong(final short code, final long longValue, final ParseListener handler) {
    	boolean parsed = true;
    	// Only group 160 is handled here; every other long group is reported as not parsed.
    	switch (code) {
    	case 160:
    		// group 160 holds the size of the binary data in the following 310 groups
    		if ( (longValue <= Integer.MAX_VALUE) ) {
    			// The collector gets the size as an int, which is why larger values are rejected;
    			// for example, a value of 4096 registers a collector for 4096 bytes of 310 data.
    			handler.addGroupHandler(this, "BINARY_310", new BinaryDataCollector(this, this, (int) longValue));
    			parsed = true;
    		}
    		else {
    			parsed = false;
    		}
    		break;
    	default:
    		parsed = false;
    		break;
    	}
    	return parsed;
	}

	@Override
	public final void writeBody(final CountingGroupWriter groupWriter) {
		// For versions before R13 nothing at all is written, not even the entity start, so the
		// entity is dropped from the output.
		if (this.getDxfVersion().isAtLeastR13() == false) {
			Debug.d("Cannot write ACIDBLOCKREFERENCE for per-R13 version!");
		} else {
			if(binaryData2 != null){
				// Group 160 carries the payload length, so a 48-byte array is written as 160 with
				// the value 48, followed by 310 with the bytes.
				BlockBuilder beginBlock = new BlockBuilder((short)160,binaryData2.length);
				ByteArrayAttribute attr2 = new ByteArrayAttribute((short)310,binaryData2);
				writeEntityStart(groupWriter,"AcDbBlockReference", CollectionHelper.listOf(new DxfValue[]{beginBlock,attr2}));
			}else{
				writeEntityStart(groupWriter,"AcDbBlockReference");
			}
			final DxfBLOCK referredBlock = this.getBlock();
			if (referredBlock != null) {
				// Group 2 is left out when no block is attached.
				groupWriter.write(2, referredBlock.getName2());
			}
			
			groupWriter.write(10, getInsertPos());
			groupWriter.write(41, this.getScaleX(), 1.0);
			groupWriter.write(42, this.getScaleY(), 1.0);
			groupWriter.write(43, this.getScaleZ(), 1.0);

			groupWriter.write(50, this.getRotation(AngleUnit.Degrees), 0.0);
			
			// Adds a fixed 12 to the writer's group count, no matter which optional groups were
			// actually written above.
			groupWriter.addGroupCount(12);
			
			this.writeEntityTail(groupWriter);
			this.writeExtendedData(groupWriter);
		}
	}
	
	@Override
	public final String getEntityName() {
		return "ACIDBLOCKREFERENCE";
	}

	@Override
	public final EntityType getVersionFilter() {
		return BlockReferenceVisitor.ACIDBLOCKREFERENCE;	
	}
	
	@Override
	public final void writeGeometry(final CurveSink visitor, final Transform2 coordTransform) {
		final DxfBLOCK b = getBlock();
		if (b != null) {
			final Transform2 insTransform = this.getTransform();
			// The given coordinate transform is multiplied by the insertion transform, so the
			// block's geometry appears at this reference's position, scale and rotation.
			final Transform2 fullTransform = coordTransform.multiply(insTransform);
			b.writeGeometry(visitor, fullTransform);
		}
	}
	
	@Override
	protected final boolean acceptsFilter(final DxfEntityFlag flag) {
		// Accepts a filter exactly when the flag is set.
		return flag.isSet();
	}

    @Override
	public final String getSubclassMarker() {
		return "AcDbBlockReference";
	}

	
	@Override
	public final void accept(final BlockReferenceVisitor v, final Object param) {
		v.accept(this, param);
	}

	@Override
	protected final DxfObjectBase createCopy(final CopyContext ctx) {
		return new DxfACIDBLOCKREFERENCE(this, ctx);
	}
}
