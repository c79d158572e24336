package de.torrino.dxf.file;

import java.util.Collection;

import unnamed.AngleUnit;
import unnamed.CountingGroupWriter;
import unnamed.ParseListener;
import unnamed.Point33;

/**
 * DXF ATTDEF entity.
 *
 */
public class DxfATTDEF extends DxfAttributeBase {

	private String prompt;

	/**
	 * If this boolean is set, the text value of
	 * this attribute definition has been set.
	 */
	private boolean valueSet;
	
	public DxfATTDEF(DxfFile file) {
		super(file);
	}
	
	protected DxfATTDEF(final DxfATTDEF other, final CopyContext ctx) {
		super(other, ctx);
		prompt = other.prompt;
		valueSet = other.valueSet;
	}

	@Override
	public final boolean acceptString(short code, String stringValue, final ParseListener handler) {
		switch (code) {
		
		case 3:
			this.prompt = stringValue;
			break;
			
		default:
			return super.acceptString(code, stringValue, handler);
		}
		
		return true;
	}

	/**
	 * Returns the text if the value is set, otherwise the tag.
	 * @return the text or the tag
	 */
	public final String getRawText() {
		return valueSet ? getText() : tag;
	}
	
	@Override
	public final void accept(EntityVisitor v, Object param) {
		v.accept(this, param);
	}
	
	@Override
	public final void writeBody(final CountingGroupWriter groupWriter) {
		final boolean writeInRawForm = getDocument().usesSubclassMarkers();

		this.writeEntity(groupWriter, true);
		
		groupWriter.write(10, getPosition());
		groupWriter.write(40, this.getHeight());
		groupWriter.write(1, this.getText());
		groupWriter.write(50, this.getRotation(AngleUnit.Degrees), 0.0);
		groupWriter.write(41, this.getWidthFactor(), 1.0);
		groupWriter.write(51, this.getObliqueAngle(AngleUnit.Degrees), 0.0);
		groupWriter.write(7, this.getStyle().getName2(), "STANDARD");
		groupWriter.writeShort(71, this.getMirrorFlags(), 0);
		groupWriter.writeShort(72, this.getHorizontalAlignment(), 0);
		final Point33 ap = this.getAlignmentPoint();
		if (ap != null && (ap.x != 0 || ap.y != 0 || ap.z != 0))
			groupWriter.write(11, ap);
		
		if (writeInRawForm) {
			this.writeEntityData(groupWriter, "AcDbAttributeDefinition");
		}
		
		groupWriter.write(3, prompt, null);

		groupWriter.write(2, tag);
		
		groupWriter.write(70, flags);
		groupWriter.writeShort(73, this.fieldLength, 0);
		groupWriter.writeShort(74, this.getVerticalAlignment(), 0);
		
		this.writeEntityTail(groupWriter);
		this.writeExtendedData(groupWriter);
		groupWriter.addGroupCount(11);
	}

	@Override
	public final void addProperties(final Collection properties) {
        super.addProperties(properties);
        properties.add(DescribedValue.of("infATTDEFquestionText", prompt, new int[]{3}));
	}

	@Override
	public final EntityType getVersionFilter() {
		return EntityVisitor.ATTDEF;	
	}
	
	@Override
	public final String getEntityName() {
		return "ATTDEF";
	}
	
	/**
	 * Marks the value of this attribute definition as set.
	 * 
	 * @param isValueSet ignored, the value is always marked as set
	 */
	final void markValueSet(boolean isValueSet) {
		this.valueSet = true;
	}
	
	/**
	 * Returns whether the value of this attribute definition
	 * may be set. If the value already is set, this will result
	 * in a {@code false} value unless flag 2 is set.
	 * 
	 * @return {@code true} if the value of this attribute definition
	 *   might be set; otherwise,  {@code false}. 
	 */
	public final boolean isValueEditable() {
		return (valueSet == false) || ((this.getFlags() & 2) != 0); 
	}
	
	@Override
	protected final boolean acceptsFilter(final DxfEntityFlag flag) {
		return false;
	}

	@Override
	protected final DxfObjectBase createCopy(final CopyContext ctx) {
		return new DxfATTDEF(this, ctx);
	}
}
