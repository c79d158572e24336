package unnamed;

import de.torrino.dxf.file.DxfEntity;
import de.torrino.dxf.file.DxfObjectBase;

/**
 * Description: <br>
 * copies DXF entity data to entity styles
 * 
 */
public class EntityCopier {
	/**
	 * Whether the entity is stored as user data
	 */
	private final boolean includeEntity;
	/**
	 * Whether the line type is copied
	 */
	private final boolean copyLineType;
	/**
	 * Whether the line weight is copied
	 */
	private final boolean copyLineWeight;
	
	/**
	 * Copies attributes from entity.
	 * 
	 * @param toStyle Style context to write to
	 * @param polyLine Entity to copy
	 */
	public void copyPolyline(EntityStyle toStyle, DxfEntity polyLine) {
		// Layer and effective color are always copied. The other three parts depend on the flags.
		toStyle.setLayer(polyLine.getLayer());
		toStyle.setColor(polyLine.getEffectiveColor());
		if(copyLineType) {
			toStyle.setLineType(polyLine.getLineType());
		}
		// Without includeEntity, any user data already in the style is left unchanged.
		if(includeEntity) toStyle.setUserData(polyLine);
		if(copyLineWeight) toStyle.setLineWeight(polyLine.getLineWeight());
	}

	/**
	 * Stores the block reference as user data, if enabled.
	 * 
	 * @param toStyle Style context to write to
	 * @param blockRef Block reference object to copy
	 */
	public void copyBlock(EntityStyle toStyle, DxfObjectBase blockRef) {
		if(includeEntity) toStyle.setUserData(blockRef);
	}
	
	/**
	 * Gets the block reference stored as user data.
	 * 
	 * @param context Current style context
	 * @return the object found there or <code>null</code>, if none.
	 */
	public DxfObjectBase getBlockRef(EntityStyle context) {
		// Returns null when there is no user data. User data that is not a DxfObjectBase throws
		// ClassCastException.
		return (DxfObjectBase) context.getUserData();
	}

	/**
	 * Creates new entity copier according to given options.
	 * 
	 * @param options a draw options instance defining what entity properties
	 * should be copied
	 */
	public EntityCopier(DrawOptions options) {
		// isEnabled decides whether the entity is stored as user data.
		this(options.isEnabled(), options.isCopyLineTypes(), options.isKeepHidden());
	}

	/**
	 * Creates entity copier, defines what parts of the entity are to be
	 * copied
	 * 
	 * @param includeEntity
	 *            <code>true</code> if source entity is to be saved
	 * @param copyLineType
	 *            <code>true</code> if line type is to be copied
	 * @param copyLineWeight
	 *            <code>true</code> if line weight is to be copied
	 */
	public EntityCopier(boolean includeEntity, boolean copyLineType,
			boolean copyLineWeight) {
		this.includeEntity = includeEntity;
		this.copyLineType = copyLineType;
		this.copyLineWeight = copyLineWeight;
	}
}
