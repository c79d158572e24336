package de.torrino.dxf.file;

import de.torrino.dxf.fonts.DxfFontLoadListener;
import de.torrino.i18n.I18n;
import de.torrino.util.debug.Debug;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import unnamed.AngleUnit;
import unnamed.CountingGroupWriter;
import unnamed.CodeTypes;
import unnamed.DxfParseContext;
import unnamed.Point33;

/**
 * The base class for DXF entities ATTRIB and ATTDEF.
 *
 */
public abstract class DxfAttributeBase extends DxfSimpleTextBase {
	/** Visits every entity of a file; DxfFile runs it once a file is read. */
	public static final EntityVisitor NULL_ATTRIB = new BlockTraversalVisitor();

	protected short flags;
	protected String value;
	protected short fieldLength;
	
	protected DxfAttributeBase(final DxfFile doc) {
		super(doc);
		flags = 0;
	}

	protected DxfAttributeBase(final DxfAttributeBase other, final DocumentResolver ctx) {
		super(other, ctx);
		flags = other.flags;
		value = other.value;
		fieldLength = other.fieldLength;
	}
	
	@Override
	public final boolean visitShort(final short code, final short shortValue, final DxfParseContext handler) {
		switch (code) {
		case 70:
			flags = shortValue;
			break;
		case 73:
			fieldLength = shortValue;
			break;
		case 74:
			verticalAlignment = shortValue;
			break;
		default:
    		return super.visitShort(code, shortValue, handler);
		}
		return true; // It was a code we accept, so we were able to accept it...
	}
	
	 @Override
	public boolean visitString(short code, String stringValue, final DxfParseContext handler) {
		 switch (code) {
		 case 2:
			 value = stringValue;
			 break;
		 default:
			 return super.visitString(code, stringValue, handler);
		 }
		 return true;
	 }

	 /**
	  * Returns the Tag of this attribute definition.
	  * @return the Tag
	  */
	public final String getTag() {
		return value;
	}

	/**
	 * Queries whether this attribute is visible
	 * @return {@code true} if this attribute is visible;
	 *   otherwise, {@code false}
	 */
	public final boolean isVisible() {
		return (flags & 1) == 0;
	}
	
	/**
	 * Returns the flags field of this attribute entity
	 * @return flags field
	 */
	public final short getFlags() {
		return flags;
	}
	
	
	@Override
	public void writeTo(CountingGroupWriter groupWriter) {
		this.writeEntity(groupWriter, true);
		
		groupWriter.writePoint3(10, getPosition());
		groupWriter.writeDouble(40, this.getHeight());
		groupWriter.writeString(1, this.getPrimaryText());
		groupWriter.writeDoubleIfChanged(50, this.getRotation(AngleUnit.Degrees), 0.0);
		groupWriter.writeDoubleIfChanged(41, this.getWidthFactor(), 1.0);
		groupWriter.writeDoubleIfChanged(51, this.getObliqueAngle(AngleUnit.Degrees), 0.0);
		if(!textStyle.isStandard())
			groupWriter.writeString(7, this.getTextStyle().getClashName());
		groupWriter.writeIntIfChanged(71, this.getGenerationFlags(), 0);
		groupWriter.writeIntIfChanged(72, this.getHorizontalJustification(), 0);
		groupWriter.writeIntIfChanged(74, this.getVerticalJustification(), 0);
		Point33 ap = this.getAlignmentPoint();
		if (ap != null && (getHorizontalJustification()!=0 || getVerticalJustification()!=0) )
			groupWriter.writePoint3(11, ap);
		this.writeExtrusion(groupWriter);

		if ( this.getDocument().isHandlingFlag() )
			writeStringIfPresent(groupWriter, "AcDbAttribute");

		groupWriter.writeString(2, value);

		groupWriter.writeShort(70, flags);
		groupWriter.writeShortIfChanged(73, this.fieldLength, 0);

		groupWriter.advance(11);
		
		this.writeExtendedData(groupWriter);
	}

	@Override
	public final FontLoadResult loadFont(final DxfFontLoadListener listener) {
		final DxfMTEXT mtextFromXRecord = buildMTextFromXRecord();
		return mtextFromXRecord != null ? mtextFromXRecord.loadFont(listener): super.loadFont(listener);
	}
	
	/**
	 * This function looks for the XRECORD ACAD_MLATT in the
	 * extension dictionary. If it is found, the data following
	 * its "Embedded Object" entry is parsed into an MTEXT entity.
	 * 
	 * @return a parsed {@link DxfMTEXT} entity or {@code null} 
	 */
	private DxfMTEXT buildMTextFromXRecord() {
		final DxfDICTIONARY xdictionary = getExtensionDictionary();
		if (xdictionary != null) {
			final DxfXRECORD record = (DxfXRECORD) xdictionary.getEntryAs("ACAD_MLATT", DxfXRECORD.class);
			// Parse the record as MTEXT, if it is an embedded definition
			if (record != null) {
				final DxfFile document = getDocument();
				final DxfMTEXT mtext = new DxfMTEXT(getDocument());
				final DxfParseContext ds = new DxfParseContext(document);
				final SubclassSkippingWriter ctx = new SubclassSkippingWriter(ds, mtext, "", (byte) 0);
				final CountingGroupWriter cod = new CountingGroupWriter(ctx);
				try {
					// preparations
					writeTo(cod);
					mtext.visitString((short) 100, "", ds);
					boolean canRead = false;
					Iterator<CodeTypes> iterator = ((List<CodeTypes>) record.getValues()).iterator();
					while (iterator.hasNext()) {
						CodeTypes value = iterator.next();
						if (canRead) {
							value.process(ds, mtext);
						} else {
							int groupCode;
							if (((groupCode = value.getCode()) == 1) &&
								"Embedded Object".equals(value.getValue())) {
								canRead = true;
							}
						}
					}
					mtext.isValid(ds);
				} catch (DxfFileError s) {
					Debug.error(s);
					return null;
				}
				return mtext;
			}
		}

		return null;
	}

	@Override
	public void addProperties(final Collection properties) {
        super.addProperties(properties);
        properties.add(DescribedValue.of("", value, new int[]{2}));
        if (flags == 0) {
	        properties.add(DescribedValue.of("", I18n.getString("valNoFlags"), new int[]{0x46}));
        } else {
        	final StringBuilder result = new StringBuilder();
        	if((flags & 1) != 0) result.append(I18n.getString("valATT_INVISIBLE"));
        	if((flags & 2) != 0) {
        		if (result.length() > 0) result.append(" / ");
        		result.append(I18n.getString("valATT_FIXED"));
        	}
        	if((flags & 4) != 0) {
        		if (result.length() > 0) result.append(" / ");
        		result.append(I18n.getString("valATT_CHECK"));
        	}
        	if((flags & 8) != 0) {
        		if (result.length() > 0) result.append(" / ");
        		result.append(I18n.getString("valATT_PREDEFINED"));
        	}
	        properties.add(DescribedValue.of("", result.toString(), new int[]{0x46}));
        }
        properties.add(DescribedValue.of("infATTRIBfieldLength", Short.valueOf(fieldLength), new int[]{73}));
	}

	@Override
	protected final short getVerticalAlignmentGroup() {
		return 74;
	}
	
	@Override
	public EntityType getEntityType() {
		return EntityVisitor4.TEXT;
	}
	
	@Override
	public String getTypeName() {
		return "ATTRIB";
	}
}
